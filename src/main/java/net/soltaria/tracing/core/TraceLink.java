package net.soltaria.tracing.core;

import java.util.UUID;

/**
 * A link from one artefact to others; toString() gives its line in the repository file.
 */
public class TraceLink
{
	private final String id = UUID.randomUUID().toString();
	
	private final TraceableArtefact source;
	
	private final TraceableArtefact[] targets;
	
	private final TraceLinkType type;
	
	TraceLink(TraceableArtefact source, TraceableArtefact[] targets, TraceLinkType type)
	{
		this.source = source;
		this.targets = targets;
		this.type = type;
	}
	
	@Override
	public String toString()
	{
		StringBuilder line = new StringBuilder("link\t" + id + "\t" + type.name + "\t" + source.id);
		
		for (TraceableArtefact target : targets)
		{
			line.append('\t').append(target.id);
		}
		return line.toString();
	}
}
