package net.soltaria.tracing.core;

/**
 * A type of link, found by its name.
 */
public class TraceLinkType
{
	final String name;
	
	TraceLinkType(String name)
	{
		this.name = name;
	}
}
