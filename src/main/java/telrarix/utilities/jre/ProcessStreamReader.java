/*
 * Runs an external command and returns its standard output followed by its standard error as one
 * string, or null if launching or waiting fails. Each stream is drained on its own thread, a
 * private instance of this class, so the child cannot block on a full pipe while the caller waits
 * for it to exit.
 */
package telrarix.utilities.jre;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessStreamReader extends Thread
{
	private final InputStream is;
	private final StringBuilder sb;
	
	public static String readProcessOutput(String[] command)
	{
		String processOutput = null;
		
		try
		{
			Runtime runtime = Runtime.getRuntime();
			
			Process process = runtime.exec(command);
			
			ProcessStreamReader inputStreamReader = new ProcessStreamReader(process.getInputStream());
			ProcessStreamReader errorStreamReader = new ProcessStreamReader(process.getErrorStream());
			
			inputStreamReader.start();
			errorStreamReader.start();
			
			process.waitFor();
		
			// Joining after waitFor ensures both readers have reached end of stream before their
			// buffers are read.
			inputStreamReader.join();
			errorStreamReader.join();
			
			// All output text comes before all error text, not interleaved in the order it was
			// written.
			processOutput = inputStreamReader.getProcessOutput() + errorStreamReader.getProcessOutput();
		}
		catch(InterruptedException | IOException ex)
		{
			ex.printStackTrace();
		}
		
		return processOutput;
	}
	
	private ProcessStreamReader(InputStream is)
	{
		this.is = is;
		this.sb = new StringBuilder();
	}
	
	private String getProcessOutput()
	{
		if(sb != null) return sb.toString();
		else
		{
			return "";
		}
	}
	
	@Override
	public void run()
    {
        try
        {
			InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            
            String line;
            while((line = br.readLine()) != null)
            {
                // Each line ends with a single \n whatever the original line break, including the
                // last line.
                sb.append(line).append("\n");
            }
			br.close();
			isr.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();  
        }
    }
}
