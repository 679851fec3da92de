/*
 * Acts as the host of the extractors: starts an Equinox framework in a given folder, installs the
 * runtime jars and the plug-in, runs each named extractor on the "emf" repository, then stops the
 * framework. main does all three steps; the test calls start, run and stop on their own.
 */
package net.soltaria.tracing.extract;

import java.io.File;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The host's part: starts Equinox in the folder args[0] with the jars of target/runtime and this
 * plug-in from target/classes, runs each extractor named after it on the "emf" repository, stops.
 */
public class Launcher
{
	/**
	 * The same location string installs the plug-in and finds it again through getBundle.
	 */
	static final String PLUGIN = "reference:" + new File("target/classes").toURI();
	
	public static void main(String[] args) throws Exception
	{
		Framework framework = start(new File(args[0]));
		try
		{
			// Arguments after the folder are extractor class names, run in order on one framework.
			for (int i = 1; i < args.length; i++)
			{
				run(framework.getBundleContext().getBundle(PLUGIN), args[i]);
			}
		} finally
		{
			stop(framework);
		}
	}
	
	static Framework start(File folder) throws Exception
	{
		String root = folder.getAbsolutePath();
		// Ensures the folder for the log file set below exists.
		new File(folder, "workspace/.metadata").mkdirs();
		// Uses the first FrameworkFactory found; "onFirstInit" clears stored framework state when
		// it first initializes.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of("osgi.install.area", root, "osgi.user.area", root, "osgi.instance.area", root + "/workspace",
				"osgi.logfile", root + "/workspace/.metadata/.log", "osgi.configuration.area", root + "/configuration", "org.osgi.framework.storage.clean", "onFirstInit"));
		framework.start();
		try
		{
			BundleContext context = framework.getBundleContext();
			// Every runtime jar is installed, but only Felix SCR is started.
			for (File jar : new File("target/runtime").listFiles())
			{
				Bundle bundle = context.installBundle("reference:" + jar.toURI());
				if (jar.getName().startsWith("org.apache.felix.scr"))
					bundle.start();
			}
			context.installBundle(PLUGIN).start();
		} catch (Exception e)
		{
			// A failed setup stops the framework before rethrowing.
			stop(framework);
			throw e;
		}
		return framework;
	}
	
	static void run(Bundle plugin, String extractor) throws Exception
	{
		// Reflection is needed because these classes must come from the bundle's class loader, not
		// the test's.
		Object workspace = plugin.loadClass("net.soltaria.tracing.core.TraceWorkspace").getMethod("getInstance").invoke(null);
		Object manager = workspace.getClass().getMethod("getRepositoryManager", String.class).invoke(workspace, "emf");
		Object monitor = plugin.loadClass("org.eclipse.core.runtime.NullProgressMonitor").getConstructor().newInstance();
		Class<?> type = plugin.loadClass(extractor);
		// The extractor needs a public no-argument constructor and a run method taking exactly
		// these two types.
		type.getMethod("run", manager.getClass(), plugin.loadClass("org.eclipse.core.runtime.IProgressMonitor")).invoke(type.getConstructor().newInstance(), manager, monitor);
	}
	
	static void stop(Framework framework) throws Exception
	{
		framework.stop();
		// A timeout of 0 waits until the stop completes.
		framework.waitForStop(0);
	}
}
