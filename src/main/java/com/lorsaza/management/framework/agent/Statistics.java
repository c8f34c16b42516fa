package com.lorsaza.management.framework.agent;

import com.lorsaza.management.common.CompleteConfFile;
import com.lorsaza.management.common.threads.ObjectFIFO;
import com.lorsaza.management.framework.functionality.Arguments;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class is the base class for collecting statistics data.
 * Singleton pattern was applied on this class, this means that one instance of this class stores 
 * all statistics counters and manages them<br>
 * The instance could be obtained using getInstance() method.<br>
 * All statistics are now reported to statslog file using a log appender. All records will have the
 * following format: date, timestamp and the report variables.<br>
 * The configuration file of the statistics files is a file with name stats-config.txt in the
 * agent package. This file is used to define all statistics variables that will be reported to the 
 * statistics logger. there are three variables that can be put into this file:<var>CNT</var> for 
 * reporting the current value of the counter, <var>GPR</var> for global peak rate of the counter 
 * and <var>LPR</var> for local peak rate of the counter since 
 * the last file flush. For each of these values a group name should be put just beside it indicating
 * the group to which the report variable will be put. If group name is not used an empty string will
 * be used. WildCard matching a variable name could be done by putting an "*" before a suffix of the
 * counter name. Group name could be used then as a separate identifier. This is specially useful for 
 * counters that can be varied in number while the process is running.
 * @see StatisticsFile
 * @see StatsVar 
 */

public class Statistics
{
    private static final int MSG_QUEUE_SIZE = 500;

    public String toString()
    {
        return super.toString();
    }
    
    /**
     * Return the instance of the class.
     * @return the instance.
     */
    public static Statistics getInstance()
    {
        // use class as synch
        synchronized (Statistics.class)
        {
            // Creation happens under the class lock, so concurrent first calls build one instance.
            // The constructor is public, so new Statistics() still makes a separate instance with
            // its own queue, config and appenders.
            if (statisticsInstance == null)
                statisticsInstance = new Statistics();
        }

        return statisticsInstance;
    }
     
    /**
     * C'tor
     *
     */
    public Statistics()
    {
    	// Create the message queue
    	msgQueue = new ObjectFIFO(msgQueueSize,true);
    	
    	// configire this.statsConfMap
    	this.configureStatsFile();

    	// create the statistics files and appenders
    	this.statisticFile = new StatisticsFile(STATS_FILE_NAME);
    	// Each StatisticsFile has its own log4j hierarchy, so rows and headers go to separate
    	// rolling files.
    	this.statisticHeaderFile = new StatisticsFile(STATS_HEADER_FILE_NAME);
    }
    
    /**
     * Updates the rate of all the counters.
     * @see StatsVar#calculateRate(long)
     */
    public void updateRates()
    {
        long currentTimeMS = System.currentTimeMillis();

        ArrayList safeStatsVar = this.getSafeStatsVar();
		int size = safeStatsVar.size();
    	StatsVar statsVar;
		// calculate current rate
		for (int i = 0; i < size; i++)
		{
			statsVar = (StatsVar)safeStatsVar.get(i);
			// Passes the milliseconds since the previous call, or since construction on the first
			// call. It is 0 when two calls fall in the same millisecond.
			statsVar.calculateRate(currentTimeMS - this.lastTimeMillis);
		}
        

        this.lastTimeMillis = currentTimeMS;
    }
    /**
     * Dumps all reported counters to the statistics file.
     */
    public void dumpToFile()
    {
    	// Queued messages are applied first so the header and row match the latest registrations.
    	// The header goes out before the row so that a new column layout comes before the rows
    	// that use it.
    	logcat.debug("In Statistics.dumpToFile");
        // handle each msg on the queue
    	handleQueueMessages();
    	
        // reportVarsChanged starts true, so the first dump always writes a header, even an empty
        // one.
        if(this.reportVarsChanged)
        	{
        	   dumpFileHeader();
        	   this.reportVarsChanged = false;
        	}
        dumpVariables();
    }
    
    /**
     * Resets the specified counter
     * @param counterName
     */
    public void resetCounter(String counterName)
    {
    	// The name must be registered. For an unknown name statsVar is null and reset() throws
    	// NullPointerException.
    	StatsVar statsVar = (StatsVar)(this.statsMap.get(counterName));
    	statsVar.reset();
    }
    
    /**
     * Resets the given counters
     * @param counters
     */
    public void resetCounters(String[] counters)
    {
        // The exception from resetCounter stops the loop at the first unregistered name; earlier
        // names stay reset.
        for (int i = 0; i < counters.length; i++)
        {
            resetCounter(counters[i]);
        }
    }
    
    /**
     * Resets all counters that has this prefix
     * @param prefix
     */
    public void resetCounters(String prefix)
    {
        ArrayList safeStatsVar = this.getSafeStatsVar();
		int inner_size = safeStatsVar.size();
    	StatsVar statsVar;
  
    	// iterate over all counters
    	for (int j = 0; j < inner_size; j++)
    	{
    		statsVar = (StatsVar)safeStatsVar.get(j);
    		// An empty prefix matches every counter; a null prefix throws from startsWith.
    		if (statsVar.getName().startsWith(prefix) == false)
    			continue;

			statsVar.reset();
    	}
    }

    /**
     * Resets all counters
     */
    public void resetAllCounters()
    {
        ArrayList safeStatsVar = this.getSafeStatsVar();
		int inner_size = safeStatsVar.size();
    	StatsVar statsVar;
  
    	// iterate over all counters
    	for (int j = 0; j < inner_size; j++)
    	{
			statsVar = (StatsVar)safeStatsVar.get(j);

            statsVar.reset();
		}
    }
    
    /**
     * Returns the current counter value.
     * The result is returned as three Arguments objects holding the
     * counter value, the rate and the global peak rate.
     * @param counterName
     */
    public Arguments[] getCounter(String counterName)
    {
    	  Arguments counters = new Arguments();
    	  Arguments rates = new Arguments();
          Arguments globalPeakRates = new Arguments();

          StatsVar sv;
          synchronized(this.statsMap)
          {
              sv = (StatsVar)statsMap.get(counterName);
          }
          
          // For an unknown name all three Arguments stay empty. The result is never null and
          // always holds counter, rate and global peak rate in that order.
          if(sv != null)
          {  
          		  counters.putArgument(sv.getName(),  new Long(sv.getCounter()));
          		  rates.putArgument(sv.getName(), new Double(sv.getRate()));
          		  globalPeakRates.putArgument(sv.getName(), new Double(sv.getGlobalPeakRate()));
          }
          
          Arguments[] result = new Arguments[3];
          result[0] = counters;
          result[1] = rates;
          result[2] = globalPeakRates;
          
          return result;
    }
    
    /**
     * Returns requested counters
     * @see #getCounters(String) see getCounters(String) description
     * @param counterNames
     */
    public Arguments[] getCounters(String[] counterNames)
    {
          Arguments counters = new Arguments();
          Arguments rates = new Arguments();
          Arguments globalPeakRates = new Arguments();
    	
          for (int i = 0; i < counterNames.length; i++)
          {
              // Unknown names are skipped, so the result may hold fewer entries than requested.
              StatsVar sv;
              synchronized(this.statsMap)
              {
                  sv = (StatsVar)this.statsMap.get(counterNames[i]);
              }
              
              if(sv != null)
              {  
              		  counters.putArgument(sv.getName(),  new Long(sv.getCounter()));
              		  rates.putArgument(sv.getName(), new Double(sv.getRate()));
              		  globalPeakRates.putArgument(sv.getName(),  new Double(sv.getGlobalPeakRate()));
              }
          }
          Arguments[] result = new Arguments[3];
          result[0] = counters;
          result[1] = rates;
          result[2] = globalPeakRates;
          
          return result;
    }
    
    
    /**
     * Returns all of the counters that has this prefix (all counters if null).
     * The counter values are returned as Arguments of Long,
     * while rate, and globalpeakrate are Arguments of Double,
     * all of them keyed by the counter name.
     * @param prefix
     */
    public Arguments[] getCounters(String prefix)
    {    	
          Arguments counters = new Arguments();
          Arguments rates = new Arguments();
          Arguments globalPeakRates = new Arguments();
          
          ArrayList safeStatsVar = this.getSafeStatsVar();
    		int inner_size = safeStatsVar.size();
	    	StatsVar statsVar;
	  
	    	// iterate over all counters
	    	for (int j = 0; j < inner_size; j++)
	    	{
	    		statsVar = (StatsVar)safeStatsVar.get(j);
	    		
	    		// An empty prefix also selects every counter.
	    		if(prefix == null || statsVar.getName().startsWith(prefix))
	    		{  
	    		  counters.putArgument(statsVar.getName(),  new Long(statsVar.getCounter()));
	    		  rates.putArgument(statsVar.getName(), new Double(statsVar.getRate()));
	    		  globalPeakRates.putArgument(statsVar.getName(),  new Double(statsVar.getGlobalPeakRate()));
	    		}
	    	}
	    	
	    	
	    	Arguments[] result = new Arguments[3];
	    	result[0] = counters;
	    	result[1] = rates;
	    	result[2] = globalPeakRates;
	        return result;
    }
    

    /**
     * Returns all of the counters that has this suffix (all counters if null).
     * The counter values are returned as Arguments of Long,
     * while rate, and globalpeakrate are Arguments of Double,
     * all of them keyed by the counter name.
     * @param suffix
     */
    public Arguments[] getCountersBySuffix(String suffix)
    {    	
          Arguments counters = new Arguments();
          Arguments rates = new Arguments();
          Arguments globalPeakRates = new Arguments();
          
          ArrayList safeStatsVar = this.getSafeStatsVar();
    		int inner_size = safeStatsVar.size();
	    	StatsVar statsVar;
	  
	    	// iterate over all counters
	    	for (int j = 0; j < inner_size; j++)
	    	{
	    		statsVar = (StatsVar)safeStatsVar.get(j);
	    		
	    		// An empty suffix also selects every counter.
	    		if(suffix == null || statsVar.getName().endsWith(suffix))
	    		{  
	    		  counters.putArgument(statsVar.getName(),  new Long(statsVar.getCounter()));
	    		  rates.putArgument(statsVar.getName(), new Double(statsVar.getRate()));
	    		  globalPeakRates.putArgument(statsVar.getName(),  new Double(statsVar.getGlobalPeakRate()));
	    		}
	    	}
	    	
	    	
	    	Arguments[] result = new Arguments[3];
	    	result[0] = counters;
	    	result[1] = rates;
	    	result[2] = globalPeakRates;
	        return result;
    }

    /*
     * A safe mechanism to copy collection of statsvar objects
     */
    private ArrayList getSafeStatsVar()
    {
    	// Copies the values under the statsMap lock so callers can loop over them without holding
    	// the lock while counters register or unregister. Order follows the HashMap and is
    	// unspecified.
    	ArrayList safeStatsVar = new ArrayList();
    	synchronized(this.statsMap)
    	{
	    	Iterator iter = this.statsMap.values().iterator();
	    	while(iter.hasNext())
	    	{
	    		safeStatsVar.add(iter.next());
	    	}
    	}
    	return safeStatsVar;    	
    }

    /**
     * Returns all registered counters.
     * @return an array of StatsVar
     */
    public Object[] getAllCounters()
    {
        // The map cannot change while the lock is held, so the array is filled exactly.
        synchronized(this.statsMap)
        {
            StatsVar[] statsVars = new StatsVar[this.statsMap.size()];
            return this.statsMap.values().toArray(statsVars);
        }
    }

    /**
     * return the actual object of the <code>StatisticsFile</code>
     * which handle all printing to the statistics file.
     * This way other modules can easily append their records to
     * the same statistics file.
     * @return <code>StatiticsFile</code> object.
     */
    public final StatisticsFile getStatisticsFile()
    {
        return this.statisticFile;
    }
    
    
    /**
     * return the actual object of the <code>StatisticsFile</code>
     * which handle the header of the statistics file.
     * This way other modules can easily append their header fields to the file.
     * @return <code>StatiticsFile</code> object.
     */
    public final StatisticsFile getStatisticsHeaderFile()
    {
        return this.statisticHeaderFile;
    }
    
    // ------- protected methods
    // this method called by the StatsVar object when it is created
    void registerCounter(StatsVar statsVar)
    {
    	synchronized(this.statsMap)
    	{
    	   // For a duplicate name the first StatsVar stays in the map and the later one is only
    	   // logged.
    	   String counterName = statsVar.counterName;
		   // check if this one already exist
		   if (this.statsMap.containsKey(counterName) == true)
		   {
			   logcat.debug(counterName + " is already registered");
		   }
		   else
		   {
			   // add to collection
			   this.statsMap.put(counterName, statsVar);
		   }
    	}
    	
    	// A duplicate name still queues a RegisterMsg; processMsg skips it once the name is in
    	// reportVars.
    	if (addMessageToQueue)
    	{
    		try{
    			msgQueue.add(new RegisterMsg(statsVar)); 
    		} catch(InterruptedException e)
    		{}
    	}
    }
    
    // this method called by the StatsVar object when it is collected
    void unregisterCounter(String counterName)
    {
    	synchronized(this.statsMap)
    	{
    		// check if this one exists
    		if (this.statsMap.containsKey(counterName) == false)
    		{
    			logcat.debug(counterName + " is not registered");
    		}
    		else
    		{
    			// remove from collection
    			this.statsMap.remove(counterName);
    		}
    	}
		// Queued even when the name was missing, so it still cancels a pending RegisterMsg of that
		// name.
		if (addMessageToQueue)
		{
	    	try{
	    		msgQueue.add(new UnRegisterMsg(counterName)); 
	    	} catch(InterruptedException e){}
		}
    }
    
    // check if the counter is registered or not
    boolean isCounterRegistered(String counterName)
    {
        return this.statsMap.containsKey(counterName);
    }
    
    // return the object for the given counter
    StatsVar getRegisteredCounter(String counterName)
    {
        if (isCounterRegistered(counterName) == false)
        {
        	logcat.debug("counter is not registered - returning null");
	    	return null;
        }
        return((StatsVar)this.statsMap.get(counterName));
    }
    
    // to discover the configuration from the stats-config.txt under the agent package
    private void configureStatsFile()
    {
		// The built-in stats-config.txt is read first, and a name keeps the first value loaded, so
		// it overrides the .cfg files. If it is missing, no other file is read and no counter is
		// reported.
		InputStream isConfigFile = ClassLoader.getSystemResourceAsStream(DEFAULT_STATS_CONFIG_FILE);
		
		if (isConfigFile == null)
		{
			logcat.warn("cannot find configuration file for stats reports - no report will be generated");
			return;
		}
		
		// configure the statsconfMap
		this.configureFromSingleFile(isConfigFile);
		
		// configure from additional file under configurations folder in file manager
		String rootFolder = System.getProperty("com.lorsaza.filemanager.defaultPath");
		// Without the property the folder is relative to the working directory, e.g. stats/config
		// on Unix.
		if (rootFolder == null)
		{
			logcat.info("could not find root path, using default");
			rootFolder = "";
		}
		else
		{
			String separator = System.getProperty("file.separator");
			if (rootFolder.endsWith(separator) == false
			&& rootFolder.endsWith(File.separator) == false)
			rootFolder = rootFolder + separator;
		}		
		
		// folder of the additional configuration files
		String configFolder = rootFolder + ADDITIONAL_CONFIG_FILE_FOLDER;
		File additionalConfigFolder = new File(configFolder);
		logcat.debug("looking for addtional stats.cfg files under " + configFolder);

		if (additionalConfigFolder.isDirectory() == true)
		{
			File[] filenames = additionalConfigFolder.listFiles(new FilenameFilter()
					{
						public boolean accept(File dir, String name)
						{
							// Accepts any name ending in CFG in any case, such as a.cfg or aCFG.
							// listFiles order is unspecified, so when two files set one name,
							// which value wins is unspecified.
							if (name.toUpperCase().endsWith("CFG"))
								return true;
							else
								return false;
						}
					}
				);
			// read each configuration file
			for (int i = 0; i < filenames.length; i++)
			{
		   		try {
		   			logcat.info("Reading statistics information from file "+filenames[i]);
					configureFromSingleFile(new FileInputStream(filenames[i]));
				} catch (FileNotFoundException e) {
					logcat.error(e,e);
				}
			}
			
		}
		
		// configure from additional file under configurations folder in Code path
		rootFolder = Configuration.getEntry("filemanager.codePath").get();
		// These files load after the defaultPath ones, so for a name set in both folders the
		// defaultPath value is kept.
		if (rootFolder == null)
		{
			logcat.info("could not find code path, using default");
			rootFolder = "";
		}
		else
		{
			String separator = System.getProperty("file.separator");
			if (rootFolder.endsWith(separator) == false
			&&  rootFolder.endsWith(File.separator) == false)
			rootFolder = rootFolder + separator;
		}		
		
		// folder of the additional configuration files
		String codeConfigFolder = rootFolder + ADDITIONAL_CONFIG_FILE_FOLDER;
		
		// the same folder was already read
		if (codeConfigFolder.equals(configFolder))
			return;
		
		additionalConfigFolder = new File(codeConfigFolder);
		logcat.debug("looking for addtional stats.cfg files under " + codeConfigFolder);

		if (additionalConfigFolder.isDirectory() == true)
		{
			File[] filenames = additionalConfigFolder.listFiles(new FilenameFilter()
					{
						public boolean accept(File dir, String name)
						{
							if (name.toUpperCase().endsWith("CFG"))
								return true;
							else
								return false;
						}
					}
				);
			// read each configuration file
			for (int i = 0; i < filenames.length; i++)
			{
		   		try {
		   			logcat.info("Reading statistics information from file "+filenames[i]);
					configureFromSingleFile(new FileInputStream(filenames[i]));
				} catch (FileNotFoundException e) {
					logcat.error(e,e);
				}
			}
			
		}
		
    }
    
    // function that loads one configuration file
    private void configureFromSingleFile(InputStream configFile)
    {
		try
		{
			CompleteConfFile ccf = new CompleteConfFile();
			ccf.readConfFile(configFile);
			
			// the file must contain the statistics section
			boolean foundConfig = false;
			// A file without a STATS section, matched in any case, is skipped whole.
			CompleteConfFile.Section[] confFileSections = ccf.getSections(null);
			if (confFileSections != null)
			{
				for (int i = 0; i < confFileSections.length; i++)
				{
					if (confFileSections[i].getName().equalsIgnoreCase(CONFIGURATION_SECTION))
						foundConfig = true;
				}
			}
			
			if (foundConfig == false)
			{	
				logcat.warn("invalid file exists in config folder");
				return;
			}
				
			// get the statistics fields
			CompleteConfFile.Property[] properties = ccf.getProperties(CONFIGURATION_SECTION);
			String statsName = null;
			Vector statsVal = null;
			for (int i = 0; i < properties.length; i++)
			{
				statsName = properties[i].getName();
				
				// A name starting with * is stored under its suffix, so *.rx applies to every
				// counter whose name ends in .rx. A name already loaded, exact or suffix, keeps
				// its earlier value.
				if (statsName.charAt(0) != '*')
				{
					if (this.statsConfMap.containsKey(statsName) == false)
					{				
						statsVal = (properties[i]).translateValueToCommandDelemitedFields();
						this.statsConfMap.put(statsName, statsVal);
						if ( logcat.isDebugEnabled() )
						{
							logcat.debug("Adding new statsvar name = " + statsName + ", val = " + statsVal);
						}
					}
				} else
				{
					String suffix = statsName.substring(1);
					if (this.statsConfSuffixMap.containsKey(suffix) == false)
					{				
						statsVal = (properties[i]).translateValueToCommandDelemitedFields();
						this.statsConfSuffixMap.put(suffix, statsVal);
						if ( logcat.isDebugEnabled() )
						{
							logcat.debug("Adding new statsvar name = " + statsName + ", val = " + statsVal);
						}
					}
				}
			}

		}
		catch (IOException e1)
		{
			// A read failure is logged and this file adds nothing; values loaded from earlier
			// files stay.
			logcat.error("cannot configure stats file", e1);
		}
		finally
		{
			try
			{
				configFile.close();
			}
			catch (IOException e2)
			{
				logcat.debug("cannot close stats configuration stream", e2);
			}
		}
    	
    }
    
    /*
     *     
     * This method optimizes the queue data. that is if a register request for a statsVar
     * is followed in the queue by an unregister request for the same statsVar then
     * both requests cancel each other and neither is processed.
     */
    private void handleQueueMessages()
    {
    	// get the size
    	int size = msgQueue.getSize();
    	// LinkedHashSet keeps arrival order, so an unregister queued before a register of the same
    	// name is still processed first. Messages that are neither register nor unregister are
    	// dropped.
    	Set set = new LinkedHashSet();
       	
    	// The size is read once, so messages added while the queue drains wait for the next dump.
    	for (int i=0; i < size; i++)
    	{
			Object tempMessage = null;
			StatsMessage curMsg = null;

       		try
			{
       			tempMessage = msgQueue.remove();
       			
       			// read the values
					curMsg = (StatsMessage)tempMessage;  
				
				// check if we already had the contrary message in the queue
				if (curMsg.getType().equals(UnRegisterMsg.class))
				{
					// An unregister whose name matches a queued register removes it, so the pair
					// cancels and neither is processed; otherwise the unregister is kept. This
					// works because set.remove calls UnRegisterMsg.equals, which matches a
					// RegisterMsg by counter name, and both message types hash by counter name.
					if (set.remove(curMsg)== false)
						set.add(curMsg);
				}
				else if (curMsg.getType().equals(RegisterMsg.class))
					set.add(curMsg);
				} 
				catch (InterruptedException e1)
				{}
			}
    	processMessages(set);  
		}
    
    // send the object to be processed
    private void processMessages(Set msgs)
    {
    	StatsMessage sMesg;
    	
    	Iterator iterator = msgs.iterator();
    	
    	while(iterator.hasNext())
    	{
    		sMesg = (StatsMessage)iterator.next();
    		sMesg.processMsg();
    	}
    }

    // -------------------------- Private Methods ----------------------------
    private void dumpFileHeader()
    {
    	StringBuffer headerFields = new StringBuffer();
    	
    	// Columns come from reportVars in HashMap order, with CNT, GPR and LPR per variable.
    	// dumpVariables walks the same map the same way, so header and value columns line up while
    	// the map is unchanged between them. Example: counter rx in group net reporting CNT and
    	// LPR gives "rx(ES;net;),rx.LPR(OT;net;),".
    	Iterator iter = this.reportVars.entrySet().iterator();
    	StatsVar statsVar;
    	
    	while(iter.hasNext())
    	{
    		String counterGroup = "";
    		Entry currEntry = (Entry)iter.next();
    		statsVar = (StatsVar)currEntry.getValue();
            String name = statsVar.getName();
            // A variable with no group name gets an empty group between the semicolons.
            if (statsVar.getCounterGroupName() != null)
            {
            	counterGroup = statsVar.getCounterGroupName();
            }
    		if(statsVar.isReportCounter())
    		{
    			headerFields.append(name);
    			headerFields.append("(ES;");
    			headerFields.append(counterGroup);
    			headerFields.append(";),");
    		}
    		if(statsVar.isReportGlobalPeakRate())
    		{
    			headerFields.append(name);
    			headerFields.append(".GPR");
    			headerFields.append("(OT;");
    			headerFields.append(counterGroup);
    			headerFields.append(";),");
    		}
    		if(statsVar.isReportLocalPeakRate())
    		{
    			headerFields.append(name);
    			headerFields.append(".LPR");
    			headerFields.append("(OT;");
    			headerFields.append(counterGroup);
    			headerFields.append(";),");
    		}
    	}
    	
    	this.statisticHeaderFile.writeln(headerFields.toString());
    }
            

    private void dumpVariables()
    {
    	StringBuffer name_vals = new StringBuffer();
    	// Default-locale format with at most two fraction digits, so a rate of 3.14159 is written
    	// as 3.14.
    	NumberFormat nf = NumberFormat.getInstance();
    	nf.setMaximumFractionDigits(2);
    	
    	Iterator iter = this.reportVars.entrySet().iterator();
    	StatsVar statsVar;
    	
    	while(iter.hasNext())
    	{
			Entry currEntry = (Entry)iter.next();
    		statsVar = (StatsVar)currEntry.getValue();
    		
    		if(statsVar.isReportCounter())
    			name_vals.append(statsVar.getNonVolatileCounter()).append(",");
    		if(statsVar.isReportGlobalPeakRate())
    			name_vals.append(nf.format(statsVar.getNonVolatileGlobalPeakRate())).append(",");
    		// The local peak rate is reset after every row, even when LPR is not reported, so LPR
    		// covers only the time since the previous dump.
    		if(statsVar.isReportLocalPeakRate())
    			name_vals.append(nf.format(statsVar.getNonVolatileLocalPeakRate())).append(",");
    		
    		// set after each trace
    		statsVar.resetLocalPeakRate();
    	}
                    
    	// One comma-terminated value per enabled column, e.g. "1234,3.14,".
    	this.statisticFile.writeln(name_vals.toString());
    }
    
    
    
	private void addToReportVar(StatsVar val, Vector statsConf)
	{
		String var;
		int statsSize = statsConf.size();
		
		// Fields are report types plus an optional group name in last place. "CNT, GPR, net"
		// reports the counter and its global peak rate under group net; "CNT, LPR" sets no group.
		// An unknown field in any other place is only warned about.
		for(int i = 0; i < statsSize; i++)
		{	
			var = (String)statsConf.get(i);
			var = var.trim();
			if(var.equals(COUNTER_PLACEHOLDER))
				val.enableReportCounter();
			else if(var.equals(GLOBAL_PEAK_RATE_PLACEHOLDER))
				val.enableReportGlobalPeakRate();
			else if(var.equals(LOCAL_PEAK_RATE_PLACEHOLDER))
				val.enableReportLocalPeakRate();
			else if(i == (statsSize-1)) // the group name is always last
				val.setCounterGroupName(var.trim());
			else
				logcat.warn(val.getName() + " is configured to report unknown stats type");
		}
		
		if(!this.reportVars.containsKey(val))
		{
			// Marks the header for rewrite at the next dump.
			this.reportVars.put(val.counterName, val);
			this.reportVarsChanged = true;
		}	
	}
	
	private void removeFromReportVar(String statsName)
	{
		logcat.debug("UnRegisterMsg: remove "+statsName+" from reportVars");
		// The next dump writes a header without this variable's columns.
		this.reportVars.remove(statsName);
		this.reportVarsChanged = true;
	}

//	 -------------------------- Object Variables ----------------------------
	
	public void start()
	{
		this.addMessageToQueue = true;
	}
	
	public void stop()
	{
		this.addMessageToQueue = false;
	}
	
	private final int msgQueueSize = 500;
	private boolean reportVarsChanged = true;
    /**
     * registerCounter, unregisterCounter and getSafeStatsVar synchronize on this map.
     */
    private HashMap statsMap = new HashMap();
    // configured report fields by exact counter name and by counter name suffix
    private HashMap statsConfMap = new HashMap();
    private HashMap statsConfSuffixMap = new HashMap();
    /**
     * Keyed by counter name. In this class it is read and changed only along dumpToFile's call
     * chain and takes no lock, unlike statsMap.
     */
    private HashMap reportVars = new HashMap();
    private StatisticsFile statisticFile = null;
    private StatisticsFile statisticHeaderFile = null;
    private static Statistics statisticsInstance = null;
    private static final String DEFAULT_STATS_CONFIG_FILE = "com/lorsaza/management/framework/agent/stats-config.txt";
    private static final String ADDITIONAL_CONFIG_FILE_FOLDER = "stats" + File.separator + "config";
    private static final String CONFIGURATION_SECTION = "STATS";
    private static final String COUNTER_PLACEHOLDER = "CNT";
    private static final String GLOBAL_PEAK_RATE_PLACEHOLDER = "GPR";
    private static final String LOCAL_PEAK_RATE_PLACEHOLDER = "LPR";
    private static final String STATS_FILE_NAME = "stats" + File.separator + "log" + File.separator + "statslog";
    private static final String STATS_HEADER_FILE_NAME = "stats" + File.separator + "log" + File.separator + "headlog";
    private static Logger logcat = Logger .getLogger(Statistics .class);
    private long lastTimeMillis = System.currentTimeMillis();
    /**
     * Register and unregister messages are queued only between start() and stop(). A counter
     * registered while stopped enters statsMap, but that registration does not add it to
     * reportVars.
     */
    private boolean addMessageToQueue = false;
    
    ObjectFIFO msgQueue = null;
    
    // -------------------------- Inner Classes definitions ----------------------
    
    public abstract static class StatsMessage
    {
        public String toString()
        {
            return super.toString();
        }
        protected StatsMessage()
        {
        }
        abstract public void processMsg();
        abstract public Object getType();
        abstract public boolean isEqualStatsVar(StatsMessage other);
    }

    
    /**
     * Queued by registerCounter. processMsg decides from the loaded config whether the counter
     * gets columns; as an inner class it reads the enclosing instance's maps.
     */
    public class RegisterMsg extends StatsMessage
    {
        public RegisterMsg(StatsVar val)
        {
            this.statsVar = val;
        }

        public boolean equals(Object obj)
        {
            return super.equals(obj);
        }

        /**
         * Hashes by counter name so it shares a bucket with an UnRegisterMsg of that name. Since
         * equals stays identity, two registers of one name are both kept in the set.
         */
        public int hashCode()
		{
			return this.statsVar.counterName.hashCode();
		}

		public void processMsg()
		{
			// An exact-name entry in statsConfMap wins over suffix entries. Among suffixes the
			// first match in HashMap order is used, so when several suffixes match, which one is
			// used is unspecified. With no match the counter gets no columns.
			String statsName = this.statsVar.counterName;
			
			// check if already exists
			if(reportVars.containsKey(statsName))
			{
				Statistics.logcat.debug(statsName + " is already registered");
				return;
			}

			if (statsConfMap.containsKey(statsName))
			{
				Statistics.logcat.debug(statsName + " exists in statsConfMap, add statsVar to the reportVars");
				addToReportVar(this.statsVar, (Vector)statsConfMap.get(statsName));
				return;
			} else
			{
				Object key = null;
				
				Iterator iter = statsConfSuffixMap.entrySet().iterator();
				while (iter.hasNext())
				{
					key = ((Entry)iter.next()).getKey();
					if (statsName.endsWith((String)key))
					{
						Statistics.logcat.debug(statsName + " exists matched to " + (String)key +
								", add statsVar to the reportVars");
						addToReportVar(this.statsVar, (Vector)statsConfSuffixMap.get(key));
						return;
					}
				}
			}
			Statistics.logcat.debug(statsName + ", is not taken part in statsVar.log");
		}

        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("RegisterMsg: statsVar= ");
            sb.append(this.statsVar);
            return sb.toString();
        }
     
		private StatsVar statsVar = null;
		
		public Object getType()
		{
			return this.getClass();
		}

		public boolean isEqualStatsVar(StatsMessage other)
		{
            if (other.getType().equals(this.getClass()))
                return this.statsVar.counterName.equals(((RegisterMsg)other).statsVar.counterName);
            else if (other.getType().equals(Statistics.UnRegisterMsg.class))
                return this.statsVar.counterName.equals(((UnRegisterMsg)other).counterName);
            else
                Statistics.logcat.debug(
                    "This message " + other.toString() 
                    + " is not either Register or UnRegister Message");

            return false;

		}
    }
    
    
    /**
     * Queued by unregisterCounter; removes the counter's columns from the report.
     */
    public class UnRegisterMsg extends StatsMessage
    {
        public UnRegisterMsg(String counterName)
    	{
    		this.counterName = counterName;    		
    	}
        public void processMsg()
        {
            // A name not in reportVars, such as one never configured, is only logged.
            if(reportVars.containsKey(this.counterName))
            {
            	removeFromReportVar(this.counterName);
            }else
            {
            	Statistics.logcat.debug("UnRegisterMsg could not find "+this.counterName+" in reportVars");
            }
        }
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("UnRegisterMsg: counterName=");
            sb.append(this.counterName);
            return sb.toString();
        }
        private String counterName = null;
		public Object getType()
		{
			return this.getClass();
		}
		/**
		 * Only this direction matches across types. RegisterMsg.equals stays identity, so a
		 * RegisterMsg never equals an UnRegisterMsg, and two unregisters of one name are both
		 * kept.
		 */
		public boolean equals(Object obj)
		{
			if (obj instanceof StatsMessage)
			{
				StatsMessage sMsg = (StatsMessage)obj;
				if (sMsg.getType().equals(Statistics.RegisterMsg.class))
					return this.counterName.equals(((RegisterMsg)sMsg).statsVar.counterName);
			}
			
			return super.equals(obj);
		}

        public int hashCode()
		{
			return this.counterName.hashCode();
		}
		
		public boolean isEqualStatsVar(StatsMessage other)
		{
            if (other.getType().equals(this.getClass()))
                return this.counterName.equals(((UnRegisterMsg)other).counterName);
            else if (other.getType().equals(Statistics.RegisterMsg.class))
                return this.counterName.equals(((RegisterMsg)other).statsVar.counterName);
            else
                Statistics.logcat.debug(
                    "This message " + other.toString() 
                    + " is not either Register or UnRegister Message");

            return false;
		}
    }
    
}
