/*
 * Finds a data transformer by id and checks that it accepts a given data file format.
 * Implementations are discovered through Java's ServiceLoader on the first lookup and kept in a
 * map keyed by their getId value. Every later call reuses that one instance and the same
 * transformer objects.
 */
package io.peltafen.fase.maven.plugin.data.spi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataTransformerFactory {
	
	private static final Logger LOG = LogManager.getLogger();
	
	private static DataTransformerFactory instance;
	
	// STATIC that wraps non static methods
	public static Optional<AbstractDataTransformer> getDataTransformer(String id, String dataFileFormat) {
		return getInstance().retrieveDataTransformer(id, dataFileFormat);
	}
	
	private static DataTransformerFactory getInstance() {
		if (instance==null) {
			// The instance is stored and filled only on first use; loadDataTransformers must run
			// before any lookup, or the map stays empty and every lookup fails.
			instance = new DataTransformerFactory();
			instance.loadDataTransformers();
		}
		
		return instance;
	}
	
	private Map<String, AbstractDataTransformer> dataTransformersById = new HashMap<>();
	
	private DataTransformerFactory() {
		
	}
	
	private void loadDataTransformers() {
		dataTransformersById.clear();
		
		ServiceLoader<AbstractDataTransformer> dataTransformersLoader = ServiceLoader.load(AbstractDataTransformer.class);
		dataTransformersLoader.forEach(adt -> {
			// When two implementations report the same id, the one loaded later replaces the
			// earlier in the map.
			dataTransformersById.put(adt.getId(), adt);
			LOG.info("AbstractDataTransformer loaded with id={} and class={}", adt.getId(), adt.getClass().getName());
		});
	}
	
	private Optional<AbstractDataTransformer> retrieveDataTransformer(String id, String dataFileFormat) {
		// Only both-null short-circuits; a null id with a format falls through, finds no map
		// entry, logs an error and returns empty.
		if (id==null && dataFileFormat==null) {
			return Optional.empty();
		}
		
		LOG.info("Trying to getDataTransformer for id='{}' and dataFileFormat='{}'", id, dataFileFormat);
		
		AbstractDataTransformer dataTransformer = dataTransformersById.get(id);
		
		if (dataTransformer==null) {
			LOG.error("dataTransformer CANNOT BE FOUND for id='{}'", id);
			return Optional.empty();
		}
		
		if (!dataTransformer.supportsFormat(dataFileFormat)) {
			LOG.error("dataTransformer found DOES NOT SUPPOT dataFileFormat='{}' -> id='{}'", dataFileFormat, id);
			return Optional.empty();
		}
		
		LOG.info("Returning dataTransformer for id='{}' and dataFileFormat='{}'", id, dataFileFormat);
		return Optional.of(dataTransformer);
	}
}
