package com.lorsaza.management.framework.agent;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.RootLogger;

/**
 * This class is used to encapsulate all the work related to statistics that is 
 * recorded into file.<br>
 * It creates and configure the statistics file appender. By default the Max file size
 * for AMS statistics file is {@link #DEFAULT_MAX_FILE_SIZE} And max backup of those
 * files {@link #DEFAULT_MAX_BACKUP_INDEX} and these values could be changed by setting
 * new values to it.
 * <p> An instance of this class is created in the {@link Statistics} class and
 * different subsystems that needed to report
 * their counters could get then reference to that instance and print their
 * records to it just by calling<br>
 * <code>Statistics.getInstance().getStatisticsFile().writeln("your line");</code></p>
 * <p>
 * A new header line is written to the header file whenever a reported variable is added or 
 * removed.</p>
 * @see Statistics
 */
public class StatisticsFile
{
	public String toString() 
    {
		return super.toString();
	}

	/**
	 * By default the maximum backup file count.
	 */
	public static final int DEFAULT_MAX_BACKUP_INDEX = 10;
	
	/**
	 * By default the maximum file size.
	 */
	public static final long DEFAULT_MAX_FILE_SIZE = 1024000;
	
	/**
	 * By default the maximum backup file count of the Statistics header File.
	 */
	public static final int DEFAULT_HEADER_MAX_BACKUP_INDEX = 10;
	
	/**
	 * By default the maximum file size of the Statistics header File.
	 */
	public static final long DEFAULT_HEADER_MAX_FILE_SIZE = 2048000;
	
	/**
	 * Creates new file with the given name and configure an appender
	 * to write statistics record to it.
	 */
	public StatisticsFile(String fileName)
	{
		// find the directory of the file
		String rootFolder = System.getProperty("com.lorsaza.filemanager.defaultPath");
		String separator = java.io.File.separator;

		// Without the property the path is relative to the working directory. With defaultPath
		// /opt/x, stats/log/statslog resolves to /opt/x/stats/log/statslog.
		if (rootFolder == null) {
			rootFolder = "";
		} else {
			if (!rootFolder.endsWith(separator)) {
				StringBuffer buf = new StringBuffer();
				buf.append(rootFolder);
				buf.append(separator);
				rootFolder = buf.toString();
			}
		}

		String fullPath = rootFolder + fileName;
		try 
		{
			// make sure the path exists
			verifyStatsFile(fullPath);
			
			// create layout
			PatternLayout layout = new PatternLayout("%d{MM.dd.yyyy},%d{HH:mm:ss},%r,%m%n");
			// Each line is the date, the time, the %r elapsed milliseconds and then the record,
			// comma-separated. The file is appended to, not truncated.
			this.appender = new RollingFileAppender(layout,	fullPath, true);
			this.appender.setMaxBackupIndex(DEFAULT_MAX_BACKUP_INDEX);
			// Rolls over at DEFAULT_MAX_FILE_SIZE bytes and keeps DEFAULT_MAX_BACKUP_INDEX older
			// files; the header file gets these same values.
			this.appender.setMaximumFileSize(DEFAULT_MAX_FILE_SIZE);
			
			// create the root of the hierarchy with the given appender
			this.statsHierarchy = new Hierarchy(new RootLogger(Level.INFO));
			// A private hierarchy keeps these records out of the application's own log4j loggers
			// and configuration.
			this.statsHierarchy.getRootLogger().addAppender(appender);
		} catch (IOException e)
		{
			// On failure statsHierarchy stays null, so writeln drops records. If the appender was
			// not created, the getters return the defaults.
			logcat.error("can't create stats file "+fullPath, e);
		}
	}
	
	/**
	 * Writes the record line to the file.
	 */
	public void writeln(String record)
	{
		if(this.statsHierarchy != null)
			// write using info level since it is the lowest priority in this hierarchy
			this.statsHierarchy.getRootLogger().info(record);
	}
	
	/**
	 * Sets the maximum number of backup files.
	 * @param maxBackupIndex the new maximum value in number of files
	 */
	public void setMaxBackupIndex(int maxBackupIndex)
	{
		if(this.appender != null)
			this.appender.setMaxBackupIndex(maxBackupIndex);
	}
	
	/**
	 * Sets the maximum size of the file in bytes.
	 * @param fs the new maximum size in bytes
	 */
	public void setMaxFileSize(long fs)
	{
		if(this.appender != null)
			this.appender.setMaximumFileSize(fs);
	}
	
	/**
	 * Gets the maximum number of backup files.
	 */
	public int getMaxBackupIndex()
	{
		if(this.appender != null)
			return (this.appender.getMaxBackupIndex());
		return DEFAULT_MAX_BACKUP_INDEX;
	}
	
	/**
	 * Gets the maximum size of the file in bytes.
	 */
	public long getMaxFileSize()
	{
		if(this.appender != null)
			return (this.appender.getMaximumFileSize());
		return DEFAULT_MAX_FILE_SIZE;
	}
	
	// makes sure the directory in which the file should be in exists
	private void verifyStatsFile(String fullPath)
	{
		logcat.debug("Verifying directory of " + fullPath);
		// getParentFile is null for a name with no directory part; names from Statistics always
		// have one. A failed mkdirs shows up as an IOException when the appender opens the file.
		if (fullPath != null)
			new File(fullPath).getParentFile().mkdirs();
	}

	private static Logger logcat = Logger .getLogger(StatisticsFile .class);
	private Hierarchy statsHierarchy = null;
	private RollingFileAppender appender = null;
}
