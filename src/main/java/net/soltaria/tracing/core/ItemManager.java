package net.soltaria.tracing.core;

/**
 * Creates the artefacts and links of a repository; they are stored once added to a change.
 */
public class ItemManager
{
	public TraceableArtefact createTraceableArtefact(TraceableArtefactType type, String name)
	{
		return new TraceableArtefact(type, name);
	}
	
	public TraceLink createTraceLink(TraceableArtefact source, TraceableArtefact[] targets, TraceLinkType type)
	{
		return new TraceLink(source, targets, type);
	}
}
