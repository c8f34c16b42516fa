package com.lanravo.api.sce.prpc;

/**
 * 
 * 
 * VLINK ID Classification dummy channel ADT.java to group dummy 
 * channel object(VLINK) with  actual channel object(CHANNEL) 
 * thereby providing VLINK and PIPE creation functionality 
 * using the same ADt. 
 */



public class Channel
{
    /** Unique Id of channel on SCE.  */

    private int channelId;

    /** Name of the channel. Not mandatory, but can be used 
    * for user-interface purposes.  */

    private String channelName;

    /**  Direction: 0(upstream) or 1(downstream).*/

    private int direction;

    /** Peak information rate (PIR) in Kilobits per second.
    * For non-rate-limited channel - 0.      */

    private int channelPIR;

    /** Committed information rate (CIR) in Kilobits per second.
    *  For non rate-limited channel - 0     */

    private int channelCIR;

    /** Alarm value for sustained congestion in channel.
    * Percentage. Not supported for dummy channels.  */

    private int channelAlValue;

    /** Id of the parent vLink object (or itself in case of dummy channel).*/

    private int parentVLinkId;

    /**
    * Used to indicate that this is an upstream channel object
    */
    public static final int UPSTREAM = 0;

    /**
    * Used to indicate that this is a downstream channel object
    */
    public static final int DOWNSTREAM = 1;

    /** Creates a new instance of Channel */
    protected Channel(int channelId, String channelName, int direction,
            int channelPIR, int channelCIR, int channelALValue,
            int parentVLinkId)
    {
        // Full constructor: the only one that sets an explicit alarm value together with a
        // direction and a parent VLink id.
        this.channelId = channelId;
        this.channelName = channelName;
        this.direction = direction;
        this.channelPIR = channelPIR;
        this.channelCIR = channelCIR;
        this.channelAlValue = channelALValue;
        this.parentVLinkId = parentVLinkId;
    }

    /** Creates a new instance of Channel .
    *  Objects created using this protected constructor  should be used  only
    *  to provide VLINK ID Classification functionality.
    */

    protected Channel(int channelId, String channelName, int direction,
            int channelPIR, int channelCIR, int parentVLinkId)
    {
        // VLink uses this form to build its own dummy channel, passing the VLink id as both
        // channelId and parentVLinkId.
        this.channelId = channelId;
        this.channelName = channelName;
        this.direction = direction;
        this.channelPIR = channelPIR;
        this.channelCIR = channelCIR;
        // This constructor has no alarm parameter, so the alarm percentage defaults to 5. The
        // four-argument public constructor uses the same default.
        this.channelAlValue = 5;
        this.parentVLinkId = parentVLinkId;
    }

    /** Creates a new instance of Channel */
    public Channel(int channelId, String channelName, int channelPIR,
            int channelCIR, int channelAlValue)
    {
        // Direction and parentVLinkId are not set here, so they stay 0. The channel reads as
        // UPSTREAM with parent 0 until VLink.addChannel overwrites both.
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelPIR = channelPIR;
        this.channelCIR = channelCIR;
        this.channelAlValue = channelAlValue;
    }

    /** Creates a new instance of Channel */
    public Channel(int channelId, String channelName, int channelPIR,
            int channelCIR)
    {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelPIR = channelPIR;
        this.channelCIR = channelCIR;
        // No alarm value is given, so it defaults to 5, as in the protected six-argument
        // constructor.
        this.channelAlValue = 5;
    }

    /** getter for property channelId.
    * @return Value of property channelId.
    */
    public int getChannelId()
    {
        return channelId;
    }
    /** setter for property channelId.
    * @param channelId New value of property channelId.
    */
    public void setChannelId(int channelId)
    {
        this.channelId = channelId;
    }
    /** getter for property channelName.
    * @return Value of property channelName.
    */
    public String getChannelName()
    {
        return channelName;
    }
    /** setter for property channelName.
    * @param channelName New value of property channelName.
    */
    public void setChannelName(java.lang.String channelName)
    {
        this.channelName = channelName;
    }
    /** getter for property direction.
    * @return Value of property direction.
    */
    public int getDirection()
    {
        return direction;
    }
    /** setter for property direction.
    * @param direction New value of property direction.
    */
    public void setDirection(int direction)
    {
        // No range check is done: values other than UPSTREAM and DOWNSTREAM are stored as given.
        this.direction = direction;
    }
    /** getter for property channelPIR.
    * @return Value of property channelPIR.
    */
    public int getChannelPIR()
    {
        return channelPIR;
    }
    /** setter for property channelPIR.
    * @param channelPIR New value of property channelPIR.
    */
    public void setChannelPIR(int channelPIR)
    {
        this.channelPIR = channelPIR;
    }
    /** getter for property channelCIR.
    * @return Value of property channelCIR.
    */
    public int getChannelCIR()
    {
        return channelCIR;
    }
    /** setter for property channelCIR.
    * @param channelCIR New value of property channelCIR.
    */
    public void setChannelCIR(int channelCIR)
    {
        this.channelCIR = channelCIR;
    }
    /** getter for property channelAlValue.
    * @return Value of property channelAlValue.
    */
    public int getChannelAlValue()
    {
        return channelAlValue;
    }
    /** setter for property channelAlValue.
    * @param channelAlValue New value of property channelAlValue.
    */
    public void setChannelAlValue(int channelAlValue)
    {
        this.channelAlValue = channelAlValue;
    }
    /** getter for property parentVLinkId.
    * @return Value of property parentVLinkId.
    */
    public int getParentVLinkId()
    {
        return parentVLinkId;
    }
    /** setter for property parentVLinkId.
    * @param parentVLinkId New value of property parentVLinkId.
    */
    public void setParentVLinkId(int parentVLinkId)
    {
        // VLink.addChannel sets this to tie the channel to that VLink. Changing it later does not
        // move the channel between VLinks' channel lists.
        this.parentVLinkId = parentVLinkId;
    }

    /**
     *to String method used to get the state of
     *Channel object for debugging purpose
     *@return a string representation of Channel
     */

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Channel Id : "+getChannelId()+" \n");
        sb.append("Channel Name : "+getChannelName()+"\n");
        sb.append("Channel Direction : "+getDirection()+"\n");
        sb.append("Channel  PIR : "+getChannelPIR()+"\n");
        sb.append("Channel  CIR : "+getChannelCIR()+"\n");
        sb.append("Channel  AL : "+getChannelAlValue()+"\n");
        sb.append("Parent VlinkId : "+getParentVLinkId()+"\n");
        return sb.toString();
    }
}
