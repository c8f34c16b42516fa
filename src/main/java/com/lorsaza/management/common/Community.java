package com.lorsaza.management.common;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 ** This object represents a BGP community.
 **
 ** BGP communities are taken as folows:
 **
 **   The community attribute identifies routes as sharing common
 **  properties.  Specifying a community attribute in a route adds the
 **   route to the specified community (or communities), and causes routers
 **   to take predefined actions to that route based on the presence of the communities.
 **
 ** Format of BGP communities:
 ** 
 **   This object provide BGP community management (creation, parsing and querying).
 **/
public class Community implements Cloneable, Serializable {
    
	private static final long serialVersionUID = -8770118113452803999L;
	
    /**
     *   The community value (32 bits).
     **/
    long community;
    
    /**
     *   The associated VPN.
     **/
    String vpnName;
    
    /**
     *   Represent an INVALID BGP community (-1).
     **/
    public static final long INVALID_COMMUNITY = -1;
    
    /**
     ** Default constructor. Creates a community equal to 0:0.
     **/
    public Community() {
        community = 0;
        vpnName = "";
    }
    
    /**
     *   \param community The community value
     *   \param vpnName The name of the VPN where this community comes from
     **/
    public Community(long community,String vpnName) {
        this.community = community;
        this.vpnName = vpnName;
    }
    
    /**
 * 
 ** Constructor with a specific format.
       * 
       *  Takes two formats:
       *    - a:b 
       *    - a integer in hexa with 0x as starter.
       *  
       * \param community The community value
       * \param vpnName The name of the VPN where this community comes from
     * @throws IllegalArgumentException 
 */
    
    public Community(String community,String vpnName) throws IllegalArgumentException {
        // Exactly two tokens select the "a:b" form, while anything else is treated as hex.
        // StringTokenizer merges adjacent delimiters, so "1::2" counts as two tokens.
        StringTokenizer st = new StringTokenizer(community, ":");
        
        // a:b format
        if(st.countTokens() == 2){
            // Non-numeric parts throw NumberFormatException, which is an IllegalArgumentException.
            String as = st.nextToken();
            String val = st.nextToken();
            
            set(Integer.parseInt(as), Integer.parseInt(val), vpnName);
        }
        else{
            // Otherwise expect a hexadecimal value starting with 0x
            if(community.length() < 3){
                throw new IllegalArgumentException("community value is too short (" +community+ ")");
            }
            
            if(!(community.charAt(0) == '0' && community.charAt(1) == 'x')){
                throw new IllegalArgumentException("bad format for community (" +community+ ")");
            }
            
            this.community =  Long.parseLong(community.substring(2), 16);
            this.vpnName = vpnName;
        }
    }
    
    /**
 * 
 ** Constructor by the biggest and lowest part of a community.
   *
   * \param as  Some number between 0 and 65535.
   * \param val Some other number between 0 and 65535.
   * \param vpnName The name of the VPN where this community comes from
     * @throws IllegalArgumentException 
 */
    public Community(int AS,int val, String vpnName) {
        set(AS, val, vpnName);
    }
    
    /**
     * Set the const part. Create the community
     * @param AS
     * @param val
     * @param vpnName
     */
    private void set(int AS, int val, String vpnName) {
        if (AS > 65535 || AS < 0)
            throw new IllegalArgumentException("AS " + AS + " is not in the range [0-65535]");
        if (val > 65535 || val < 0)
            throw new IllegalArgumentException("VAL " + val + " is not in the range [0-65535]");
        
        // AS fills the upper 16 bits and val the lower 16. For example, 100:5 gives 100 * 65536 +
        // 5 = 6553605. The range checks keep the result within 32 bits and non-negative.
        community = (((long)AS) << 16) | (val & 0xFFFF);
        this.vpnName = vpnName;
    }

    /**
     * Gets the associated VPN name this community is made for.
     * 
     * @return the associated VPN name.
     */
    public final String getVpn() {                               
	    return vpnName;                        
    }

    /**
     * Gets the community as a long.
     * 
     * @return the community as long.
     */
    public final long getCommunity() {                           
	    return community;                      
    }
    
    /**
     * Gets the community as a string using the "a:b" format.
     * 
     * @return the community as a:b format.
     */
    public String getCommunityAsString() {
        // This is the reverse of set(), so bits above 32 from a hex value are dropped. The VPN
        // name follows '@', and the default constructor yields "0:0@".
        long as = (community & 0xFFFF0000L) >> 16;
        long val = (community & 0xFFFF);
        return Long.toString(as) + ':' + Long.toString(val) + '@' + vpnName;
    }
    
    public String toString() {
        return getCommunityAsString();
    }
}
