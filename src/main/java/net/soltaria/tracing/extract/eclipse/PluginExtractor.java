/*
 * Mirrors each plugin model known to the PDE registry into the repository as a "component"
 * artefact, then records each plugin's imports as one "dependency" link from that plugin to the
 * imported artefacts. Both passes run inside one persistence transaction begun before the first
 * pass and committed at the end, and a commit failure is logged rather than thrown. The first pass
 * must finish before the second, because imports are resolved against the id-to-artefact map it
 * fills.
 */
package net.soltaria.tracing.extract.eclipse;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import net.soltaria.tracing.core.AbstractTraceExtractor;
import net.soltaria.tracing.core.RepositoryManager;
import net.soltaria.tracing.core.TraceLink;
import net.soltaria.tracing.core.TraceLinkType;
import net.soltaria.tracing.core.TraceableArtefact;
import net.soltaria.tracing.core.TraceableArtefactType;
import net.soltaria.tracing.extract.Activator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.pde.core.plugin.IPluginImport;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.PluginRegistry;

public class PluginExtractor extends AbstractTraceExtractor
{
	public void run(RepositoryManager manager, IProgressMonitor monitor)
	{
		TraceableArtefactType type = manager.getTypeManager().findArtefactTypeByName("component");
		
		TraceLinkType dependType = manager.getTypeManager().findLinkTypeByName("dependency");
		
		IPluginModelBase[] models = PluginRegistry.getAllModels();
		
		// One unit per model for each of the two passes, so 10 plugins give 20 units of work.
		monitor.beginTask("running trace extractor", models.length * 2);
		
		HashMap<String, TraceableArtefact> newArtefacts = new HashMap<String, TraceableArtefact>();
		
		manager.getPersistenceManager().begin();
		
		monitor.subTask("analysing plugins");
		
		for (int i = 0; i < models.length; i++)
		{
			TraceableArtefact artefact = manager.getItemManager().createTraceableArtefact(type, models[i].getPluginBase().getId());
			manager.getPersistenceManager().add(artefact);
			// A duplicate plugin id replaces the earlier map entry, although both artefacts were
			// already added to the repository.
			newArtefacts.put(models[i].getPluginBase().getId(), artefact);
			
			monitor.worked(1);
		}
		
		monitor.subTask("analysing plugin dependencies");
		
		for (int i = 0; i < models.length; i++)
		{
			TraceableArtefact plugin = newArtefacts.get(models[i].getPluginBase().getId());
			
			IPluginImport[] imports = models[i].getPluginBase().getImports();
			
			// A set, so importing the same plugin twice still yields one target.
			HashSet<TraceableArtefact> importedPlugins = new HashSet<TraceableArtefact>();
			
			for (int j = 0; j < imports.length; j++)
			{
				// Imports of plugins absent from the registry return null here and are skipped.
				TraceableArtefact artefact = newArtefacts.get(imports[j].getId());
				
				if (artefact != null)
					importedPlugins.add(artefact);
			}
			
			// Plugins with no resolvable imports get no link at all.
			if (importedPlugins.size() > 0)
			{
				TraceLink link = manager.getItemManager().createTraceLink(plugin, importedPlugins.toArray(new TraceableArtefact[importedPlugins.size()]), dependType);
				manager.getPersistenceManager().add(link);
			}	
			
			monitor.worked(1);
		}
		
		try
		{
			manager.getPersistenceManager().commit();

		} catch (IOException ex)
		{
			Activator.log.error("error commiting changes to repository", ex);
		}
		
		// Reached even when the commit fails, because the exception is caught above.
		monitor.done();
	}
}
