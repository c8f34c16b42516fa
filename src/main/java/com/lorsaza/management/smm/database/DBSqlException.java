package com.lorsaza.management.smm.database;

/**
 * Exception class to notify DB exceptions from the System.
 */
public class DBSqlException extends RuntimeException {
	private static final long serialVersionUID = 3339849147792361361L;

	/**
	 * Initializes <CODE>DBSqlException</CODE> with the
	 * specified message.
	 * @param	str	Message string identifying the cause for the
	 *						runtime exception..
	 */
	public DBSqlException (String str) {
		super(str);
	} 

	/**
	 * Initializes <CODE>DBSqlException</CODE> with the
	 * specified exception.
	 * @param	ex	SQL Exception object representing the cause.
	 */
	public DBSqlException (Exception ex) {
		// The Throwable cast picks RuntimeException's cause constructor, so the cause is kept and
		// the message becomes the cause's toString().
		super((Throwable)ex);
	} 
}
