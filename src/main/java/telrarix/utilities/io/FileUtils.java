package telrarix.utilities.io;

import java.io.File;

public class FileUtils
{
	/**
	 * Deletes the directory with every file and folder under it.
	 * 
	 * @return True if the directory is gone, false otherwise.
	 */
	public static boolean deleteDirectory(File directory)
	{
		final File[] files = directory.listFiles();
		if(files != null)
		{
			for(final File currentFile : files)
			{
				if(currentFile.isDirectory())
				{
					deleteDirectory(currentFile);
				}
				else
				{
					currentFile.delete();
				}
			}
		}
		
		return directory.delete() || !directory.exists();
	}
}
