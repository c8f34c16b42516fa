package com.lanravo.api.sce.prpc;

import java.util.ArrayList;

/**
 * VLINK is a class used to define a 
 * virtual link to be defined on
 * the SCE. A VLINK is in essence a 
 * 2-Tuple data structure representing a 
 * one-way traffic flow.
 *
 */



public class VLink 
{
    /** Unique id of VLINK on SCE. 
     */ 
    
    private int vlinkId;
    
    /** Name of the vlink. 
     * Not mandatory, but can be used for user interface purposes.
     */
    
    private String vlinkName;
    
    /**  Direction: 0(upstream) or 1(downstream).
     */  
    
    private int direction;
    
    /** AGC offset for BWC feature (in Kbps)
     */
    
    private int agcOffset;
    
    /** Peak information rate (PIR) in Kilobits per second.
     * For non rate-limited VLINK - 0.
     */
    
    private int vlinkPIR;
    
    /** Committed information rate (CIR) in Kilobits per second.
     * For non rate-linited VLINK - 0.
     */
    
    private int vlinkCIR;
    
    /** Alarm value for sustanined congestion in VLINK.
     * Percentage.
     */
    
    private int vlinkAlValue;
    
    /**
     * Used to indicate that this is an upstream link
     */
    public static final int UPSTREAM = 0;
    
    /**
     * Used to indicate that this is a downstream link
     */
    public static final int DOWNSTREAM = 1;

    /** 
     * Channels of this VLINK; the first one is the VLINK's own dummy channel
     */
    
    ArrayList<Channel> channels;
    
    /**
     * Builds the VLink and its own dummy channel at index 0. That channel shares the VLink's id
     * (as both channel id and parent id), name, direction and rates. Its alarm value is always 5,
     * not vlinkAlValue.
     */
    public VLink(int vlinkId, String vlinkName, int direction, int agcOffset, 
              int vlinkPIR, int vlinkCIR, int vlinkAlValue)
    {
        this.vlinkId = vlinkId;
        this.vlinkName = vlinkName;
        this.direction = direction;
        this.agcOffset = agcOffset;
        this.vlinkPIR = vlinkPIR;
        this.vlinkCIR = vlinkCIR;
        this.vlinkAlValue = vlinkAlValue;
        
        Channel c = new Channel(vlinkId, vlinkName, direction, vlinkPIR, vlinkCIR, vlinkId);
        channels = new ArrayList<>();
        channels.add(c);
    }
    
    /** Creates a new instance of VLink */
    
    public VLink(int vlinkId, String vlinkName, int direction, int agcOffset, 
              int vlinkPIR, int vlinkCIR) 
    {
        this.vlinkId = vlinkId;
        this.vlinkName = vlinkName;
        this.direction = direction;
        this.agcOffset = agcOffset;
        this.vlinkPIR = vlinkPIR;
        this.vlinkCIR = vlinkCIR;
        // -1 marks that no alarm value was given; the dummy channel still gets its default of 5.
        this.vlinkAlValue = -1;
        
        Channel c = new Channel(vlinkId, vlinkName, direction, vlinkPIR, vlinkCIR, vlinkId);
        channels = new ArrayList<>();
        channels.add(c);
    }
    
    
    /**
     * This methods adds a dummy channel object to VLINK object.
     * It is used only to provide VLINK IP Address classification feature
     * @param dc    dummy channel object which has to be added to VLINK.
     */
    
    public void addChannel(Channel dc)
    {
     
      // The added channel takes this VLink's direction and this VLink's id as parent, overwriting
      // what it held, so callers need not set them. A null dc throws NullPointerException before
      // the list changes.
      dc.setDirection(getDirection());
      dc.setParentVLinkId(getVlinkId());
      channels.add(dc);
    }
    
    /**
     * Method used to add an array of dummy channels to VLINK
     * It is needed only to provide VLINK IP Address Classification feature
     * @param dc    Array of dummy channel objects which have to added to VLINK.
     */
    
    public void addChannel(Channel[] dc)
    {
      // Channels are added one at a time. A null element throws NullPointerException after the
      // earlier elements were already added, leaving the list partly extended.
      for (int i=0;i<dc.length;i++)
      {
       dc[i].setDirection(getDirection());
       dc[i].setParentVLinkId(getVlinkId());
        channels.add(dc[i]);
      }
      
    }
    
    
    /** 
     * getter for property vlinkId.
     * @return Value of property vlinkId. 
     */
    
    public int getVlinkId() 
    {
        return vlinkId;
    }
    
    /** 
     * setter for property vlinkId.
     * @param vlinkId New value of property vlinkId. 
     */
    
    public void setVlinkId(int vlinkId) 
    {
        // Only channels.get(0), the dummy channel, is kept in step. Channels added earlier keep
        // the parent id copied when they were added.
        this.vlinkId = vlinkId;
        Channel c = channels.get(0);
        c.setChannelId(vlinkId);
        c.setParentVLinkId(vlinkId);
    }
    
    /** 
     * getter for property vlinkName.
     * @return Value of property vlinkName. 
     */
    
    public String getVlinkName() 
    {
        return vlinkName;
    }
    
    /** 
     * setter for property vlinkName.
     * @param vlinkName New value of property vlinkName. 
     */
    
    public void setVlinkName(String vlinkName) 
    {
        this.vlinkName = vlinkName;
        Channel c = channels.get(0);
        c.setChannelName(vlinkName);
    }
    
    /** 
     * getter for property direction.
     * @return Value of property direction. 
     */
    
    public int getDirection() 
    {
        return direction;
    }
    
    /** 
     * setter for property direction.
     * @param direction New value of property direction. 
     */
    
    public void setDirection(int direction) 
    {
        // Only the dummy channel follows the new direction; added channels keep the direction they
        // were given at add time.
        this.direction = direction;
        Channel c = channels.get(0);
        c.setDirection(direction);
    }
    
    /** 
     * getter for property agcOffset.
     * @return Value of property agcOffset. 
     */
    
    public int getAgcOffset() 
    {
        return agcOffset;
    }
    
    /** 
     * setter for property agcOffset.
     * @param agcOffset New value of property agcOffset. 
     */
    
    public void setAgcOffset(int agcOffset) 
    {
        // agcOffset has no counterpart on the dummy channel, so nothing else is updated.
        this.agcOffset = agcOffset;
    }
    
    /** 
     * getter for property vlinkPIR.
     * @return Value of property vlinkPIR. 
     */
    
    public int getVlinkPIR() 
    {
        return vlinkPIR;
    }
    
    /** 
     * setter for property vlinkPIR.
     * @param vlinkPIR New value of property vlinkPIR. 
     */
    
    public void setVlinkPIR(int vlinkPIR) 
    {
        this.vlinkPIR = vlinkPIR;
        Channel c = channels.get(0);
        c.setChannelPIR(vlinkPIR);
    }
    
    /** 
     * getter for property vlinkCIR.
     * @return Value of property vlinkCIR. 
     */
    
    public int getVlinkCIR() 
    {
        return vlinkCIR;
    }
    
    /** 
     * setter for property vlinkCIR.
     * @param vlinkCIR New value of property vlinkCIR. 
     */
    
    public void setVlinkCIR(int vlinkCIR) 
    {
        this.vlinkCIR = vlinkCIR;
        Channel c = channels.get(0);
        c.setChannelCIR(vlinkCIR);
        
    }
    
    /** 
     * getter for property vlinkAlValue.
     * @return Value of property vlinkAlValue. 
     */
    
    public int getVlinkAlValue() 
    {
        return vlinkAlValue;
    }
    
    /** 
     * setter for property vlinkAlValue.
     * @param vlinkAlValue New value of property vlinkAlValue. 
     */
    
    public void setVlinkAlValue(int vlinkAlValue) 
    {
        // Unlike the constructors, this copies the alarm value onto the dummy channel, replacing
        // its default of 5.
        this.vlinkAlValue = vlinkAlValue;
         Channel c = channels.get(0);
         c.setChannelAlValue(vlinkAlValue);
    }
    
    /**
     * returns list of channels included in VLINK
     * @return list of all channels present in VLINK
     */
    
    public ArrayList<Channel> getChannels()
    {
      // Returns the list itself, so changes through it alter this VLink. If index 0 were removed,
      // the mirroring setters would update a different channel.
      return channels;
    }
    
    /**
     *to String method used to get the state of
     *VLINK object for debugging purpose
     *@return a string representation of VLINK
     */
    
      @Override
      public String toString()
     {
      StringBuilder sb = new StringBuilder();
      sb.append("Vlink Id : "+getVlinkId()+" \n");
      sb.append("Vlink Name : "+getVlinkName()+"\n");
      sb.append("Vlink Direction : "+getDirection()+"\n");
      sb.append("Vlink  PIR : "+getVlinkPIR()+"\n");
      sb.append("Vlink  CIR : "+getVlinkCIR()+"\n");
      sb.append("Vlink  AL : "+getVlinkAlValue()+"\n");
      sb.append("Vlink  AGCOffset : "+getAgcOffset()+"\n");
      sb.append("Channels: \n");
      
      for(int i = 0; i < channels.size(); i++)
      {
          // Channel.toString already ends in a newline, so this extra one leaves a blank line
          // between channels.
          sb.append(channels.get(i)+"\n");
      }
           
      return sb.toString();
    }
  
    
}
