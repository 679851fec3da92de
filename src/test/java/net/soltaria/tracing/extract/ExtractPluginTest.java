/*
 * Runs the plug-in in a real Equinox framework through Launcher, with a temporary folder as
 * install and workspace area, then checks the log and the "emf" repository file that the run
 * leaves there. Extractors are launched by class name, and every repository line is split back
 * into its tab-separated fields.
 */
package net.soltaria.tracing.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.soltaria.tracing.extract.eclipse.FeatureExtractor;
import net.soltaria.tracing.extract.eclipse.PluginExtractor;
import net.soltaria.tracing.extract.java.SourceFileExtractor;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The plug-in started in Equinox by the launcher; each extractor run as the host runs it.
 */
public class ExtractPluginTest
{
	private static final String LOG = "workspace/.metadata/.log";
	
	/**
	 * TraceWorkspace keeps repository "emf" as "emf.trace" in the plug-in's state location under
	 * the instance area.
	 */
	private static final String REPOSITORY = "workspace/.metadata/.plugins/" + Activator.PLUGIN_ID + "/emf.trace";
	
	/**
	 * The files the test writes under this absolute folder must come out as artefacts with
	 * matching file: URIs.
	 */
	private static final String SOURCE = "/C:/Java/libs/commons-lang/src/";
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void activatorIsDefaultAndLogsWhileStarted() throws Exception
	{
		// Started directly rather than through main so the framework stays up while the bundle is
		// inspected.
		Framework framework = Launcher.start(folder.getRoot());
		try
		{
			Bundle plugin = framework.getBundleContext().getBundle(Launcher.PLUGIN);
			// Loaded through the bundle, since only that copy of the class holds the statics the
			// running plug-in set.
			Class<?> activator = plugin.loadClass(Activator.class.getName());
			assertSame(plugin, call(activator.getMethod("getDefault").invoke(null), "getBundle"));
			Object log = activator.getField("log").get(null);
			// Each log call returns a status that must carry the plug-in's id; error also takes
			// the cause.
			for (Object status : List.of(call(log, "info", "info message"), call(log, "warn", "warn message"), call(log, "error", "error message", new Exception("cause"))))
			{
				assertEquals(Activator.PLUGIN_ID, call(status, "getPlugin"));
			}
			plugin.stop();
			// Stopping the bundle must clear the default instance.
			assertNull(activator.getMethod("getDefault").invoke(null));
		} finally
		{
			Launcher.stop(framework);
		}
		// Read only after the framework has stopped; the error entry must carry the cause's stack.
		String log = read(LOG);
		assertTrue(log, log.contains("info message") && log.contains("warn message") && log.contains("error message\n!STACK 0\njava.lang.Exception: cause"));
	}
	
	@Test
	public void pluginExtractorLinksOnlyImportsThatAreThere() throws Exception
	{
		plugin("a.one", "");
		// a.two needs a.one and an absent bundle, so exactly one dependency link, from a.two to
		// a.one, is expected.
		plugin("a.two", "Require-Bundle: a.one, a.missing\n");
		plugin("a.three", "");
		launch(PluginExtractor.class);
		Map<String, String> ids = new HashMap<String, String>();
		List<String> links = new ArrayList<String>();
		for (String[] fields : repository())
		{
			// Artefact lines hold type then name in fields 2 and 3; for link lines fields 2 onward
			// give "dependency", source id, target ids.
			if (fields[2].equals("component"))
				ids.put(fields[3], fields[1]);
			else
				links.add(String.join(" ", List.of(fields).subList(2, fields.length)));
		}
		assertEquals(Set.of("a.one", "a.two", "a.three"), ids.keySet());
		assertEquals(List.of("dependency " + ids.get("a.two") + " " + ids.get("a.one")), links);
	}
	
	@Test
	public void sourceFileExtractorRecordsEachJavaFileWithItsUri() throws Exception
	{
		List<String> artefacts = new ArrayList<String>();
		try
		{
			write(new File(SOURCE + "A.java"), "class A {}");
			write(new File(SOURCE + "p/q/B.java"), "class B {}");
			// The .txt file must be skipped, and the nested B.java keeps its plain name but its
			// full path in the URI.
			write(new File(SOURCE + "p/notes.txt"), "");
			launch(SourceFileExtractor.class);
			for (String[] fields : repository())
			{
				artefacts.add(String.join(" ", fields[0], fields[2], fields[3], fields[4]));
			}
		} finally
		{
			// Removes the whole absolute tree even when the run fails.
			FileUtils.deleteDirectory(new File("/C:"));
		}
		assertEquals(List.of("artefact java source A.java file:" + SOURCE + "A.java", "artefact java source B.java file:" + SOURCE + "p/q/B.java"), artefacts);
	}
	
	@Test
	public void failedCommitIsLoggedAndRunEnds() throws Exception
	{
		// A directory where the repository file belongs makes the commit's write fail; the launch
		// must still return, leaving the message in the log.
		new File(folder.getRoot(), REPOSITORY).mkdirs();
		launch(PluginExtractor.class);
		assertTrue(read(LOG).contains("error commiting changes to repository"));
	}
	
	@Test
	public void featureExtractorRunsWithoutFolderAndPrintsEachReadableFeature() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// This first run happens before any feature folder exists and must not throw.
		launch(FeatureExtractor.class);
		try
		{
			write(new File("c:/Eclipse/features/f.one/feature.xml"), "<feature id=\"f.one\" version=\"1.0.1\"/>");
			write(new File("c:/Eclipse/features/f.two/feature.xml"), "<feature id=\"f.two\" version=\"2.0.0\"/>");
			// A feature folder without feature.xml must produce no output.
			new File("c:/Eclipse/features/none").mkdir();
			// Autoflush makes each printed line reach the buffer at once.
			System.setOut(new PrintStream(printed, true));
			launch(FeatureExtractor.class);
		} finally
		{
			System.setOut(out);
			FileUtils.deleteDirectory(new File("c:"));
		}
		assertTrue(printed.toString(), printed.toString().contains("f.one\n1.0.1\n") && printed.toString().contains("f.two\n2.0.0\n"));
	}
	
	private void plugin(String id, String headers) throws Exception
	{
		// Minimal bundle manifest; extra headers are appended as given.
		write(new File(folder.getRoot(), "plugins/" + id + "/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " + id + "\nBundle-Version: 1.0.0\n" + headers);
	}
	
	private void launch(Class<?> extractor) throws Exception
	{
		Launcher.main(new String[] { folder.getRoot().getPath(), extractor.getName() });
	}
	
	private List<String[]> repository() throws Exception
	{
		// The limit -1 keeps trailing empty fields, such as an artefact line with no URI.
		return read(REPOSITORY).lines().map(line -> line.split("\t", -1)).collect(Collectors.toList());
	}
	
	private String read(String path) throws Exception
	{
		return Files.readString(folder.getRoot().toPath().resolve(path));
	}
	
	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
	
	private static Object call(Object target, String name, Object... args) throws Exception
	{
		// Takes the first public method with that name and argument count; argument types are not
		// compared.
		for (Method method : target.getClass().getMethods())
		{
			if (method.getName().equals(name) && method.getParameterCount() == args.length)
				return method.invoke(target, args);
		}
		throw new NoSuchMethodException(name);
	}
}
