package net.soltaria.tracing.core;

import java.io.File;

/**
 * One repository, with the managers of its types, its items and its changes.
 */
public class RepositoryManager
{
	private final TypeManager typeManager = new TypeManager();
	
	private final ItemManager itemManager = new ItemManager();
	
	private final PersistenceManager persistenceManager;
	
	RepositoryManager(File file)
	{
		persistenceManager = new PersistenceManager(file);
	}
	
	public TypeManager getTypeManager()
	{
		return typeManager;
	}
	
	public ItemManager getItemManager()
	{
		return itemManager;
	}
	
	public PersistenceManager getPersistenceManager()
	{
		return persistenceManager;
	}
}
