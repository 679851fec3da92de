/*
 * Scans each immediate subdirectory of a fixed features directory, parses its feature.xml with the
 * update model factory, and prints the feature identifier and version to standard output. The
 * repository manager and monitor passed to run are not used.
 */
package net.soltaria.tracing.extract.eclipse;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

import net.soltaria.tracing.core.AbstractTraceExtractor;
import net.soltaria.tracing.core.RepositoryManager;

import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.update.core.model.FeatureModel;
import org.eclipse.update.core.model.FeatureModelFactory;

public class FeatureExtractor extends AbstractTraceExtractor
{
	private FeatureModelFactory factory = new FeatureModelFactory();
	
	public void run(RepositoryManager manager, IProgressMonitor monitor)
	{
		File root = new File("c:/Eclipse/features");
		
		// listFiles returns null when the root is missing or not a directory, which the loop
		// condition guards against.
		File[] subDirs = root.listFiles((FileFilter) DirectoryFileFilter.INSTANCE);
		
		for (int i = 0; subDirs != null && i < subDirs.length; i++)
		{
			File featureFile = new File(subDirs[i], "feature.xml");
			
			try (FileInputStream fs = new FileInputStream(featureFile))
			{
				FeatureModel model = factory.parseFeature(fs);
				
				System.out.println(model.getFeatureIdentifier() );
				System.out.println(model.getFeatureVersion());
				
			} catch (Exception e)
			{
				// Any failure for one folder, such as a missing feature.xml or a parse error, is
				// printed and the loop moves on.
				e.printStackTrace();
			}
		}
	}
}
