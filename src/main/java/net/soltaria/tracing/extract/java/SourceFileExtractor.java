/*
 * Collects every .java file under a fixed source directory by recursive traversal, then creates
 * one artefact per file, named by its file name and pointing to its URI. The artefact type is
 * found through a fixed UUID. The manager and monitor passed to run are not used; artefacts go to
 * the workspace's "emf" repository manager inside one begin and commit transaction, and a commit
 * failure is logged.
 */
package net.soltaria.tracing.extract.java;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedList;
import java.util.UUID;

import net.soltaria.tracing.core.AbstractTraceExtractor;
import net.soltaria.tracing.core.RepositoryManager;
import net.soltaria.tracing.core.TraceWorkspace;
import net.soltaria.tracing.core.TraceableArtefact;
import net.soltaria.tracing.core.TraceableArtefactType;
import net.soltaria.tracing.extract.Activator;

import org.eclipse.core.runtime.IProgressMonitor;

public class SourceFileExtractor extends AbstractTraceExtractor
{
	private LinkedList<File> list = new LinkedList<File>();
	
	/**
	 * Fixed identifier used in run to look up the artefact type.
	 */
	private UUID uuid = UUID.fromString("96c15988-36b4-490b-952c-3809c9ec7b8e");
	
	public void run(RepositoryManager manager, IProgressMonitor monitor)
	{
		File root = new File(getDirectory());
		
		// Reset on each run so files from an earlier run are not added again.
		list = new LinkedList<File>();
		
		traverse(root);
		
		RepositoryManager mgr = TraceWorkspace.getInstance().getRepositoryManager("emf");
		TraceableArtefactType type = mgr.getTypeManager().findArtefactTypeByUuid(uuid);
		
		mgr.getPersistenceManager().begin();
		
		for (File file : list)
		{
			// Only the simple name is used, so same-named files in different directories share a
			// name and differ only by their resource URI.
			TraceableArtefact artefact = mgr.getItemManager().createTraceableArtefact(type, file.getName());
			artefact.setResourceURI(file.toURI());
			mgr.getPersistenceManager().add(artefact);
		}
		
		try
		{
			mgr.getPersistenceManager().commit();

		} catch (IOException e)
		{
			Activator.log.error("error committing artefacts to repository", e);
		}
	}

	private void traverse(File parent)
	{
		if (parent.isDirectory())
		{
			// Matches by name alone, so a directory whose name ends in .java is listed as a file
			// and also traversed below.
			File[] javaFiles = parent.listFiles(JavaSourceFilter.INSTANCE);
			
			for (int i = 0; i < javaFiles.length; i++)
			{
				list.add(javaFiles[i]);
			}
			
			// Subdirectories are visited after the current directory's files, so each directory's
			// files precede those of its subdirectories in the list.
			File[] subdirs = parent.listFiles(DirectoryFilter.INSTANCE);
			
			for (int i = 0; i < subdirs.length; i++)
			{
				traverse(subdirs[i]);
			}
		}
	}
	
	private static class DirectoryFilter implements FileFilter
	{	
		private static final DirectoryFilter INSTANCE = new DirectoryFilter();
		
		/*
		 * (non-Javadoc)
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		public boolean accept(File file)
		{
			if (file.isDirectory())
				return true;
			else
				return false;
		}	
	}
	
	private static class JavaSourceFilter implements FilenameFilter
	{	
		private static final JavaSourceFilter INSTANCE = new JavaSourceFilter();
		
		private static final String SUFFIX = ".java";
		
		public boolean accept(File dir, String name)
		{
			if (name.endsWith(SUFFIX))
				return true;
			else
				return false;
		}
	}
	
	private URI getDirectory() 
	{
		return URI.create("file:///C:/Java/libs/commons-lang/src");
	}
}
