/*
 * Describes a Java runtime at a given executable path by running it once with -version in the
 * constructor and parsing the combined output. Until parsing succeeds, the fields keep their
 * defaults: version Unknown, 64-bit true and not a runtime.
 */
package telrarix.utilities.jre;

public class JavaRuntimeInfo
{
	private boolean isJavaRuntime;
	private final String path;
	private String version;
	private boolean is64bits;
	
	public JavaRuntimeInfo(String path)
	{
		this.path = path;
		version = "Unknown";
		is64bits = true;
		isJavaRuntime = false;
		
		init();
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public boolean is64bits()
	{
		return is64bits;
	}
	
	public boolean isJavaRuntime()
	{
		return isJavaRuntime;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(path)
			.append(" - ")
			.append(version)
			.append("(")
			.append(is64bits ? " x64" : " x86")
			.append(")");
		
		return sb.toString();
	}
	
	private void init()
	{
		String[] command = { path, "-version" };
		
		String processOutput = ProcessStreamReader.readProcessOutput(command);
		// Only output that mentions OpenJDK, in any letter case, is accepted; a null output from a
		// failed launch leaves the defaults.
		if(processOutput != null && !processOutput.isEmpty() && processOutput.toLowerCase().contains("openjdk"))
		{
			/*
			 * The version is taken as the first quoted text in the output.
			 */
			String[] tokens = processOutput.split("\"");
			if(tokens.length >= 2)
			{
				version = tokens[1];
				
				// Once a version is found, the architecture becomes 32-bit unless the text
				// contains 64-Bit in any case.
				is64bits = processOutput.toUpperCase().contains("64-BIT");
				
				isJavaRuntime = true;
			}
		}
	}
}
