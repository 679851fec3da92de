package net.soltaria.tracing.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Base of the trace extractors; the host calls run() with the repository it picked.
 */
public abstract class AbstractTraceExtractor
{
	public abstract void run(RepositoryManager manager, IProgressMonitor monitor);
}
