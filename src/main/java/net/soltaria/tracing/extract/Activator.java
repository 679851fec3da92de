/*
 * Manages the bundle lifecycle by keeping the running instance in a static field between start and
 * stop, and offers a shared logger that builds Eclipse status objects tagged with the plugin ID.
 * The platform log is looked up lazily on first use from the active instance's bundle, so logging
 * works only after start has run. Each logging method both writes its status and returns it, so
 * callers can reuse the same status.
 */
package net.soltaria.tracing.extract;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin
{
	public static final String PLUGIN_ID = "net.soltaria.tracing.extract";
	
	private static Activator plugin;

	public static final Log log = new Log();
	
	private static ILog ilog = null;
		
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// Assigned only after the superclass start completes, so getDefault returns null until the
		// bundle is fully started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		// Cleared before the superclass stop runs, so getDefault returns null during and after
		// shutdown.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault()
	{
		return plugin;
	}
	
	public static ILog getDefaultLog()
	{
		if (ilog == null)
		{
			// Cached after the first lookup and never reset, so later calls, even after stop,
			// reuse this log without touching getDefault.
			ilog = Platform.getLog(getDefault().getBundle());
		}
		return ilog;
	}
	
	public static final class Log
	{
		public final IStatus info(String message)
		{
			IStatus status = new Status(IStatus.INFO, PLUGIN_ID, message);
			getDefaultLog().log(status);
			return status;
		}
		
		public final IStatus warn(String message)
		{
			IStatus status = new Status(IStatus.WARNING, PLUGIN_ID, message);
			getDefaultLog().log(status);
			return status;			
		}

		public final IStatus warn(String message, Throwable throwable)
		{
			IStatus status = new Status(IStatus.WARNING, PLUGIN_ID, message, throwable);
			getDefaultLog().log(status);
			return status;			
		}
		
		public final IStatus error(String message)
		{
			IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, message);
			getDefaultLog().log(status);
			return status;			
		}

		public final IStatus error(String message, Throwable throwable)
		{
			IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, message, throwable);
			getDefaultLog().log(status);
			return status;			
		}
	}
}
