/*
 * Holds one public, mutable integer seed that the constructor sets to a fixed value.
 */
package app.hash96;

import app.hash134.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
	public int seed;

	public Mixer() {
		this.seed = 709966;
	}
}
