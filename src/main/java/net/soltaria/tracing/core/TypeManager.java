/*
 * Loads the artefact and link types from types.txt once, when the manager is built, into three
 * maps that the finders then read. Each artefact type goes into two maps, by name and by uuid, so
 * either key returns the same object.
 */
package net.soltaria.tracing.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The types of a repository, read from the resource types.txt: one a line, tab-separated, either
 * "artefact", name and uuid, or "link" and name.
 */
public class TypeManager
{
	private final Map<String, TraceableArtefactType> artefactTypesByName = new HashMap<String, TraceableArtefactType>();
	
	private final Map<UUID, TraceableArtefactType> artefactTypesByUuid = new HashMap<UUID, TraceableArtefactType>();
	
	private final Map<String, TraceLinkType> linkTypesByName = new HashMap<String, TraceLinkType>();
	
	TypeManager()
	{
		try (InputStream in = TypeManager.class.getResourceAsStream("types.txt"))
		{
			// The whole resource is read as UTF-8 and cut on "\n" only; any line whose first field
			// is not "artefact" becomes a link type named by its second field.
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
			{
				String[] fields = line.split("\t");
				
				if (fields[0].equals("artefact"))
				{
					TraceableArtefactType type = new TraceableArtefactType(fields[1], UUID.fromString(fields[2]));
					// A repeated name or uuid replaces the earlier entry in that map.
					artefactTypesByName.put(type.name, type);
					artefactTypesByUuid.put(type.uuid, type);
				}
				else
					linkTypesByName.put(fields[1], new TraceLinkType(fields[1]));
			}
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Each finder returns null for a key not in types.txt.
	 */
	public TraceableArtefactType findArtefactTypeByName(String name)
	{
		return artefactTypesByName.get(name);
	}
	
	public TraceableArtefactType findArtefactTypeByUuid(UUID uuid)
	{
		return artefactTypesByUuid.get(uuid);
	}
	
	public TraceLinkType findLinkTypeByName(String name)
	{
		return linkTypesByName.get(name);
	}
}
