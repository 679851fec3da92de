package net.soltaria.tracing.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the items added during a change; commit() appends one line per item to the repository
 * file and ends the change.
 */
public class PersistenceManager
{
	private final File file;
	
	private List<Object> items;
	
	PersistenceManager(File file)
	{
		this.file = file;
	}
	
	public void begin()
	{
		items = new ArrayList<Object>();
	}
	
	public void add(TraceableArtefact artefact)
	{
		items.add(artefact);
	}
	
	public void add(TraceLink link)
	{
		items.add(link);
	}
	
	public void commit() throws IOException
	{
		StringBuilder text = new StringBuilder();
		
		for (Object item : items)
		{
			text.append(item).append('\n');
		}
		items = null;
		Files.writeString(file.toPath(), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
