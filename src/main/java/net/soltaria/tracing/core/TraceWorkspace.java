package net.soltaria.tracing.core;

import java.util.HashMap;
import java.util.Map;

import net.soltaria.tracing.extract.Activator;

/**
 * The one workspace of the runtime; keeps one manager per repository, stored as the file
 * "<name>.trace" in the plug-in's state location.
 */
public class TraceWorkspace
{
	private static final TraceWorkspace instance = new TraceWorkspace();
	
	private final Map<String, RepositoryManager> managers = new HashMap<String, RepositoryManager>();
	
	public static TraceWorkspace getInstance()
	{
		return instance;
	}
	
	public synchronized RepositoryManager getRepositoryManager(String name)
	{
		return managers.computeIfAbsent(name, key -> new RepositoryManager(Activator.getDefault().getStateLocation().append(key + ".trace").toFile()));
	}
}
