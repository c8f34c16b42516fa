package com.lorsaza.management.framework.rpc;

/**This class provides a way to execute reserved RPC methods on the 
 * server side.
*/
public class RpcSessionUtil {
	
	
	public static Object secureUsernamePasswordOperation(
					String operation,
					String username,
					long bean,
					String oldPassword,
					String newPassword,
					RpcSessionObjectImpl session)
				throws Exception
	{
		// All the work is done by the session; this only forwards the arguments and whatever it
		// throws.
		return session.secureUsernamePasswordOperation(
						operation,
						username,
						bean,
						oldPassword,
						newPassword);
	}

	/**This method returns the utilization of the session's stream output queue.
	 */
	public static double getStreamOutputQueueUtilization(
					RpcSessionObjectImpl session)
	{
		return session.getStreamOutputQueueUtilization();
	}


	/**Translate Auth Levels into string values.
	 */
	public static String authLevelToString(int authLevel) {
		// Levels -1, 5, 10 and 15 have names. Every other value, including 0, maps to
		// "Invalid-Auth-Level".
		switch (authLevel) {
			case -1:	return "Not-Authenticated";
			case 5: 						return "User";
			case 10: 						return "Admin";
			case 15: 						return "Root";
			default:															return "Invalid-Auth-Level";
		}
	}

}
/* vi: set tabstop=2: */
