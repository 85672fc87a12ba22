/*
 * Deterministic bit-mixing routines that turn strings, bytes, ints, longs, doubles and small int
 * matrices into derived results: labelled tallies, scrambled or sorted int arrays, packed longs,
 * scaled doubles, string chunks and gcd-based mixes. Every method starts from the public mutable
 * seed plus its own constants and keeps all other working state in locals, so a result depends
 * only on seed and the arguments, and changing seed changes every later output. Int arithmetic
 * wraps modulo 2^32 on overflow and no step checks for it. One-dimensional arrays are read up to
 * 32 elements, strings up to 64 characters and matrices up to 16 by 16, while null arrays, maps
 * and strings count as empty. Each call builds and returns a new container and only reads its
 * arguments.
 */
package app.hash101;

import app.hash84.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods share nothing but the two fields and never write them, so one instance can serve calls
 * to any method in any order.
 */
public final class HashMixer5 {

  /**
   * Read by every method as the starting value of its state; because it is public and non-final,
   * any caller can change it and so change all later results. Its low five bits often serve as a
   * shift or rotate distance, 9 for the initial value 660617.
   */
  public int seed = 660617;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its field initializer.
   */
  public HashMixer5() {
    salt = 688989436L;
  }

  /**
   * Returns, in first-seen order, how often each label occurs, where a label is the trimmed
   * element (empty for null) plus a suffix of one or two hex digits from 0 to 1f taken from the
   * running state. State carries across elements, so one string at two positions can get different
   * suffixes and land in different entries.
   */
  public Map<String, Integer> tallyStringHashes(String[] inputs) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989995;
    int mix = reversed ^ 0x2911272B;
    // A null array counts as empty; longer arrays are cut to 32 elements so each call does bounded
    // work.
    int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    // LinkedHashMap keeps labels in the order each first appears, which a HashMap would not.
    Map<String, Integer> hashCounts = new LinkedHashMap<String, Integer>();

    for (int index = 0; index < limit; index++) {
      String raw = inputs[index];
      // A null element hashes as 0 here but still yields a label with an empty prefix.
      int fingerprint = (raw == null) ? 0 : raw.hashCode();
      // Masking to 0..31 matches the distance range of an int rotate.
      int shift = acc & 0x1F;
      Integer.rotateRight(mix, shift);

      for (int k = 0; k < 3; k++) {
        mix += (seed + state) * 341;
      }

      // Java binds & before ^ and ^ before |, so the tail reads (mix | fingerprint) ^ (mix &
      // 0x122).
      int folded = state - (Integer.rotateLeft(state, shift) + ((mix | fingerprint) ^ mix & 0x122));
      int merged = mix ^ (mix ^ folded);
      int drift = merged - merged;
      // The right shift is arithmetic, so a negative folded keeps its sign bits; the whole shifted
      // value is then XORed with drift.
      acc ^= folded >> (fingerprint & 0x1F) ^ drift;
      state = (folded ^ Integer.lowestOneBit(acc)) - drift;
      mix = (merged | state) ^ state & 0x26C ^ (Integer.reverseBytes(merged) ^ acc);

      for (int k = 1; k > 0; k--) {
        acc = Integer.rotateLeft(acc, acc & 0x1F);
        state += (seed ^ acc) - (acc >>> (state & 0x1F));
      }

      String rawLabel = inputs[index];
      // Worked example: if the masked value is 26, toHexString gives "1a", so the element "  ab "
      // becomes the label "ab1a".
      String label = (rawLabel == null ? "" : rawLabel.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x1F);
      Integer prior = hashCounts.get(label);
      // A first occurrence stores 1 and each repeat adds one, so a count never exceeds the number
      // of elements read.
      hashCounts.put(label, (prior == null) ? 1 : (prior + 1));
    }

    return hashCounts;
  }

  /**
   * Same labelling and counting scheme as tallyStringHashes with its own mixing round; the suffix
   * comes from rotateLeft(acc, 7) ^ state ^ mix masked to five bits.
   */
  public Map<String, Integer> tallyStringDigests(String[] inputs) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688990345;
    int mix = ones ^ 0x29112889;
    int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> digestCounts = new LinkedHashMap<String, Integer>();

    for (int index = 0; index < limit; index++) {
      String raw = inputs[index];
      int fingerprint = (raw == null) ? 0 : raw.hashCode();

      for (int k = 0; k < 1; k++) {
        // With k fixed at 0 this tests whether acc ^ state is negative, that is whether acc and
        // state differ in their sign bit.
        if ((acc ^ state) < k) {
          // mix - (mix + fingerprint) leaves mix equal to -fingerprint, with wraparound for
          // Integer.MIN_VALUE.
          mix -= mix + fingerprint;
        } else {
          acc += (state >>> (acc & 0x1F)) - (state - seed);
        }
      }

      // The shift distance stays in 0..31 and the product by 385 wraps on overflow.
      acc ^= (mix << (mix & 0x1F)) + (mix + acc) * 385;
      state = (state - (mix + mix) * 645 ^ acc) - (mix ^ mix);
      mix = (mix ^ ((fingerprint | mix) ^ mix & 0x264) + ((mix | state) ^ mix & 0x379)) * state;

      String rawLabel = inputs[index];
      String label = (rawLabel == null ? "" : rawLabel.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1F);
      Integer prior = digestCounts.get(label);
      digestCounts.put(label, (prior == null) ? 1 : (prior + 1));
    }

    return digestCounts;
  }

  /**
   * Emits one byte per input byte, at most 32, each the low eight bits of a running int state
   * keyed by offset and seed; earlier bytes reach later outputs through acc, mix and keyed.
   */
  public byte[] mixBytes(byte[] data, int offset) {
    int keyed = offset ^ seed;
    int reversed = Integer.reverse(keyed);
    int acc = 688990349;
    int mix = reversed ^ 0x2911288D;
    // Null data yields an empty array; only the first 32 bytes are read.
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] mixed = new byte[len];

    for (int index = 0; index < len; index++) {
      // b is sign-extended when it enters int expressions, so bytes 0x80 to 0xFF act as negative
      // ints.
      byte b = data[index];

      // Four rounds per byte; only the first branch reads the byte, and it runs when the masked
      // combination of mix and acc equals acc exactly.
      for (int k = 4; k > 0; k--) {
        int hold;
        if (((mix | acc) ^ mix & 0x274) == acc) {
          keyed = mix << (keyed & 0x1F);
          hold = acc ^ b;
        } else {
          hold = (keyed | k) ^ keyed & 0x2A9;
        }
        keyed -= hold;
      }

      // Integer.reverse sees the sign-extended byte, so a negative byte fills the low 24 bits of
      // the reversed value with ones.
      int reflected = Integer.reverse(b) ^ keyed;
      acc = reflected - (keyed + seed) * 579 ^ keyed - mix;
      mix = Integer.rotateRight(acc, seed & 0x1F);
      // The cast keeps only the low eight bits of the combined int.
      mixed[index] = (byte) (Integer.rotateLeft(acc, 28) ^ keyed ^ mix);
    }

    return mixed;
  }

  /**
   * Returns the last position among the first 32 values whose derived code rotateLeft(acc, 30) ^
   * keyed ^ mix equals key, or -1 when none does or values is null; the scan never stops early, so
   * a later match overwrites an earlier one.
   */
  public int indexOfMatchingInt(int[] values, int key) {
    int keyed = seed ^ key;
    int reversed = Integer.reverse(keyed);
    int acc = 688989793;
    int mix = reversed ^ 0x29112661;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int match = -1;

    for (int index = 0; index < len; index++) {
      int entry = values[index];
      // The entry's low five bits set every shift in this round; the full entry enters again when
      // acc is updated below.
      int shift = entry & 0x1F;
      int stash = mix * acc - Integer.rotateLeft(acc, shift);
      int lateral = keyed ^ (Integer.reverseBytes(seed) ^ stash);

      for (int k = 0; k < 3; k++) {
        lateral = (lateral >> shift) - (lateral ^ lateral);
        stash -= lateral * stash + ((stash | k) ^ stash & 5);
      }

      acc = Integer.rotateRight(stash, shift) - (stash + entry);
      // keyed is rebuilt from mix on every element, so only the first element sees the key-derived
      // value.
      keyed = mix + mix;
      // The comparison is against the raw key, not against keyed.
      if ((Integer.rotateLeft(acc, 30) ^ keyed ^ mix) == key) {
        match = index;
      }
    }

    return match;
  }

  /**
   * Maps each of the first 32 ints to a new int through a running state, so an output can depend
   * on its input and on every earlier one; the result is as long as the part read.
   */
  public int[] scrambleInts(int[] ints) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688990038;
    int mix = reversed ^ 0x29112756;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] mixed = new int[len];

    for (int index = 0; index < len; index++) {
      int entry = ints[index];
      // Reads as ((state | acc) ^ (state & 0x28F)) + acc * mix, with the product wrapping.
      acc = ((state | acc) ^ state & 0x28F) + acc * mix;

      // Signed comparison: results of 29 or less, including every negative one, rotate state
      // instead of changing acc.
      if ((Integer.reverseBytes(state) ^ acc) > 29) {
        // Subtractions bind before ^, so this is (acc - state - (acc >> s)) ^ acc.
        acc = acc - state - (acc >> (entry & 0x1F)) ^ acc;
      } else {
        state = Integer.rotateRight(acc, state & 0x1F);
      }

      int balance = mix ^ seed * acc;

      for (int k = 0; k < 2; k++) {
        balance ^= (state << (acc & 0x1F)) - (state - state);
      }

      int churn = balance + ((balance | entry) ^ balance & 0x157);
      state += state - acc + seed * churn;
      mix = churn + (Integer.reverse(entry) ^ acc ^ (churn ^ churn));
      // Reads as (rotateLeft(acc, 22) + mix) ^ state, since + binds before ^.
      mixed[index] = Integer.rotateLeft(acc, 22) + mix ^ state;
    }

    return mixed;
  }

  /**
   * Hashes one int with seed through fixed rounds that use only locals, so the same x and seed
   * always give the same result.
   */
  public int mixInt(int x) {
    int keyed = seed ^ x;
    // bitCount returns 0..32, so the XOR touches only the low six bits of the constant.
    int weight = Integer.bitCount(keyed) ^ 0x2911255F;
    // Parses as keyed ^ weight ^ (weight + 688989535), subtracted from the constant.
    int folded = 688989535 - (keyed ^ weight ^ weight + 688989535);
    int energy = weight - (((folded | weight) ^ folded & 0x369) + ((weight | keyed) ^ weight & 0x2C3));
    int pivot = keyed ^ folded * energy ^ ((energy | energy) ^ energy & 0x1A4 ^ energy + folded);

    for (int k = 2; k > 0; k--) {
      folded = folded + (((energy | folded) ^ energy & 0x3AB) + Integer.rotateLeft(pivot, seed & 0x1F))
          ^ (Integer.reverse(pivot) ^ energy);
    }

    // Three derived terms that the next loop adds into energy in index order, each XORed with
    // pivot and a masked fold.
    int[] supports = new int[] { pivot >> (pivot & 0x1F), (energy + folded) * 643, pivot + x };

    for (int k = 0; k < 3; k++) {
      energy += supports[k] ^ pivot ^ ((folded | energy) ^ folded & 0xE1);
    }

    // Parses as pivot ^ (rotateLeft(folded, 16) + ((pivot - x) ^ (energy * energy))), because +
    // binds before ^.
    return pivot ^ Integer.rotateLeft(folded, 16) + (pivot - x ^ energy * energy);
  }

  /**
   * Counts labels built from each trimmed key (empty for null) plus a one- or two-digit hex suffix
   * from the running state, keeping first-seen order over the first 32 keys.
   */
  public Map<String, Integer> tallyStringKeys(String[] keys) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688989990;
    int mix = reversed ^ 0x29112726;
    int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> keyCounts = new LinkedHashMap<String, Integer>();

    for (int index = 0; index < limit; index++) {
      String rawKey = keys[index];
      if (rawKey != null) {
        rawKey.hashCode();
      }

      // Both shifts are unsigned, so neither carries the sign bit downward.
      int value = acc + ((acc >>> (state & 0x1F)) + (mix >>> (acc & 0x1F)));
      int field = state - (Integer.lowestOneBit(state) ^ mix);

      // Runs twice, with k equal to 1 and then 0.
      for (int k = 1; k >= 0; k--) {
        mix += seed * field;
        value ^= (Integer.reverseBytes(mix) ^ field) - (field + k) * 459;
      }

      int rotated = Integer.rotateLeft(mix, seed & 0x1F);
      int shift = field & 0x1F;
      int merged = value + (rotated + Integer.rotateLeft(mix, shift));
      acc = merged - (mix - seed - (Integer.lowestOneBit(seed) ^ field));
      state = field + Integer.rotateRight(mix, shift);

      String rawMarker = keys[index];
      String marker = (rawMarker == null ? "" : rawMarker.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1F);
      Integer prior = keyCounts.get(marker);
      keyCounts.put(marker, (prior == null) ? 1 : (prior + 1));
    }

    return keyCounts;
  }

  /**
   * Derives one weight per element of the first 32 and returns those weights sorted; the returned
   * array holds the derived weights, not the input values.
   */
  public int[] sortInts(int[] ints, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989881;
    int mix = reversed ^ 0x291126B9;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] weights = new int[len];

    for (int index = 0; index < len; index++) {
      int entry = ints[index];
      int base = mix - (((state | entry) ^ state & 0x7F) + (state + mix));
      int bits = acc - ((state + acc) * 63 - (Integer.highestOneBit(base) ^ state));
      int folded;
      // base << s equals base only when s is 0 or base is 0, because base * (2^s - 1) must vanish
      // modulo 2^32 and 2^s - 1 is odd; with the initial seed s is 9, so this branch needs base ==
      // 0.
      if (base << (seed & 0x1F) == base) {
        folded = bits + (base + entry) * 629 + (state >>> (entry & 0x1F));
      } else {
        folded = bits ^ entry ^ base * bits;
      }
      mix = base - (entry * state + Integer.rotateLeft(folded, folded & 0x1F));
      acc = folded ^ ((folded | seed) ^ folded & 0x382);
      state += (state ^ state) - Integer.rotateRight(mix, seed & 0x1F);
      weights[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
    }

    // Selection sort; largest first when descending.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // Strict comparison leaves best unchanged on ties, so the earliest of equal weights stays
        // chosen.
        if (descending ? weights[j] > weights[best] : weights[j] < weights[best]) {
          best = j;
        }
      }
      // When best still equals i this swaps an element with itself and changes nothing.
      int swap = weights[i];
      weights[i] = weights[best];
      weights[best] = swap;
    }

    return weights;
  }

  /**
   * Produces one int per element of the first 32, mixing the element with acc and mix that four
   * inner rounds stir before each element.
   */
  public int[] chainInts(int[] ints) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989957;
    int mix = reversed ^ 0x29112705;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] summary = new int[len];

    for (int index = 0; index < len; index++) {
      int entry = ints[index];

      for (int k = 4; k > 0; k--) {
        // mix ^= mix ^ acc leaves mix equal to acc.
        mix ^= mix ^ acc;
        acc ^= mix * acc + ((state | mix) ^ state & 0x1A1);
      }

      mix += Integer.reverse(mix) ^ mix;
      // The current entry enters acc directly; the next element's first inner round copies this
      // acc into mix, which is how earlier entries reach later outputs.
      acc = mix - entry;
      // Reads as (rotateLeft(acc, 2) + mix) ^ state.
      summary[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
    }

    return summary;
  }

  /**
   * Returns the last index among the first 32 candidates at which the derived code
   * (rotateLeft(acc, 6) + mix) ^ keyed equals seedHint, or -1 when none does.
   */
  public int indexOfMatchingSeed(int[] candidates, int seedHint) {
    int keyed = seed ^ seedHint;
    int reversed = Integer.reverseBytes(keyed);
    int acc = 688989953;
    int mix = reversed ^ 0x29112701;
    int span = (candidates == null) ? 0 : Math.min(candidates.length, 32);
    int foundIndex = -1;

    for (int index = 0; index < span; index++) {
      int option = candidates[index];
      // Adding keyed << s multiplies keyed by 1 + 2^s with wraparound; a shift of 0 doubles it.
      keyed += keyed << (acc & 0x1F);

      for (int k = 0; k < 2; k++) {
        // The product by 781 wraps, and the else branch runs only when it equals k exactly.
        if ((keyed + mix) * 781 != k) {
          acc = mix + mix - (acc ^ Integer.highestOneBit(seed));
        } else {
          mix ^= mix - seed + (keyed >> (k & 0x1F));
        }
      }

      mix -= (keyed << (mix & 0x1F)) - (keyed ^ acc);
      int echo = acc ^ (Integer.reverse(mix) ^ keyed);
      acc = echo + (mix - echo + (echo - echo));

      if ((Integer.rotateLeft(acc, 6) + mix ^ keyed) == seedHint) {
        foundIndex = index;
      }
    }

    return foundIndex;
  }

  /**
   * Hashes one int with seed through four and then two fixed rounds and returns exposure ^
   * (rotateLeft(acc, 23) - carry).
   */
  public int mixSeedValue(int input) {
    int keyed = input ^ seed;
    int ones = Integer.bitCount(keyed);
    int acc = 688989838;
    int mix = ones ^ 0x2911268E;
    // Parses as keyed ^ ((keyed + keyed) * 455 + (mix - 688989838)).
    int exposure = keyed ^ (keyed + keyed) * 455 + (mix - 688989838);
    // Parses as mix ^ (seed + mix).
    int seedValue = mix ^ seed + mix;

    for (int k = 4; k > 0; k--) {
      int reflected = Integer.reverse(seedValue) ^ exposure;
      exposure -= reflected ^ (exposure + seed) * 107;
      acc += seed + exposure - acc * seedValue;
    }

    // The shift distance is exposure's low five bits; the masked term reads (seed | acc) ^ (acc &
    // 0x3CE).
    int carry = seedValue + ((seedValue << (exposure & 0x1F)) - ((seed | acc) ^ acc & 0x3CE));

    for (int k = 0; k < 2; k++) {
      acc += carry ^ carry;
      exposure += carry + exposure + Integer.rotateRight(carry, acc & 0x1F);
    }

    return exposure ^ Integer.rotateLeft(acc, 23) - carry;
  }

  /**
   * Copies map into a new LinkedHashMap whose keys are prefix plus the original key plus a hex tag
   * from the running state, and whose values are String.valueOf of the originals.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688989589;
    int mix = reversed ^ 0x29112595;
    Map<String, String> out = new LinkedHashMap<String, String>();

    // A null map yields an empty map before any other work.
    if (map == null) {
      return out;
    }

    // A null prefix is treated as empty.
    String safePrefix = (prefix == null) ? "" : prefix;

    // Entries are visited in the source map's iteration order, and the output keeps that order.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below always has a string to work
      // on.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      Integer.rotateRight(state, seed & 0x1F);

      for (int k = 0; k < 2; k++) {
        mix = mix ^ state ^ (Integer.bitCount(seed) ^ mix);
      }

      // Reads as (lowestOneBit(mix) ^ state) + (mix ^ state) added to acc.
      acc += (Integer.lowestOneBit(mix) ^ state) + (mix ^ state);
      state ^= acc ^ state;

      for (int k = 1; k > 0; k--) {
        if ((acc + seed) * 221 == acc) {
          mix = (mix + mix) * 497 + ((seed | state) ^ state & 0xC8);
        } else {
          acc += (acc >>> (state & 0x1F)) + (acc << (acc & 0x1F));
        }
      }

      // Only the low five bits of the key's hash act here, as an unsigned shift distance.
      int folded = mix + Integer.rotateRight(acc, acc & 0x1F) - (acc >>> (keyHash & 0x1F));
      mix = folded ^ (folded ^ acc) - (folded + folded);

      // The tag is not masked, so it has one to eight hex digits; -1 would give "ffffffff". If two
      // entries produce the same new key, the later put replaces the earlier value.
      out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state),
          String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Same two phases as sortInts: one derived key per element of the first 32, then a selection
   * sort of those keys.
   */
  public int[] sortIntsCopy(int[] xs, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688990318;
    int mix = reversed ^ 0x2911286E;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] keys = new int[len];

    for (int index = 0; index < len; index++) {
      int entry = xs[index];
      int modulus = acc ^ Integer.lowestOneBit(mix);

      // rotateLeft(mix, r) equals 5 only when mix is rotateRight(5, r).
      if (Integer.rotateLeft(mix, modulus & 0x1F) == 5) {
        mix = modulus - seed - mix * state;
      } else {
        modulus -= (state >> (mix & 0x1F)) - (mix + modulus) * 5;
      }

      int weight = state - (modulus ^ seed);
      acc = entry + weight;
      int drift = weight + weight * mix;

      if (drift >> (drift & 0x1F) == 31) {
        drift -= mix * drift;
        mix += Integer.bitCount(seed) ^ acc;
      } else {
        // Reads as ((mix | acc) ^ (mix & 0x4F)) ^ (seed * mix).
        acc = (mix | acc) ^ mix & 0x4F ^ seed * mix;
      }

      state = drift - (seed + drift);
      // Reads as (rotateLeft(acc, 9) + mix) ^ state.
      keys[index] = Integer.rotateLeft(acc, 9) + mix ^ state;
    }

    // Selection sort; largest first when descending.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? keys[j] > keys[best] : keys[j] < keys[best]) {
          best = j;
        }
      }
      int swap = keys[i];
      keys[i] = keys[best];
      keys[best] = swap;
    }

    return keys;
  }

  /**
   * Maps each of the first 32 values to a new int: four rounds grow state and node, three
   * conditional rounds adjust state, and a blend sets acc and state for the output.
   */
  public int[] scrambleIntsAlt(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688990042;
    int mix = reversed ^ 0x2911275A;
    int depth = (values == null) ? 0 : Math.min(values.length, 32);
    int[] scrambled = new int[depth];

    for (int level = 0; level < depth; level++) {
      int value = values[level];
      int rotated = Integer.rotateRight(mix, acc & 0x1F);
      int node = acc ^ Integer.reverse(mix) ^ rotated;

      for (int k = 0; k < 4; k++) {
        // state * node wraps; state carries over from the previous element.
        state = state * node + (seed + mix);
        node -= (state + k) * 423 - (Integer.lowestOneBit(k) ^ mix);
      }

      mix -= Integer.rotateRight(node, seed & 0x1F) - seed * state;

      for (int k = 3; k > 0; k--) {
        // The first branch, the only place value is read, runs when state shifted right by mix &
        // 0x1F equals exactly 18.
        if (state >> (mix & 0x1F) == 18) {
          state -= (node + value) * 367 ^ mix + node;
        } else {
          state += Integer.highestOneBit(node) ^ mix ^ (node + node) * 53;
        }
      }

      // Parses as ((state + seed) * 941) ^ (state + state).
      int blended = (state + seed) * 941 ^ state + state;
      acc = node ^ (node << (node & 0x1F) ^ ((mix | node) ^ mix & 0x28B));
      state = blended ^ (acc ^ blended) + (blended + blended);
      scrambled[level] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
    }

    return scrambled;
  }

  /**
   * Runs one mixing round per element of the first 32 and packs the final state into a long.
   */
  public long foldLongs(long[] input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989829;
    int mix = ones ^ 0x29112685;
    int len = (input == null) ? 0 : Math.min(input.length, 32);

    for (int index = 0; index < len; index++) {
      long value = input[index];
      // A fresh two-lane buffer per element; lane 0 comes from state and acc, lane 1 from seed and
      // mix.
      int[] lanes = new int[2];
      mix += (mix + state) * 731 ^ ((state | acc) ^ state & 0x14E);
      lanes[0] = Integer.reverseBytes(state) ^ acc;
      lanes[1] = seed + mix;

      for (int k = 0; k < 2; k++) {
        int sum = lanes[k] + mix;
        mix = Integer.rotateLeft(mix, mix & 0x1F) ^ sum;
      }

      int folded = acc ^ acc - seed;
      state += state << (seed & 0x1F);
      acc = folded - (state + folded) * 63;
    }

    // Shift binds before & and & before ^, so the high 32 bits hold (rotateLeft(acc, 10) + mix) ^
    // state and the low 32 bits hold acc read as unsigned; the mask stops acc's sign extension
    // from flipping the high word.
    return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1/(|mix| + 1) to 128/(|mix| + 1), with
   * mix and the multiplier taken from a running state that each value's low raw bits feed.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688990028;
    int mix = reversed ^ 0x2911274C;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] scaled = new double[len];

    for (int index = 0; index < len; index++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values differing only
      // in sign, exponent or upper mantissa give the same bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int motion = state + state * acc ^ (Integer.lowestOneBit(bits) ^ acc ^ (mix ^ acc));

      for (int k = 1; k > 0; k--) {
        motion -= (motion + motion) * 23;
        acc = (seed + mix) * 969;
      }

      state = motion ^ (acc ^ bits ^ (motion ^ motion));
      acc += (bits ^ mix) + ((mix | acc) ^ mix & 0x284);

      for (int k = 0; k < 3; k++) {
        // For a positive seed, as the initial one is, this holds only when state - seed wraps past
        // Integer.MIN_VALUE.
        if (state - seed >= state) {
          state -= seed * state;
        } else {
          state += Integer.bitCount(seed) ^ mix;
        }
      }

      // The multiplier is 1..128 and the divisor at least 1, so the factor is positive: signs are
      // kept, zero stays zero, NaN and infinities pass through. Casting mix to double before abs
      // avoids the Integer.MIN_VALUE overflow of Math.abs(int).
      scaled[index] = values[index] * (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return scaled;
  }

  /**
   * Mixes the first 32 bytes of input under key and seed, emitting one byte per input from the low
   * eight bits of the running acc, mix and keyed.
   */
  public byte[] mixBytesWithKey(byte[] input, int key) {
    int keyed = key ^ seed;
    int reversed = Integer.reverse(keyed);
    int acc = 688990401;
    int mix = reversed ^ 0x291128C1;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] mixed = new byte[len];

    for (int index = 0; index < len; index++) {
      byte b = input[index];
      // Reads as ((keyed | keyed) ^ (keyed & 0x254)) - (acc + seed) * 385, XORed into mix.
      mix ^= ((keyed | keyed) ^ keyed & 0x254) - (acc + seed) * 385;
      int offset = acc - (mix + acc - ((acc | b) ^ acc & 0xE));

      // keyed * b is taken after b's sign extension and masked to two bits, so one of four updates
      // runs; the default arm covers the value 3.
      switch (keyed * b & 3) {
        case 0:
          mix += Integer.rotateLeft(mix, b & 0x1F) ^ seed * keyed;
          break;

        case 1:
          mix = (keyed + offset) * 577;
          break;

        case 2:
          keyed += (keyed << (keyed & 0x1F)) - (keyed ^ keyed);
          break;

        default:
          mix = mix ^ Integer.lowestOneBit(b) ^ offset >>> (keyed & 0x1F);
          break;
      }

      // folded depends on this byte through offset and through whichever switch arm ran.
      int folded = offset + (mix + offset) * 323;

      for (int k = 3; k >= 0; k--) {
        mix -= mix - mix;
        folded -= (mix + k) * 223;
      }

      // Reads as folded + (b + folded - (keyed + folded) * 469), with b sign-extended.
      acc = folded + (b + folded - (keyed + folded) * 469);
      // The cast keeps the low eight bits of (rotateLeft(acc, 13) - mix) ^ keyed.
      mixed[index] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ keyed);
    }

    return mixed;
  }

  /**
   * Splits the first 64 characters of input, left to right, into consecutive chunks, closing one
   * after each character where bit 2 of the running hash is clear; joined in order the chunks give
   * back those characters.
   */
  public String[] splitForward(String input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989835;
    int mix = ones ^ 0x2911268B;

    // A null input behaves like the empty string and yields an empty array.
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int index = 0; index < len; index++) {
      char ch = safe.charAt(index);
      mix = (mix ^ mix - mix - (state ^ state)) - ((state | ch) ^ state & 0x103) - ((state | seed) ^ state & 0xBB);
      // acc -= seed * acc multiplies acc by 1 - seed modulo 2^32.
      acc -= seed * acc;

      for (int k = 3; k > 0; k--) {
        int shift = acc & 0x1F;
        // Unsigned shift, compared as signed against acc.
        if (mix >>> shift < acc) {
          state *= acc;
        } else {
          mix -= Integer.rotateLeft(acc, shift) ^ (acc ^ state);
        }
      }

      state ^= Integer.rotateLeft(state, mix & 0x1F) ^ ((mix | ch) ^ mix & 0x3A7);
      // The character is appended before the cut test, so no chunk is ever empty.
      buf.append(ch);

      if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 4) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // Flushes the trailing partial chunk; skipped when the last character already closed one.
    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }

    // Copies the list into an array sized to the exact chunk count.
    String[] out = new String[chunks.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = chunks.get(i);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 inputs whose derived code (rotateLeft(688989486, 14)
   * - mix) ^ keyed equals target, or -1 when none does.
   */
  public int lastMatchingIndex(int[] input, int target) {
    int keyed = seed ^ target;
    int mix = Integer.reverse(keyed) ^ 0x2911252E;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int hit = -1;

    for (int index = 0; index < count; index++) {
      int entry = input[index];

      // (keyed >> 14) & 3 takes bits 14 and 15 of keyed, a value from 0 to 3.
      switch (keyed >> 14 & 3) {
        case 0:
          mix ^= seed * mix;
          break;

        case 1:
          mix = mix ^ seed ^ 688989486 + keyed;
          break;

        case 2:
          keyed += mix + keyed ^ (Integer.highestOneBit(seed) ^ mix);
          break;

        case 3:
          // The only arm that reads the entry, through its low five bits as a rotate distance.
          mix -= (mix + keyed) * 207 + Integer.rotateLeft(688989486, entry & 0x1F);
          break;

        default:
          keyed = Integer.rotateLeft(688989486, 14) - (keyed + 688989486);
          break;
      }

      int shifted = keyed - (688989486 + keyed);
      // The unsigned shift by mix's own low five bits is the only nonlinear step here.
      int balance = mix - (mix - seed + (mix >>> (mix & 0x1F)));
      mix = balance + (balance + 688989486);
      keyed = shifted * mix - mix * 688989486;

      if ((Integer.rotateLeft(688989486, 14) - mix ^ keyed) == target) {
        hit = index;
      }
    }

    return hit;
  }

  /**
   * Maps each of the first 32 ints to a new int by spreading the reversed entry into four terms,
   * folding them with state, then gating two more rounds on mix and gate.
   */
  public int[] rotateInts(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989532;
    int mix = reversed ^ 0x2911255C;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];

    for (int index = 0; index < count; index++) {
      // A fresh four-term buffer per element; each term is scaled by state and XORed into folded
      // in index order.
      int[] terms = new int[4];
      int entry = input[index];
      int folded = mix - ((Integer.reverse(entry) ^ mix) + (mix - mix));
      int shift = acc & 0x1F;
      terms[0] = folded >> shift;
      terms[1] = seed * folded;
      terms[2] = Integer.highestOneBit(folded) ^ state;
      terms[3] = Integer.rotateRight(folded, shift);

      for (int k = 0; k < 4; k++) {
        int scaled = terms[k] * state;
        folded = folded ^ Integer.bitCount(seed) ^ scaled;
      }

      // Reads as acc - ((acc + acc) * 617 - ((state | acc) ^ (state & 0x1DA))).
      int gate = acc - ((acc + acc) * 617 - ((state | acc) ^ state & 0x1DA));
      state -= Integer.reverseBytes(state) ^ state;
      mix = folded ^ ((seed | folded) ^ folded & 0x2E9);

      for (int k = 0; k < 2; k++) {
        // Compares mix rotated by gate's low five bits against gate; the first branch reads entry,
        // the second only state, mix and gate.
        if (Integer.rotateLeft(mix, gate & 0x1F) != gate) {
          mix ^= (state | entry) ^ state & 0x5C;
        } else {
          state += Integer.rotateRight(state, k & 0x1F) ^ mix + gate;
        }
      }

      // Arithmetic shift by seed's low five bits, 9 for the initial seed, so a negative state
      // stays negative.
      acc = state >> (seed & 0x1F);
      out[index] = Integer.rotateLeft(acc, 8) + mix ^ state;
    }

    return out;
  }

  /**
   * Walks the first 64 characters from last to first and closes a non-empty chunk whenever bits 0
   * and 2 of the running hash are both clear; joined in order the chunks spell those characters
   * reversed.
   */
  public String[] splitReversed(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688989449;
    int mix = reversed ^ 0x29112509;

    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int index = 0; index < len; index++) {
      // index 0 reads position len - 1, so for a string longer than 64 the walk starts at
      // character 63, not at the end; for "abc" it reads 'c', 'b', 'a'.
      char ch = safe.charAt(len - 1 - index);
      int square = acc + acc * acc;

      for (int k = 3; k >= 0; k--) {
        mix += square << (state & 0x1F);
        // k ends at 0, so after the loop state equals square, while mix has taken four shifted
        // copies of square.
        state = square ^ k;
      }

      state -= mix ^ square;
      // Rotate distance is seed's low five bits; square itself wraps on overflow.
      acc = square + Integer.rotateRight(square, seed & 0x1F);

      for (int k = 0; k < 2; k++) {
        mix -= state * seed + ((seed | mix) ^ mix & 0x2E9);
      }

      buf.append(ch);

      if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 5) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }

    String[] out = new String[chunks.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = chunks.get(i);
    }
    return out;
  }

  /**
   * Places the first 32 ints into buckets 0, 1 or 2 chosen by a running hash, storing each as val
   * ^ mix; buckets appear in first-use order and keep input order inside.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688989606;
    int mix = reversed ^ 0x291125A6;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int index = 0; index < count; index++) {
      int val = input[index];

      for (int k = 0; k < 3; k++) {
        acc ^= Integer.rotateLeft(state, acc & 0x1F);
        // Reads as mix - (acc * mix - (seed + acc)), products wrapping.
        mix -= acc * mix - (seed + acc);
      }

      int core = state + (seed + mix) * 585;
      int phase = mix ^ Integer.rotateLeft(mix, core & 0x1F) + acc * mix;
      acc -= ((core | phase) ^ core & 0x303) + core * acc;

      for (int k = 4; k > 0; k--) {
        // Signed comparison of a wrapping sum against phase picks which of core and phase this
        // round updates.
        if (seed + core <= phase) {
          core ^= Integer.rotateLeft(core, phase & 0x1F) + (Integer.reverseBytes(phase) ^ core);
        } else {
          int rotated = Integer.rotateLeft(acc, phase & 0x1F);
          phase = phase >>> (seed & 0x1F) ^ rotated;
        }
      }

      mix = phase + (core >>> (acc & 0x1F));
      state = core + acc;

      // Clearing the sign bit makes the operand non-negative, so % 3 gives 0, 1 or 2; without the
      // mask a negative operand could give -1 or -2.
      int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7FFFFFFF) % 3;
      List<Integer> group = groups.get(bucket);
      // A bucket's list is created the first time that bucket is chosen.
      if (group == null) {
        group = new ArrayList<Integer>();
        groups.put(bucket, group);
      }
      // Stores val XORed with the mix just computed, not the raw input.
      group.add(Integer.valueOf(val ^ mix));
    }

    return groups;
  }

  /**
   * Derives one code per element of the first 32, then insertion-sorts the codes inside the new
   * array and returns it.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989481;
    int mix = ones ^ 0x29112529;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] shifted = new int[len];

    for (int index = 0; index < len; index++) {
      int code = input[index];
      // Reads as acc - (acc ^ state ^ (reverse(seed) ^ mix)).
      acc -= acc ^ state ^ (Integer.reverse(seed) ^ mix);
      int low = state - (Integer.lowestOneBit(code) ^ acc);
      state = Integer.rotateRight(low, low & 0x1F) + code * mix;
      mix += acc - mix;

      for (int k = 3; k > 0; k--) {
        // Signed comparison of a small popcount XOR mix against state.
        if ((Integer.bitCount(state) ^ mix) >= state) {
          acc = Integer.reverse(mix) ^ mix;
        } else {
          mix ^= seed;
        }
      }

      // Reads as (rotateLeft(acc, 1) + mix) ^ state.
      shifted[index] = Integer.rotateLeft(acc, 1) + mix ^ state;
    }

    // Insertion sort; largest first when descending.
    for (int i = 1; i < len; i++) {
      // Holds the element being placed while entries that belong after it shift one slot right.
      int key = shifted[i];
      int j = i - 1;

      while (j >= 0) {
        // Strict comparisons stop at equal values, so equal codes keep their relative order.
        boolean cont = descending ? (shifted[j] < key) : (shifted[j] > key);
        if (!cont) {
          break;
        }
        shifted[j + 1] = shifted[j];
        j--;
      }

      // j + 1 is the slot just past the last entry that stayed put; j == -1 puts key at the front.
      shifted[j + 1] = key;
    }

    return shifted;
  }

  /**
   * Folds the first 16 rows, and the first 16 cells of each, into one packed long in row order,
   * left to right; null rows are skipped and short rows use their own length.
   */
  public long foldMatrix(int[][] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688989997;
    int mix = reversed ^ 0x2911272D;
    int limitRows = (input == null) ? 0 : Math.min(input.length, 16);

    for (int y = 0; y < limitRows; y++) {
      int[] row = input[y];
      // A null row leaves state, acc and mix unchanged.
      if (row == null) {
        continue;
      }

      int limitCols = Math.min(row.length, 16);
      for (int x = 0; x < limitCols; x++) {
        int val = input[y][x];
        // Four shift distances per cell; each is masked to five bits when applied.
        int[] shifts = { state + mix, state - state, mix >> (acc & 0x1F), (acc + acc) * 287 };

        for (int k = 0; k < 4; k++) {
          mix ^= (mix >>> (shifts[k] & 0x1F)) - (state ^ state);
        }

        int folded = acc ^ (acc + state) * 735;
        // The cell value acts only as a rotate distance through its low five bits, so values with
        // the same low five bits have the same effect.
        state ^= Integer.rotateLeft(mix, val & 0x1F) ^ mix - state;
        acc = folded ^ ((folded | state) ^ folded & 0xCE);
      }
    }

    // High word (rotateLeft(acc, 7) + mix) ^ state, low word acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Same two phases as insertionSortInts: one derived code per element of the first 32, then an
   * insertion sort of the codes.
   */
  public int[] insertionSortIntsAlt(int[] input, boolean descending) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989688;
    int mix = ones ^ 0x291125F8;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] mapped = new int[len];

    for (int index = 0; index < len; index++) {
      int val = input[index];

      for (int k = 0; k < 4; k++) {
        // Reads as state - ((state ^ mix) + (state + mix)), wrapping.
        state -= (state ^ mix) + (state + mix);
        mix ^= (Integer.reverseBytes(mix) ^ state) + (mix ^ k);
      }

      // The value enters acc here and its popcount enters state below.
      int folded = acc + (acc ^ val);
      acc = folded ^ ((seed | folded) ^ folded & 0x78);
      // state is rebuilt from the value's popcount and mix, replacing its previous value.
      state = (Integer.bitCount(val) ^ mix) + (mix ^ mix);
      mapped[index] = Integer.rotateLeft(acc, 10) + mix ^ state;
    }

    // Insertion sort; largest first when descending.
    for (int i = 1; i < len; i++) {
      int key = mapped[i];
      int j = i - 1;

      while (j >= 0) {
        boolean swap = descending ? (mapped[j] < key) : (mapped[j] > key);
        if (!swap) {
          break;
        }
        mapped[j + 1] = mapped[j];
        j--;
      }

      mapped[j + 1] = key;
    }

    return mapped;
  }

  /**
   * Hashes the first 64 characters of input from last to first, under key and seed, into one int;
   * a null or empty input returns a value built from the starting state alone.
   */
  public int hashStringReversed(String input, int key) {
    int keyed = key ^ seed;
    int reversed = Integer.reverse(keyed);
    int acc = 688989686;
    int mix = reversed ^ 0x291125F6;

    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);

    for (int index = 0; index < len; index++) {
      char ch = safe.charAt(len - 1 - index);
      int base = keyed + (mix ^ mix);
      int offset = base - Integer.rotateRight(base, base & 0x1F);

      // (acc + ch) * 637 wraps and is masked to 0..3, choosing one of four updates per character.
      switch ((acc + ch) * 637 & 3) {
        case 0:
          acc += Integer.rotateRight(offset, seed & 0x1F);
          break;

        case 1:
          offset -= (offset ^ mix) + (offset >> (seed & 0x1F));
          break;

        case 2:
          mix -= (mix | mix) ^ mix & 0x3B0 ^ offset - seed;
          break;

        case 3:
          // The character enters as a multiplier and, through its low five bits, as a rotate
          // distance.
          acc += mix * ch - Integer.rotateRight(mix, ch & 0x1F);
          break;

        default:
          offset -= mix - mix - (acc + acc);
          break;
      }

      // Parses as offset ^ (seed + acc).
      keyed = offset ^ seed + acc;
      mix = (mix ^ Integer.rotateRight(acc, ch & 0x1F) + (keyed >> (mix & 0x1F)))
          - ((Integer.bitCount(acc) ^ acc) + (keyed - keyed));
    }

    return Integer.rotateLeft(acc, 9) ^ keyed ^ mix;
  }

  /**
   * Derives one code per element of the first 32 and returns the codes selection-sorted.
   */
  public int[] selectionSortInts(int[] input, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989886;
    int mix = reversed ^ 0x291126BE;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] mapped = new int[len];

    for (int index = 0; index < len; index++) {
      int val = input[index];
      int base = acc - (mix << (mix & 0x1F));

      for (int k = 3; k > 0; k--) {
        state = (base ^ k) + ((mix ^ state) + state * seed);
      }

      int shift = val & 0x1F;
      int spread = mix + (Integer.rotateLeft(mix, shift) ^ mix >> shift);
      // (spread & 0x17E) ^ spread equals spread with the bits of 0x17E cleared.
      mix = spread & 0x17E ^ (spread | spread);
      // state += state + state triples state, wrapping on overflow.
      state += state + state;
      acc = base - (seed + base - base * base);

      for (int k = 4; k > 0; k--) {
        // The shifted value is signed, so any negative result takes the first branch.
        if (mix << (mix & 0x1F) < 17) {
          mix -= acc >> (state & 0x1F);
        } else {
          acc = (acc | state) ^ state & 0x1A5;
        }
      }

      // Reads as (rotateLeft(acc, 6) + mix) ^ state.
      mapped[index] = Integer.rotateLeft(acc, 6) + mix ^ state;
    }

    // Selection sort; largest first when descending.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? mapped[j] > mapped[best] : mapped[j] < mapped[best]) {
          best = j;
        }
      }
      int swap = mapped[i];
      mapped[i] = mapped[best];
      mapped[best] = swap;
    }

    return mapped;
  }

  /**
   * Counts labels of the trimmed element (empty for null) plus a one- or two-digit hex suffix, in
   * first-seen order over the first 32 elements.
   */
  public Map<String, Integer> tallyTrimmedHashes(String[] inputs) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989780;
    int mix = reversed ^ 0x29112654;
    int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int index = 0; index < limit; index++) {
      String raw = inputs[index];
      if (raw != null) {
        raw.hashCode();
      }

      int rotated = Integer.rotateLeft(state, acc & 0x1F);
      for (int k = 0; k < 4; k++) {
        rotated -= state >> (rotated & 0x1F);
      }

      // Parses as ((rotated + rotated * state) ^ (mix >>> s)) - (mix ^ state), since + binds
      // before >>> and >>> before ^.
      acc = (rotated + rotated * state ^ mix >>> (seed & 0x1F)) - (mix ^ state);

      String base = (inputs[index] == null) ? "" : inputs[index].trim();
      // The suffix is (rotateLeft(acc, 9) + mix) ^ state masked to 0..31.
      String label = base + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1F);
      Integer n = counts.get(label);
      counts.put(label, (n == null) ? 1 : (n + 1));
    }

    return counts;
  }

  /**
   * Folds up to 16 by 16 cells into a packed long like foldMatrix, but reads each row from its
   * last kept cell back to its first.
   */
  public long foldMatrixReversed(int[][] input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989602;
    int mix = ones ^ 0x291125A2;
    int limitRows = (input == null) ? 0 : Math.min(input.length, 16);

    for (int y = 0; y < limitRows; y++) {
      int[] row = input[y];
      if (row == null) {
        continue;
      }

      int limitCols = Math.min(row.length, 16);
      for (int x = 0; x < limitCols; x++) {
        // On a row of 20 cells limitCols is 16, so x = 0 reads cell 15 and cells 16 to 19 are
        // never read.
        int val = input[y][limitCols - 1 - x];
        int carry = mix + (((acc | val) ^ acc & 0x201) + (state + acc) * 549);
        int folded = state >>> (acc & 0x1F) ^ (Integer.lowestOneBit(seed) ^ carry);

        for (int k = 2; k >= 0; k--) {
          // Reads as ((carry | seed) ^ (carry & 0x24A)) == k.
          if (((carry | seed) ^ carry & 0x24A) == k) {
            carry = (folded | val) ^ folded & 0x1CF ^ folded << (folded & 0x1F);
          } else {
            folded += seed * carry ^ ((state | k) ^ state & 0x46);
          }
        }

        int merged = folded ^ (folded + folded) * 331 + (folded ^ carry);
        mix = carry - ((carry | merged) ^ carry & 0x3DC ^ (state + val) * 807);
        // Reads as ((merged | mix) ^ (mix & 0x3E2)) ^ ((val + merged) * 953).
        acc = (merged | mix) ^ mix & 0x3E2 ^ (val + merged) * 953;
      }
    }

    // High word (rotateLeft(acc, 31) + mix) ^ state, low word acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Folds the first 32 longs into one packed long, reducing each value to 32 bits before mixing.
   */
  public long foldLongArray(long[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688990303;
    int mix = reversed ^ 0x2911285F;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);

    for (int index = 0; index < limit; index++) {
      long entry = values[index];
      // XORing the high half into the low half before the cast lets both halves affect digest, the
      // same folding Long.hashCode uses.
      int digest = (int) (entry ^ (entry >>> 32));
      int carry = mix + (((acc | mix) ^ acc & 0x62) + (state + mix) * 173);
      int offset;

      // Signed comparison of a wrapping product against digest.
      if (acc * carry >= digest) {
        offset = acc ^ acc * state - ((carry | acc) ^ carry & 0x1BD);
        carry -= carry + state;
      } else {
        offset = acc - (state - acc);
      }

      mix = carry ^ (Integer.lowestOneBit(offset) ^ state ^ state * offset);
      // offset ^ offset cancels, so acc becomes (digest + mix) * 67.
      acc = offset ^ offset ^ (digest + mix) * 67;
    }

    // High word (rotateLeft(acc, 14) + mix) ^ state, low word acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Derives one code per element of the first 32 and returns the codes insertion-sorted.
   */
  public int[] insertionSortCopy(int[] input, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989546;
    int mix = reversed ^ 0x2911256A;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] sorted = new int[len];

    for (int index = 0; index < len; index++) {
      int val = input[index];

      for (int k = 3; k > 0; k--) {
        // acc - state may wrap; the test is on the wrapped value against k.
        if (acc - state < k) {
          mix = state * mix - ((mix | state) ^ state & 0x365);
        } else {
          state += (seed + mix) * 167 ^ (state + mix) * 121;
        }
      }

      int folded = (mix ^ mix * state - mix * mix) - Integer.rotateLeft(acc, acc & 0x1F);
      int sum = seed + folded;
      // The value enters only here, as the rotate distance of folded through its low five bits.
      mix = folded + (Integer.rotateLeft(folded, val & 0x1F) ^ sum);
      // Multiplies acc by 1 - seed modulo 2^32.
      acc -= seed * acc;
      sorted[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
    }

    // Insertion sort; largest first when descending.
    for (int i = 1; i < len; i++) {
      int key = sorted[i];
      int j = i - 1;

      while (j >= 0) {
        boolean swapNeeded = descending ? (sorted[j] < key) : (sorted[j] > key);
        if (!swapNeeded) {
          break;
        }
        sorted[j + 1] = sorted[j];
        j--;
      }

      sorted[j + 1] = key;
    }

    return sorted;
  }

  /**
   * Computes one packed long per element of the first 32 and returns running XOR prefixes: entry i
   * is the XOR of the packed words for elements 0 through i.
   */
  public long[] accumulateLongs(int[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688990166;
    int mix = reversed ^ 0x291127D6;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    long[] sums = new long[len];
    // Starts at 0, the identity for XOR, so the first entry equals the first packed word.
    long running = 0L;

    for (int index = 0; index < len; index++) {
      int val = input[index];
      int carry = mix ^ (acc >> (state & 0x1F)) + state * state;
      // Unsigned shift by the value's low five bits; this is where the input enters.
      acc ^= acc >>> (val & 0x1F);

      switch (state - state & 3) {
        case 0:
          state -= (Integer.highestOneBit(state) ^ acc) - (Integer.highestOneBit(seed) ^ acc);
          break;

        case 1:
          acc -= carry + carry - state * acc;
          break;

        case 2:
          carry ^= (carry + state) * 981 ^ ((carry | state) ^ carry & 0x39B);
          break;

        default:
          acc += state * seed + (acc << (seed & 0x1F));
          break;
      }

      int merged = state ^ acc;
      mix = carry ^ Integer.highestOneBit(state) ^ merged;
      // High word rotateLeft(acc, 2) ^ state ^ mix, low word acc as unsigned, XORed into the
      // running prefix.
      running ^= (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      sums[index] = running;
    }

    return sums;
  }

  /**
   * Scales the first 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 taken from a running
   * state fed by each value's low raw bits.
   */
  public double[] scaleDoublesMix(double[] input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989638;
    int mix = ones ^ 0x291125C6;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    double[] mixed = new double[len];

    for (int index = 0; index < len; index++) {
      int bits = (int) Double.doubleToLongBits(input[index]);
      state += acc + acc ^ Integer.rotateRight(acc, seed & 0x1F);
      int doubled = state + state;
      int folded = mix - ((mix ^ state) + doubled);

      for (int k = 0; k < 2; k++) {
        // doubled * 223 wraps; the test is on the wrapped product.
        if (doubled * 223 >= 7) {
          acc ^= doubled * 963 ^ acc - seed;
        } else {
          acc -= seed * acc;
        }
      }

      mix = folded - Integer.rotateLeft(state, folded & 0x1F);
      // Parses as acc ^ ((state >>> s) + ((bits | mix) ^ (mix & 0x56))).
      int merged = acc ^ (state >>> (seed & 0x1F)) + ((bits | mix) ^ mix & 0x56);
      acc = merged ^ merged;
      // The factor is positive, so signs are kept and zero, NaN and infinities keep their kind.
      mixed[index] = input[index] * (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return mixed;
  }

  /**
   * Returns min(input, 64) packed longs, none when input is zero or negative, built from seed and
   * input with a running state while idx counts down from count - 1 to 0.
   */
  public List<Long> listLongs(int input) {
    int keyed = seed ^ input;
    int reversed = Integer.reverse(keyed);
    int acc = 688990227;
    int mix = reversed ^ 0x29112813;
    List<Long> out = new ArrayList<Long>();
    // Clamps to 0..64: input -5 gives an empty list, 3 gives idx values 2, 1, 0, and 100 gives 64
    // entries.
    int count = Math.min(64, Math.max(0, input));

    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      int offset = keyed ^ ((keyed | mix) ^ keyed & 0x2F1) + (acc >>> (acc & 0x1F));
      int shift = idx & 0x1F;

      // idx runs up to 63 but is masked to five bits as a rotate distance; the two low bits of the
      // rotated mix pick one of four updates.
      switch (Integer.rotateLeft(mix, shift) & 3) {
        case 0:
          mix ^= (acc << (seed & 0x1F)) + (offset + idx) * 509;
          break;

        case 1:
          mix ^= (acc ^ offset) - (offset & 0x264 ^ (offset | acc));
          break;

        case 2:
          mix ^= offset ^ offset ^ mix * acc;
          break;

        default:
          Integer.rotateLeft(acc, seed & 0x1F);
          break;
      }

      keyed = (mix + idx) * 63;

      // Reads as ((acc | keyed) ^ (acc & 0x2C1)) == mix.
      if (((acc | keyed) ^ acc & 0x2C1) == mix) {
        mix += idx ^ mix;
        acc += (keyed + mix) * 77 - (keyed >>> shift);
      } else {
        keyed ^= (seed + acc) * 947;
      }

      mix += Integer.rotateLeft(keyed, acc & 0x1F);
      // High word rotateLeft(acc, 21) ^ keyed ^ mix, low word acc as unsigned, boxed to Long.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ keyed ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
    }

    return out;
  }

  /**
   * Encodes the first 64 characters as a string of equal length whose characters run from space to
   * '_', each picked by a running hash that the current and all earlier characters feed.
   */
  public String encodeString(String input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989987;
    int mix = ones ^ 0x29112723;

    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    StringBuilder buf = new StringBuilder();

    for (int index = 0; index < len; index++) {
      char ch = safe.charAt(index);
      // The character enters as a multiplier and, through its low five bits, as a rotate distance;
      // state * ch wraps.
      state += state * ch + Integer.rotateLeft(mix, ch & 0x1F);
      int base = acc + (Integer.lowestOneBit(state) ^ mix);
      // With the initial seed the shift is 9, so shifted is base times 512 with wraparound.
      int shifted = base << (seed & 0x1F);
      int shift = mix & 0x1F;
      int spread = base + (shifted + Integer.rotateLeft(mix, shift));
      acc = spread ^ state - seed + Integer.rotateLeft(spread, shift);
      // Reads as mix + mix + state - ((acc | mix) ^ (acc & 0x99)), added to mix.
      mix += mix + state - ((acc | mix) ^ acc & 0x99);

      // Map into the printable range starting at the space character.
      buf.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3F) + 32));
    }

    // Each six-bit value v became char 32 + v, so v = 33 gave 'A' and v = 63 gave '_'.
    return buf.toString();
  }

  /**
   * Walks the first 64 characters from last to first and closes a chunk after each character where
   * bit 0 of the running hash is 0; chunks are non-empty and join to the walked characters in
   * reverse order.
   */
  public List<String> splitReversedWords(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688990075;
    int mix = reversed ^ 0x2911277B;

    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int index = 0; index < len; index++) {
      // Same indexing as splitReversed: the walk starts at position len - 1.
      char ch = safe.charAt(len - 1 - index);
      state ^= mix * mix ^ state << (seed & 0x1F);

      // Parses as (mix - ch) & 3, choosing one of four updates.
      switch (mix - ch & 3) {
        case 0:
          state += Integer.rotateRight(state, mix & 0x1F);
          break;

        case 1:
          mix ^= acc - mix ^ seed + mix;
          break;

        case 2:
          state = Integer.rotateLeft(mix, acc & 0x1F) - (state - mix);
          break;

        default:
          mix ^= acc ^ ch;
          break;
      }

      // Reads as ((acc | seed) ^ (acc & 0x27D)) ^ ((acc + seed) * 347), subtracted from acc.
      acc -= (acc | seed) ^ acc & 0x27D ^ (acc + seed) * 347;
      mix = mix + seed - (seed + acc) * 541;
      buf.append(ch);

      if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 1) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // Flushes the trailing partial chunk; an empty input returns an empty list.
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts;
  }

  /**
   * Scales the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127 from a running state;
   * the value's low raw bits steer one shift in the conditional rounds.
   */
  public double[] scaleDoublesAlt(double[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688989872;
    int mix = reversed ^ 0x291126B0;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    double[] mapped = new double[len];

    for (int index = 0; index < len; index++) {
      int bits = (int) Double.doubleToLongBits(input[index]);
      int base = state - ((acc | state) ^ acc & 0x348);
      int low = base - ((acc + acc) * 623 + (base >>> (mix & 0x1F)));

      for (int k = 4; k > 0; k--) {
        // Holds when XORing mix with low's lowest set bit gives back low.
        if ((Integer.lowestOneBit(low) ^ mix) == low) {
          mix -= (acc >> (bits & 0x1F)) - (mix << (acc & 0x1F));
        } else {
          acc += mix ^ mix;
        }
      }

      mix -= Integer.lowestOneBit(low) ^ acc;
      // Parses as rotateRight(acc, low & 0x1F) ^ (acc >>> (acc & 0x1F)).
      state = Integer.rotateRight(acc, low & 0x1F) ^ acc >>> (acc & 0x1F);
      // The factor is positive, so every result keeps its input's sign.
      mapped[index] = input[index] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return mapped;
  }

  /**
   * Folds the first 32 longs into a packed long; each long is reduced to a 32-bit digest that
   * steers one arithmetic shift.
   */
  public long foldLongsAlt(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989799;
    int mix = reversed ^ 0x29112667;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);

    for (int index = 0; index < limit; index++) {
      long entry = values[index];
      // Folds the high half into the low half so both affect digest.
      int digest = (int) (entry ^ (entry >>> 32));

      switch ((acc + acc) * 123 & 3) {
        case 0:
          mix = (acc ^ mix) - (mix ^ mix);
          break;

        case 1:
          state = (state + mix) * 877;
          break;

        case 2:
          mix = Integer.reverseBytes(mix) ^ state;
          break;

        case 3:
          mix += state ^ mix;
          break;

        default:
          state = state - seed + mix * mix;
          break;
      }

      int spread = state - mix * mix;
      // digest acts only through its low five bits, as the arithmetic shift distance of acc.
      int merged = acc ^ Integer.rotateLeft(spread, seed & 0x1F) + (acc >> (digest & 0x1F));
      state = spread ^ (spread + merged) * 491;
      acc = merged ^ (Integer.reverse(mix) ^ merged) + (merged ^ merged);
      mix = acc >> (mix & 0x1F);
    }

    // High word (rotateLeft(acc, 10) + mix) ^ state, low word acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Walks up to 16 by 16 cells in row order, updating acc and state per cell, and packs the result
   * into a long.
   */
  public long foldMatrixAlt(int[][] input) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x291128B5;
    int limitRows = (input == null) ? 0 : Math.min(input.length, 16);

    for (int y = 0; y < limitRows; y++) {
      int[] row = input[y];
      if (row == null) {
        continue;
      }

      int limitCols = Math.min(row.length, 16);
      for (int x = 0; x < limitCols; x++) {
        int val = input[y][x];
        int base = acc - (0x291128B5 ^ acc);
        int folded = (base ^ seed) - (base >>> (seed & 0x1F));
        acc = Integer.reverseBytes(folded) ^ folded ^ folded;
        Integer.rotateLeft(state, val & 0x1F);

        for (int k = 0; k < 3; k++) {
          acc -= (688990389 + state) * 933 ^ acc + 688990389;
        }

        // The cell value enters state through (val + acc) * 285, added to a masked fold of acc.
        state = ((acc | 0x291128B5) ^ acc & 0x36F) + (val + acc) * 285;
      }
    }

    // Precedence makes the low word 688990389 & 0xFFFFFFFFL, a constant, so only the high word
    // rotateLeft(688990389, 4) ^ state ^ acc depends on the input.
    return (long) (Integer.rotateLeft(688990389, 4) ^ state ^ acc) << 32 ^ 688990389 & 0xFFFFFFFFL;
  }

  /**
   * Computes the gcd of |left| and |right| after each is raised by a small hash-derived amount
   * plus one, then XORs it with hash terms; the result is a long because an adjusted magnitude can
   * exceed Integer.MAX_VALUE.
   */
  public long gcdMix(int left, int right) {
    int keyed = left ^ right ^ seed;
    int ones = Integer.bitCount(keyed);
    int acc = 688989468;
    int mix = ones ^ 0x2911251C;
    int shift = mix & 0x1F;

    // Parses as (keyed >> shift) & 3, a value from 0 to 3.
    switch (keyed >> shift & 3) {
      case 0:
        Integer.rotateLeft(mix, shift);
        break;

      case 1:
        acc = 688989468 - (mix + 688989468);
        break;

      case 2:
        mix ^= (keyed + 688989468) * 963 ^ (mix + 688989468) * 945;
        break;

      default:
        mix -= Integer.lowestOneBit(keyed) ^ mix;
        break;
    }

    int[] shifts = new int[4];
    // Unsigned shift of acc by its own low five bits.
    int high = acc >>> (acc & 0x1F);
    int spread = acc + (high + high) * 607;
    int folded = mix - (mix + mix - (spread + spread) * 413);
    shifts[0] = (seed | spread) ^ spread & 0xD4;
    shifts[1] = folded >>> (left & 0x1F);
    shifts[2] = spread + high;
    shifts[3] = folded - folded;

    // Each round uses a shift term's low five bits as both the rotate and the shift distance.
    for (int k = 0; k < 4; k++) {
      folded ^= Integer.rotateRight(spread, shifts[k] & 0x1F) - (folded >> (shifts[k] & 0x1F));
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (high & 0xFF) + 1 makes the dividend at least 1.
    long dividend = Math.abs((long) left) + (high & 0xFF) + 1L;
    // The divisor is at least 1 too, so the first modulo never divides by zero.
    long divisor = Math.abs((long) right) + (spread & 0xFF) + 1L;

    // Euclid's algorithm on the adjusted magnitudes.
    while (true) {
      // Example with adjusted values 14 and 21: the pair goes (14, 21), (21, 14), (14, 7), (7, 0),
      // then previous = 7 is the gcd returned before the XOR.
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        // The int XOR term is sign-extended to long, so a negative term also flips the gcd's upper
        // 32 bits.
        return previous ^ (high ^ Integer.rotateLeft(spread, 14) ^ folded);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Computes one packed long per element of the first 32 and returns running XOR prefixes, so
   * entry i folds the packed words of elements 0 through i.
   */
  public long[] accumulateLongsAlt(int[] input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989602;
    int mix = ones ^ 0x291125A2;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    long[] accum = new long[len];
    long sequence = 0L;

    for (int index = 0; index < len; index++) {
      int val = input[index];
      int rotated = Integer.rotateLeft(mix, acc & 0x1F);

      for (int k = 2; k > 0; k--) {
        // The rotate distance is the masked sum state + (...), since & binds after + and -; the
        // value enters through (rotated + val) * 611.
        state = Integer.rotateRight(mix,
            state + (((rotated | mix) ^ rotated & 0x1F0) - (rotated + val) * 611) & 0x1F)
            ^ (Integer.bitCount(seed) ^ rotated);
      }

      acc = rotated - (state - mix + (rotated >>> (seed & 0x1F)));
      mix = mix - seed + (mix & 0x14D ^ (mix | val)) + (val + state) * 827;
      // state ^= x ^ state leaves state equal to highestOneBit(mix).
      state ^= Integer.highestOneBit(mix) ^ state;
      // High word (rotateLeft(acc, 15) - mix) ^ state, low word acc as unsigned, XORed into the
      // running prefix.
      sequence ^= (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
      accum[index] = sequence;
    }

    return accum;
  }

  /**
   * Maps each of the first 32 ints to a new int by adding four terms into mix, running three
   * subtraction rounds, then folding with acc and seed.
   */
  public int[] mixIntsWithPair(int[] input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989824;
    int mix = ones ^ 0x29112680;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] mixed = new int[len];

    for (int index = 0; index < len; index++) {
      // A fresh four-term buffer per element; term 2 is where the value enters directly.
      int[] terms = new int[4];
      int val = input[index];
      terms[0] = seed ^ acc;
      terms[1] = state ^ state;
      terms[2] = mix + val;
      terms[3] = (state | mix) ^ state & 0xF0;

      for (int k = 0; k < 4; k++) {
        mix += terms[k] + state;
      }

      int base = acc + ((Integer.reverse(val) ^ state) - (state + mix));

      for (int k = 3; k > 0; k--) {
        // Parses as mix - ((state - mix) ^ (state - val)) - (base + state).
        mix = mix - (state - mix ^ state - val) - (base + state);
      }

      int folded = mix + ((mix | mix) ^ mix & 0x10A ^ (Integer.reverseBytes(mix) ^ mix));
      acc = base * seed;
      mix = folded - seed + (acc >> (folded & 0x1F));
      // Reads as rotateLeft(acc, 6) ^ state ^ mix.
      mixed[index] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
    }

    return mixed;
  }

  /**
   * Derives one code per element of the first 32 through a three-way switch, then insertion-sorts
   * the codes.
   */
  public int[] insertionSortMixed(int[] input, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989898;
    int mix = reversed ^ 0x291126CA;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] sorted = new int[len];

    for (int index = 0; index < len; index++) {
      int val = input[index];
      int base = state ^ (acc + state ^ acc * state);
      int folded;

      // Parses as (seed + base) & 3; the default arm covers 2 and 3.
      switch (seed + base & 3) {
        case 0:
          folded = base ^ ((mix | base) ^ mix & 0x1B8 ^ (base ^ val));
          break;

        case 1:
          folded = base - (Integer.highestOneBit(acc) ^ base ^ ((seed | mix) ^ mix & 0x1E1));
          break;

        default:
          folded = base ^ (Integer.rotateRight(base, acc & 0x1F) - (Integer.lowestOneBit(acc) ^ base));
          break;
      }

      int merged = folded ^ (acc ^ acc);
      // The value enters through its bit reversal XORed with mix.
      state = merged + (Integer.rotateLeft(merged, merged & 0x1F) - (Integer.reverse(val) ^ mix));
      int spread = acc + (Integer.reverse(state) ^ acc ^ val * mix);
      acc = spread - ((state | spread) ^ state & 0x3E1);
      // Reads as (rotateLeft(acc, 16) - mix) ^ state.
      sorted[index] = Integer.rotateLeft(acc, 16) - mix ^ state;
    }

    // Insertion sort; largest first when descending.
    for (int i = 1; i < len; i++) {
      int key = sorted[i];
      int j = i - 1;

      while (j >= 0) {
        boolean swap = descending ? (sorted[j] < key) : (sorted[j] > key);
        if (!swap) {
          break;
        }
        sorted[j + 1] = sorted[j];
        j--;
      }

      sorted[j + 1] = key;
    }

    return sorted;
  }

  /**
   * Hashes one int with seed through three conditional rounds and four multiply rounds and returns
   * rotateLeft(folded * merged, 15) + folded, XORed with merged.
   */
  public int mixIntWithCarry(int input) {
    int keyed = seed ^ input;
    int ones = Integer.bitCount(keyed);
    int acc = 688989447;
    int mix = ones ^ 0x29112507;
    // Parses as mix + ((mix << 7) ^ (keyed - 688989447)).
    int folded = mix + (mix << 7 ^ keyed - 688989447);

    for (int k = 0; k < 3; k++) {
      // Signed test, so a negative folded takes the else branch.
      if ((Integer.lowestOneBit(k) ^ folded) >= 16) {
        acc ^= Integer.lowestOneBit(folded) ^ keyed;
      } else {
        folded = (acc << (folded & 0x1F)) - (acc + acc);
      }
    }

    for (int k = 4; k > 0; k--) {
      // acc * input wraps; the input also enters merged below.
      acc += acc * input - (Integer.highestOneBit(acc) ^ acc);
      keyed -= folded + acc + ((seed | keyed) ^ keyed & 0x61);
    }

    int doubled = acc + acc;
    int merged = doubled - (keyed - (acc ^ input) - input) + ((input | folded) ^ folded & 0x2E3 ^ doubled);
    return Integer.rotateLeft(folded * merged, 15) + folded ^ merged;
  }

  /**
   * Scales the first 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 and mix chosen by a
   * four-way switch on base.
   */
  public double[] scaleDoublesWithSeed(double[] input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688990309;
    int mix = ones ^ 0x29112865;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    double[] mixed = new double[len];

    for (int index = 0; index < len; index++) {
      int bits = (int) Double.doubleToLongBits(input[index]);
      int spread = mix ^ Integer.rotateRight(mix, state & 0x1F);
      int base = state - ((state | seed) ^ state & 0x366);

      // Reads as ((acc | base) ^ (acc & 0x1D4)) >= spread, a signed comparison.
      if (((acc | base) ^ acc & 0x1D4) >= spread) {
        acc -= base - (spread - (acc >>> (base & 0x1F)));
      } else {
        acc = spread + base;
      }

      mix = base + base;

      // Parses as (base >>> s) & 3, so one of four arms runs; only arm 2 reads the value's bits.
      switch (base >>> (seed & 0x1F) & 3) {
        case 0:
          mix += Integer.rotateLeft(base, mix & 0x1F) ^ (mix >>> (acc & 0x1F));
          break;

        case 1:
          mix = seed * base;
          break;

        case 2:
          mix += (mix * bits) ^ (mix << (mix & 0x1F));
          break;

        default:
          acc += Integer.rotateLeft(base, seed & 0x1F) + acc * mix;
          break;
      }

      // The value's low five bits set the arithmetic shift of acc.
      state = base + ((acc >> (bits & 0x1F)) + (acc + base) * 727);
      mixed[index] = input[index] * (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return mixed;
  }

  /**
   * Computes one packed long per element of the first 32 and returns running XOR prefixes of them.
   */
  public long[] accumulateLongsBits(int[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688990376;
    int mix = reversed ^ 0x291128A8;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    long[] packed = new long[len];
    long lane = 0L;

    for (int index = 0; index < len; index++) {
      int val = input[index];
      int low = Integer.lowestOneBit(mix) ^ acc;

      // Runs once with k = 0, so acc << 0 adds acc to itself.
      for (int k = 0; k < 1; k++) {
        low -= (seed | low) ^ low & 0x120;
        acc += (acc << (k & 0x1F)) + (low + state) * 141;
      }

      int high = state ^ Integer.highestOneBit(state) ^ (acc + acc) * 81;
      int shifted = acc - Integer.rotateLeft(acc, low & 0x1F);
      int spread = high + ((high ^ 1) + ((low | low) ^ low & 0xDA));
      mix = low ^ seed + shifted - (spread + spread) * 607;
      state = spread - (Integer.lowestOneBit(spread) ^ shifted);
      // Parses as shifted ^ (rotateLeft(mix, s) - val * state); this is where the value enters.
      acc = shifted ^ Integer.rotateLeft(mix, state & 0x1F) - val * state;

      // High word (rotateLeft(acc, 31) + mix) ^ state, low word acc as unsigned.
      lane ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
      packed[index] = lane;
    }

    return packed;
  }

  /**
   * Same gcd-and-XOR scheme as gcdMix; the dividend is raised by (base & 0xFF) + 1 and the divisor
   * by (folded & 0xFF) + 1.
   */
  public long gcdMixAlt(int left, int right) {
    int keyed = left ^ right ^ seed;
    Integer.bitCount(keyed);
    int base = keyed + 688989595;
    // seed * 688989595 wraps; scaled is the same for every call while seed is unchanged.
    int scaled = seed * 688989595;
    int spread = Integer.reverseBytes(688989595) ^ base ^ (base + base) * 401;
    int folded;

    // spread ^ (spread & 0x336) equals spread with the bits of 0x336 cleared, and that is compared
    // against scaled.
    if (((spread | spread) ^ spread & 0x336) != scaled) {
      folded = spread + left + scaled * scaled;
    } else {
      folded = spread - ((scaled ^ left) + (spread + base) * 691);
    }

    long dividend = Math.abs((long) left) + (base & 0xFF) + 1L;
    long divisor = Math.abs((long) right) + (folded & 0xFF) + 1L;

    // Euclid's algorithm on the adjusted magnitudes.
    while (true) {
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        // Parses as previous ^ (base ^ (rotateLeft(folded, 5) - scaled)), with the int term
        // sign-extended.
        return previous ^ (base ^ Integer.rotateLeft(folded, 5) - scaled);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Two squaring rounds stir keyed, a branch on left shapes offset and branch, and the gcd of the
   * adjusted magnitudes is XORed with spread ^ (rotateLeft(tail, 28) - offset).
   */
  public long gcdMixRounds(int left, int right) {
    int keyed = left ^ right ^ seed;
    int reversed = Integer.reverse(keyed);
    int square = 688989797;
    int mix = reversed ^ 0x29112665;

    for (int k = 0; k < 2; k++) {
      // The square wraps modulo 2^32.
      square = keyed * keyed;
      keyed += (keyed ^ square) - (keyed + keyed);
    }

    int base = keyed ^ mix + seed;
    int offset = (mix ^ Integer.reverseBytes(seed)) - (Integer.lowestOneBit(square) ^ square);
    int branch;

    // Signed comparison of the rotated base against left.
    if (Integer.rotateRight(base, seed & 0x1F) > left) {
      // offset -= offset - seed leaves offset equal to seed.
      offset -= offset - seed;
      branch = square - (square * seed - (offset - seed));
    } else {
      branch = square - (square ^ base);
    }

    int folded = base - ((Integer.reverse(base) ^ offset) - branch * branch);
    int spread = folded + (Integer.rotateRight(branch, folded & 0x1F) - Integer.rotateRight(folded, seed & 0x1F));
    // Parses as branch ^ ((branch ^ left) - branch * left).
    int tail = branch ^ (branch ^ left) - branch * left;
    long dividend = Math.abs((long) left) + (spread & 0xFF) + 1L;
    long divisor = Math.abs((long) right) + (tail & 0xFF) + 1L;

    // Euclid's algorithm on the adjusted magnitudes.
    while (true) {
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        // The int term is sign-extended before the XOR with the long gcd.
        return previous ^ (spread ^ Integer.rotateLeft(tail, 28) - offset);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Walks the first 64 characters from last to first, closing a chunk after each character where
   * the two low bits of the running hash are both zero; chunks are non-empty and join to the
   * walked characters in reverse.
   */
  public List<String> splitOnHashLow(String input) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int acc = 688989828;
    int mix = ones ^ 0x29112684;

    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int index = 0; index < len; index++) {
      char ch = safe.charAt(len - 1 - index);

      // Parses as (state + mix) & 3; the default arm covers 2 and 3.
      switch (state + mix & 3) {
        case 0:
          mix += Integer.rotateLeft(state, ch & 0x1F);
          break;

        case 1:
          state ^= mix + mix;
          break;

        default:
          mix += (state + acc) * 841;
          break;
      }

      acc -= acc - mix + (Integer.reverseBytes(state) ^ mix);
      int sum = acc + mix + (state + acc);
      int diff = sum - (sum + mix);
      // Reads as diff + (((diff | seed) ^ (diff & 0x24A)) ^ ((diff + acc) * 843)).
      state = diff + ((diff | seed) ^ diff & 0x24A ^ (diff + acc) * 843);
      mix ^= (mix + state) * 315 - (Integer.highestOneBit(seed) ^ acc);
      buf.append(ch);

      if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 3) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts;
  }

  /**
   * Counts labels of trimmed elements plus a one- or two-digit hex suffix from a state that each
   * element's hashCode feeds, in first-seen order over the first 32.
   */
  public Map<String, Integer> tallyIndexHashes(String[] inputs) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989661;
    int mix = reversed ^ 0x291125DD;
    int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int index = 0; index < limit; index++) {
      String raw = inputs[index];
      // String.hashCode follows a formula fixed by the Java specification, so suffixes repeat
      // across runs for the same seed and inputs.
      int h = (raw == null) ? 0 : raw.hashCode();
      int base = acc + (state + acc ^ mix + mix);

      for (int k = 0; k < 3; k++) {
        // base and h stay fixed inside the loop, so every round sets mix to the same value.
        mix = (base + h) * 507;
        state ^= (base + state) * 129 ^ mix - state;
      }

      int folded = base - ((base | mix) ^ base & 0x360);
      state ^= h + state + (state - state);
      acc = folded + (Integer.rotateRight(state, state & 0x1F) + Integer.rotateRight(folded, folded & 0x1F));
      mix -= acc - state;

      String label = (inputs[index] == null ? "" : inputs[index].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x1F);
      Integer n = counts.get(label);
      counts.put(label, (n == null) ? 1 : (n + 1));
    }

    return counts;
  }

  /**
   * Mixes key and other with seed into one int; from the loop's second pass on, acc is
   * rotateLeft(keyed, seed & 0x1F) and mix is that plus key.
   */
  public int rotateMix(int key, int other) {
    int keyed = other ^ key ^ seed;
    int ones = Integer.bitCount(keyed);
    int acc = 688989980;
    int mix = ones ^ 0x2911271C;

    // The product wraps; the branch runs when it exceeds keyed as a signed int.
    if ((688989980 + key) * 159 > keyed) {
      mix = mix & 0x89 ^ (mix | seed);
      keyed = Integer.rotateRight(keyed, seed & 0x1F) + (keyed >>> (key & 0x1F));
    }

    for (int i = 0; i < 3; i++) {
      mix = acc + key;
      acc = Integer.rotateLeft(keyed, seed & 0x1F);
    }

    int left = Integer.rotateLeft(mix, key & 0x1F) ^ (acc ^ acc);
    int right = keyed ^ keyed - acc;
    // Parses as (rotateLeft(acc, 14) - left) ^ (right + key * right).
    return Integer.rotateLeft(acc, 14) - left ^ right + key * right;
  }

  /**
   * Gcd-and-XOR as in gcdMix; four conditional rounds shape folded and carry, then (folded & 0xFF)
   * + 1 and (base & 0xFF) + 1 raise the two magnitudes.
   */
  public long gcdMixBranch(int left, int right) {
    int keyed = left ^ right ^ seed;
    int ones = Integer.bitCount(keyed);
    int acc = 688989631;
    int mix = ones ^ 0x291125BF;

    for (int k = 2; k > 0; k--) {
      if ((Integer.lowestOneBit(mix) ^ acc) > 30) {
        mix -= mix * keyed;
      } else {
        acc ^= keyed + mix;
      }
    }

    int base = acc - (Integer.bitCount(seed) ^ keyed);
    int carry = (mix | keyed) ^ keyed & 0xEA;
    int folded = keyed - ((base | carry) ^ base & 0x242);

    for (int k = 4; k > 0; k--) {
      // Reads as ((folded | k) ^ (folded & 0x15E)) <= base, a signed comparison.
      if (((folded | k) ^ folded & 0x15E) <= base) {
        carry += (folded + left) * 517 - (seed ^ folded);
      } else {
        folded ^= (carry + base) * 95;
      }
    }

    long dividend = Math.abs((long) left) + (folded & 0xFF) + 1L;
    long divisor = Math.abs((long) right) + (base & 0xFF) + 1L;

    // Euclid's algorithm on the adjusted magnitudes.
    while (true) {
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        // Parses as previous ^ (folded ^ (rotateLeft(base, 11) - carry)).
        return previous ^ (folded ^ Integer.rotateLeft(base, 11) - carry);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Feeds input through mixIntAlt of a new HashMixer3, then mixes that result with seed through a
   * four-way switch and a two-way branch.
   */
  public int mixIntViaHelper(int input) {
    // A new HashMixer3 is created on every call.
    int helper = new HashMixer3().mixIntAlt(input);
    int keyed = seed ^ helper;
    Integer.bitCount(keyed);
    int acc = 688989611;
    int base = 688989611 + seed - keyed * seed;
    int folded = keyed >> (seed & 0x1F) ^ base + (0x291125AB ^ base);

    // 688989611 is 3 modulo 4, so the case is (3 * keyed) & 3; keyed = 1 gives 3 and the default
    // arm.
    switch (688989611 * keyed & 3) {
      case 0:
        acc = 0x291125AB ^ (688989611 + folded) * 247 + (folded >> 11);
        break;

      case 1:
        acc = 688989611 + (folded * folded + ((folded | keyed) ^ folded & 0x1E0));
        break;

      case 2:
        keyed += folded - 688989611 ^ keyed * keyed;
        break;

      default:
        keyed ^= Integer.rotateLeft(688989611, 11) + (seed + 688989611);
        break;
    }

    // Signed comparison, so any negative masked value takes the first branch.
    if (((seed | acc) ^ acc & 0x2C6) < 31) {
      keyed ^= keyed - keyed ^ (acc + acc) * 597;
    } else {
      acc += (acc + acc) * 537;
    }

    int merged = folded - helper ^ keyed;
    // Parses as merged ^ (rotateLeft(acc - rotateRight(merged, folded & 0x1F), 14) + folded).
    return merged ^ Integer.rotateLeft(acc - Integer.rotateRight(merged, folded & 0x1F), 14) + folded;
  }

  /**
   * Gcd-and-XOR as in gcdMix; (keyed & 0xFF) + 1 and (folded & 0xFF) + 1 raise the magnitudes, and
   * the gcd is XORed with keyed ^ rotateLeft(folded, 1) ^ tail.
   */
  public long gcdMixReverse(int left, int right) {
    int keyed = left ^ right ^ seed;
    int mix = Integer.reverse(keyed) ^ 0x29112836;
    int acc = 0x29112836 ^ mix + seed + (seed + keyed);

    // Runs exactly once.
    for (int k = 1; k > 0; k--) {
      mix = Integer.reverse(keyed) ^ acc;
      acc += ((mix | seed) ^ mix & 0x246) + (mix - seed);
    }

    // acc ^ reverse(acc) equals its own bit reversal, since bits i and 31 - i both hold a_i ^
    // a_(31-i).
    int folded = acc ^ Integer.reverse(acc) ^ (keyed ^ keyed);
    int tail = mix ^ folded * mix;
    long dividend = Math.abs((long) left) + (keyed & 0xFF) + 1L;
    long divisor = Math.abs((long) right) + (folded & 0xFF) + 1L;

    // Euclid's algorithm on the adjusted magnitudes.
    while (true) {
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        return previous ^ (keyed ^ Integer.rotateLeft(folded, 1) ^ tail);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Counts labels of trimmed elements plus a one- or two-digit hex suffix from the running state,
   * in first-seen order over the first 32.
   */
  public Map<String, Integer> tallyTrimmedKeys(String[] inputs) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 688990238;
    int mix = reversed ^ 0x2911281E;
    int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int index = 0; index < limit; index++) {
      String raw = inputs[index];
      int h = (raw == null) ? 0 : raw.hashCode();
      int base = state * mix ^ acc;
      // base * base wraps modulo 2^32.
      state = base * base;

      for (int k = 3; k > 0; k--) {
        // seed ^ mix is signed, so any negative value is at most k and multiplies base by h, the
        // only place the string's hash enters.
        if ((seed ^ mix) <= k) {
          base *= h;
        } else {
          mix ^= base + state;
        }
      }

      int folded = base - (state - state);
      acc = folded + (state ^ folded);

      for (int k = 3; k > 0; k--) {
        acc ^= Integer.rotateLeft(acc, mix & 0x1F) - (acc << (acc & 0x1F));
        state -= (acc | state) ^ acc & 0x132;
      }

      String key = (inputs[index] == null ? "" : inputs[index].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x1F);
      Integer n = counts.get(key);
      counts.put(key, (n == null) ? 1 : (n + 1));
    }

    return counts;
  }

  /**
   * Scales the first 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 and mix an arithmetic
   * shift of acc.
   */
  public double[] scaleDoublesShifted(double[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 688989478;
    int mix = reversed ^ 0x29112526;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    double[] total = new double[len];

    for (int index = 0; index < len; index++) {
      int bits = (int) Double.doubleToLongBits(input[index]);
      int base = acc ^ mix - acc;
      acc = base - (base + seed ^ (base + seed) * 969);

      // acc and mix take the value's bits only when its low 32 raw bits differ from
      // highestOneBit(seed) ^ state.
      if ((Integer.highestOneBit(seed) ^ state) != bits) {
        acc = (acc ^ bits) - Integer.rotateLeft(acc, bits & 0x1F);
        mix ^= mix * bits + (state ^ Integer.reverseBytes(bits));
      }

      // state is reset from seed and mix on every element.
      state = seed + mix;

      for (int k = 4; k > 0; k--) {
        // Idle rounds.
      }

      // Arithmetic shift by state's low five bits keeps acc's sign in mix.
      mix = acc >> (state & 0x1F);
      // The factor is positive, so signs are kept and zero, NaN and infinities keep their kind.
      total[index] = input[index] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7F) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }

    return total;
  }
}
