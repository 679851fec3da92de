package net.soltaria.tracing.core;

import java.util.UUID;

/**
 * A type of artefact, found by its name or its uuid.
 */
public class TraceableArtefactType
{
	final String name;
	
	final UUID uuid;
	
	TraceableArtefactType(String name, UUID uuid)
	{
		this.name = name;
		this.uuid = uuid;
	}
}
