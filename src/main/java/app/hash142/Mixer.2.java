/*
 * Folds up to 32 longs into a 64-bit value starting from the mutable seed; each element only
 * chooses a rotation amount for the next step.
 */
package app.hash142;

import app.hash35.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
  public int seed = 7328;
  public final long salt;

  public Mixer() {
    salt = 984185180L;
  }

  public long foldLongs(long[] nums) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x3aa97c8a;
    // Null gives zero iterations, and elements past index 31 are ignored.
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      h = Integer.rotateRight(state, h & 31) - (state - 984185994);
      // Only the low five bits of v's XOR-folded halves matter here.
      state = Integer.rotateLeft(h, (int) (v ^ v >>> 32) & 31);
    }
    return (long) (Integer.rotateLeft(984185994, 27) - h ^ state) << 32 ^ 984185994 & 4294967295L;
  }

}
