/*
 * Maven goal bound to the process-test-sources phase that collects files under the project base
 * directory and passes their absolute paths to ExamplesReplacer. execute publishes the running
 * instance in a thread-local for the length of the run so the static getBasedir can reach it, and
 * clears it in a finally block. Include and exclude patterns fall back to defaults when unset or
 * empty.
 */
package io.peltafen.fase.maven.plugin;

import io.peltafen.fase.maven.plugin.util.CucumberUtils;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.shared.model.fileset.FileSet;
import org.apache.maven.shared.model.fileset.util.FileSetManager;

/**
 * A Mojo that replace fase examples by cucumber examples
 */
@Mojo(
    name = "process-cucumber-features", 
    defaultPhase = LifecyclePhase.PROCESS_TEST_SOURCES
)
public class FaseMojo extends AbstractMojo {

  /** INTERNALS */
  private static final ThreadLocal<FaseMojo> MOJO = new ThreadLocal<>();
  /**
   * With no excludes and the include pattern below, every file under src/test is collected;
   * ExamplesReplacer later keeps only those with the feature extension.
   */
  private static final String[] DEFAULT_EXCLUDES = new String[]{};
  private static final String[] DEFAULT_INCLUDES = new String[]{
      "src/test/**/**"
      };

  /** PARAMETERS */
  @Parameter
  private String[] includes;
  
  @Parameter
  private String[] excludes;
  
  @Parameter(
      defaultValue = "${project.build.directory}/fase", 
      property = "outputDir", 
      required = true
      )
  private File outputDirectory;
  
  @Parameter(
      defaultValue = "${project.basedir}",
      readonly = true, 
      required = true
      )
  private File basedir;
  
  @Parameter(
      defaultValue = CucumberUtils.FEATURE_FASE_EXTENSION,
      readonly = true, 
      required = true
      )
  private String featureExtension;
  
  public void execute() throws MojoExecutionException {
    // Set before any work so that getBasedir, called during the replacement on this thread,
    // returns this mojo's basedir.
    FaseMojo.MOJO.set(this);
    
    getLog().info("Executing FaseMojo to transform Fase Example into a Cucumber Example");
    
    try {
      ExamplesReplacer replacer = new ExamplesReplacer();
      replacer.setFeaturesPaths(getFeaturesPaths());
      replacer.setOutputDirectory(outputDirectory);
      replacer.setFeatureExtension(featureExtension);
      replacer.executeReplacement();
    } finally {
      // Removing the value stops a later run on a reused thread from seeing a stale mojo.
      FaseMojo.MOJO.remove();
    }
  }
  
  private String[] getIncludes() {
    // A configured but empty array counts as unset, so an includes list with no entries still
    // scans src/test.
    if (includes != null && includes.length > 0) {
      return includes;
    } else {
      return DEFAULT_INCLUDES;
    }
  }
  
  private String[] getExcludes() {
    if (excludes != null && excludes.length > 0) {
      return excludes;
    } else {
      return DEFAULT_EXCLUDES;
    }
  }

  private String[] getFeaturesPaths() {
    final FileSetManager fileSetManager = new FileSetManager();

    FileSet featuresContentFileSet = new FileSet();
    featuresContentFileSet.setDirectory(basedir.getAbsolutePath());
    featuresContentFileSet.setIncludes(Arrays.asList(getIncludes()));
    featuresContentFileSet.setExcludes(Arrays.asList(getExcludes()));

    String[] relativeFeaturesPaths = fileSetManager.getIncludedFiles(featuresContentFileSet);
    // FileSetManager gives paths relative to basedir; e.g. with basedir /p and a match
    // src/test/a.feature the result is /p, the separator, then src/test/a.feature.
    return Arrays.stream(relativeFeaturesPaths)
        .map(p -> basedir.getAbsolutePath() + File.separator + p)
        .collect(Collectors.toList())
        .toArray(new String[0]);
  }
  
  /** GETTERS **/
  public static File getBasedir() {
    FaseMojo mojo = MOJO.get();
    if (mojo == null) {
      // No mojo running on this thread: fall back to the current directory
      return new File(".");
    }
    return mojo.basedir;
  }
  
}
