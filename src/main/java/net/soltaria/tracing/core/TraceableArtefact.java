package net.soltaria.tracing.core;

import java.net.URI;
import java.util.UUID;

/**
 * An artefact with an id of its own; toString() gives its line in the repository file.
 */
public class TraceableArtefact
{
	final String id = UUID.randomUUID().toString();
	
	private final TraceableArtefactType type;
	
	private final String name;
	
	private URI resourceURI;
	
	TraceableArtefact(TraceableArtefactType type, String name)
	{
		this.type = type;
		this.name = name;
	}
	
	public void setResourceURI(URI resourceURI)
	{
		this.resourceURI = resourceURI;
	}
	
	@Override
	public String toString()
	{
		return "artefact\t" + id + "\t" + type.name + "\t" + name + "\t" + (resourceURI == null ? "" : resourceURI);
	}
}
