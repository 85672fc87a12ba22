package app.hash16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash21.IntMixer;

/**
 * Deterministic mixing routines over ints, strings and arrays; arrays are capped at 32
 * elements and strings at 64 characters.
 */
public final class HashMixer3 {
  /**
   * Starting value that every routine folds in. No method here writes it, so equal inputs give
   * equal outputs only while callers leave this public field unchanged.
   */
  public int state = 640336;
  public final long seed;

  public HashMixer3() {
    seed = 641409750L;
  }

  /**
   * Returns the index of the last element whose mixed value equals target, because the loop never
   * breaks. Returns -1 for null, empty or no match, and looks only at the first 32 elements.
   */
  public int findMatchingIndex(int[] values, int target) {
    int h = state ^ target;
    int reverse = Integer.reverse(h);
    int acc = 641410671;
    int mix = reverse ^ 0x263b266f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h ^ (state * h ^ (acc + acc) * 759);
      h = t + (t + t);
      if ((Integer.highestOneBit(h) ^ mix) > h) {
        acc = h & 0x255 ^ (h | acc) ^ (mix + acc) * 291 ^ acc;
        h = acc + v + (Integer.reverseBytes(v) ^ mix);
      } else {
        acc += acc + h;
      }
      mix = acc + acc + (mix - (acc - acc) + h) * 465;
      int diff = h - acc;
      int sel = diff & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc += acc ^ acc;
          } else {
            h += diff;
          }
        } else {
          mix += h - h + (h << (state & 0x1f));
        }
      } else {
        h = mix - v + (h & 0x20c ^ (h | h));
      }
      // + binds before ^, so this compares (rotateLeft(acc, 27) + mix) ^ h with target. Later
      // matches overwrite found.
      if ((Integer.rotateLeft(acc, 27) + mix ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * The output holds one derived value per input (at most 32), sorted; the input values themselves
   * are not sorted. Null input gives an empty array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int h = state;
    int acc = 0x263b268a ^ Integer.bitCount(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state ^ acc;
      int shift = v & 0x1f;
      int m = t + (h << shift);
      int rotated = Integer.rotateRight(acc, m & 0x1f);
      acc += rotated - (h - state);
      int k = m + ((Integer.lowestOneBit(state) ^ m) - (m - v));
      int d = h - (h + k);
      if (((acc | v) ^ acc & 0x48) < d) {
        k += state + k ^ (d ^ v);
        h = d - ((k >> shift) - (Integer.bitCount(v) ^ d));
      } else {
        h = d ^ (k + d) * 59 + (v ^ k);
      }
      out[i] = Integer.rotateLeft(k, 17) + acc ^ h;
    }

    // Insertion sort; with at most 32 entries it makes at most 496 comparisons.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // Strict comparisons in both directions stop at equal keys, so equal values keep their
      // relative order.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      // The scan stops one slot below the insertion point, so step back up before storing.
      j++;
      out[j] = key;
    }

    return out;
  }

  /**
   * Walks the first 32 values from last to first. Each value lands in a bucket keyed 0..15. The
   * map keeps buckets in the order they are first hit, and each stored entry is v ^ mix, not v
   * itself.
   */
  public Map<Integer, List<Integer>> bucketize(int[] values) {
    int h = state;
    int bitCount = Integer.bitCount(h);
    int acc = 641409852;
    int mix = bitCount ^ 0x263b233c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      // - binds before &, so this is (mix - state) & 3, always 0..3.
      int sel = mix - state & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h -= mix ^ acc;
          } else {
            acc -= (Integer.bitCount(state) ^ acc) - state * acc;
          }
        } else {
          acc = h ^ state ^ mix * h;
        }
      } else {
        mix += mix ^ acc;
      }
      int t = h + (h * acc ^ mix + v);
      h = t - (state + mix + (t ^ t));
      acc ^= (acc | v) ^ acc & 0x9f;
      // Clearing the sign bit before % keeps the key in 0..15; a negative dividend would give a
      // negative remainder.
      int key = ((Integer.rotateLeft(acc, 21) + mix ^ h) & 0x7fffffff) % 16;

      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }

      bucket.add(v ^ mix);
    }

    return out;
  }

  /**
   * Euclid's algorithm on two offset operands, then XORed with mixed state.
   */
  public long gcd(int a, int b) {
    int[] parts = new int[2];
    int h = a ^ b ^ state;
    int m = (Integer.reverseBytes(h) ^ 0x263b25f4) + (h - a);
    parts[0] = m - state;
    parts[1] = h - h;
    for (int i = 0; i < 2; i++) {
      h += (parts[i] ^ m) + (Integer.lowestOneBit(m) ^ h);
    }
    int k = m + (m ^ a) ^ Integer.rotateLeft(641410548, a & 0x1f);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
    // keeps left at least 1.
    long left = Math.abs((long) a) + (h & 0xff) + 1L;
    // right is at least 245, so the loop runs at least once. For example, if h & 0xff were 9, then
    // a = 10 and b = 5 give gcd(20, 250) = 10 before the final XOR.
    long right = Math.abs((long) b) + 244 + 1L;
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int on the right is sign-extended to long, so a negative mix flips all of the upper
        // 32 bits of the gcd.
        return prev ^ (h ^ Integer.rotateLeft(641410548, 25) + k);
      }
      // The remainder is strictly smaller than left, so the loop always ends.
      right = prev % left;
    }
  }

  /**
   * Returns one mixed byte per input byte, for at most 32 bytes; null gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int h = key ^ state;
    int reverse = Integer.reverse(h);
    int acc = 641409886;
    int mix = reverse ^ 0x263b235e;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h ^ (acc ^ mix) - (acc - state);
      acc -= state + acc + Integer.rotateRight(mix, b & 0x1f);
      // Parsed as (acc - mix) & 3.
      int sel = acc - mix & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix += (b + t) * 891 - (t - t);
            } else {
              mix = t * acc;
              int d = acc - t;
              mix -= d;
            }
          } else {
            int d = b + mix - (t >>> (acc & 0x1f));
            mix -= d;
          }
        } else {
          t += (state | mix) ^ mix & 0x9f;
        }
      } else {
        acc = (t | mix) ^ t & 0x7a;
      }
      h = t & 0x24f ^ (t | t);
      // The narrowing cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ h);
    }

    return out;
  }

  /**
   * Returns 0..64 values: a negative count gives an empty list, and counts above 64 give 64.
   */
  public List<Long> generateHashes(int count) {
    int h = state ^ count;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641410399;
    int mix = reverseBytes ^ 0x263b255f;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      int t = h + (((h | mix) ^ h & 0x369) + (mix + mix) * 971);
      // Parsed as (mix + t) & 3.
      int sel = mix + t & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            acc ^= ((mix | t) ^ mix & 0x1c3) - (t - mix);
          } else if (sel != 3) {
            t = t ^ mix ^ (Integer.highestOneBit(state) ^ t);
          } else {
            t += (acc ^ acc) + (t << (mix & 0x1f));
          }
        } else {
          t += acc << (mix & 0x1f);
        }
      } else {
        t ^= (state | mix) ^ mix & 0x50;
      }
      acc -= Integer.rotateLeft(mix, t & 0x1f);
      h = t - Integer.rotateLeft(t, acc & 0x1f);
      // High 32 bits come from the mixed expression and low 32 from acc. The 0xffffffffL mask
      // stops a negative acc from sign-extending over the high half; acc = -1 gives
      // 0x00000000FFFFFFFF, not all ones.
      out.add((long) (Integer.rotateLeft(acc, 24) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Copies entries in the source map's iteration order. Each key gets the prefix plus an unpadded
   * hex suffix of 1 to 8 characters. The mixing carries over between entries, so the same key can
   * get a different suffix at a different position. Keys that end up equal overwrite earlier ones.
   */
  public Map<String, String> prefixHashKeys(Map<String, String> entries, String prefix) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641409787;
    int mix = reverse ^ 0x263b22fb;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, not null.
    if (entries == null)
      return out;
    if (prefix == null)
      prefix = "";

    for (Map.Entry<String, String> e : entries.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();
      int t = h ^ ((h | mix) ^ h & 0x20e);

      for (int r = 0; r < 4; r++) {
        if (Integer.rotateRight(acc, mix & 0x1f) >= acc) {
          acc ^= acc - acc;
        } else {
          acc += (t + mix) * 539;
        }
      }

      acc += (Integer.highestOneBit(mix) ^ acc) + (acc + mix) * 335;
      h = (Integer.highestOneBit(state) ^ mix) - (state + mix) * 427;
      mix ^= hashCode * mix;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ h), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Reads the first 64 characters from last to first. Joined together, the parts give those
   * characters reversed; the parts are never empty, and empty or null input gives an empty array.
   */
  public String[] splitString(String s) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641409912;
    int mix = reverse ^ 0x263b2378;
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      if (acc - mix >= acc) {
        int rotated = Integer.rotateRight(acc, state & 0x1f);
        h = rotated + (((mix | rotated) ^ mix & 0x388) + rotated * c);
      } else {
        mix -= state + acc;
      }

      for (int j = 0; j < 2; j++) {
        acc ^= acc >>> (acc & 0x1f) ^ ((mix | c) ^ mix & 0x111);
        mix += ((acc | mix) ^ acc & 0x20b) - (acc + mix);
      }

      int zero = mix - mix;
      int t = acc + (zero + h) * 481;
      mix = zero ^ (zero >> (state & 0x1f) ^ Integer.rotateRight(h, t & 0x1f));
      acc = t + (((h | t) ^ h & 0x1ba) + (t >>> (c & 0x1f)));
      cur = cur.append(c);
      // Splits after this character when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(acc, 18) ^ h ^ mix) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing piece that no split closed.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Like sortInts: derived values, one per input (at most 32), then sorted with a stable insertion
   * sort.
   */
  public int[] sortIntsByOrder(int[] values, boolean descending) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641410195;
    int mix = reverse ^ 0x263b2493;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix ^ (h ^ mix);
      acc -= (h + v) * 957;
      int u = t ^ acc + t;
      mix = u ^ (u + u) * 675;
      int sel = (Integer.lowestOneBit(mix) ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            mix ^= h ^ v;
          } else {
            h ^= ((acc | acc) ^ acc & 0x28a) + (h ^ acc);
          }
        } else {
          h ^= h + h ^ acc * mix;
        }
      } else {
        mix ^= h << (acc & 0x1f);
      }
      r[i] = Integer.rotateLeft(acc, 28) - mix ^ h;
    }

    for (int i = 1; i < n; i++) {
      int y = r[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? r[j] < y : r[j] > y); j--) {
        r[j + 1] = r[j];
      }
      j++;
      r[j] = y;
    }

    return r;
  }

  /**
   * Sixteen bins. Each of the first 64 characters, read last to first, adds 1 to 4 to one bin, so
   * the total is between the length and four times the length.
   */
  public int[] histogramChars(String s) {
    int h = state;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641410672;
    int mix = reverseBytes ^ 0x263b2670;
    if (s == null)
      s = "";
    int length = Math.min(s.length(), 64);
    int[] out = new int[16];

    for (int i = 0; i < length; i++) {
      char c = s.charAt(length - 1 - i);

      int t = acc ^ mix << (c & 0x1f);
      int stuff = t + (t + c) * 203;
      int stage;
      if (((c | stuff) ^ stuff & 0x259) < stuff) {
        mix ^= (stuff + stuff) * 509;
        stage = (mix >>> (stuff & 0x1f)) + state * h;
      } else {
        stage = stuff ^ stuff;
      }

      acc = stuff ^ stage;
      mix ^= (state ^ h) + (h + mix) * 585;
      // Masking the sign bit keeps the index in 0..15, and (mix & 3) + 1 gives the 1..4 increment.
      out[((Integer.rotateLeft(acc, 14) - mix ^ h) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }

    return out;
  }

  /**
   * Returns the last matching index or -1, over at most 32 elements.
   */
  public int findMatchingSlot(int[] values, int target) {
    int h = state ^ target;
    int reverse = Integer.reverse(h);
    int acc = 641410046;
    int mix = reverse ^ 0x263b23fe;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h -= (acc | state) ^ acc & 0x3e1;
      mix = mix << (mix & 0x1f) ^ acc >> (state & 0x1f);
      for (int j = 0; j < 2; j++) {
        mix += acc >>> (mix & 0x1f);
      }
      for (int r = 0; r < 4; r++) {
        mix = mix + (Integer.rotateLeft(mix, v & 0x1f) - (mix - h)) ^ acc >> (state & 0x1f);
      }
      acc += Integer.rotateRight(mix, h & 0x1f) + (mix << (acc & 0x1f));
      if ((Integer.rotateLeft(acc, 11) - mix ^ h) == target)
        found = i;
    }
    return found;
  }

  /**
   * Six bins, filled the same way as histogramChars: the index is in 0..5 and each step adds 1..4.
   */
  public int[] charBuckets(String s) {
    int h = state;
    int acc = Integer.reverseBytes(h) ^ 0x263b26b7;
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    int[] out = new int[6];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = h - (641410743 + c) ^ (641410743 + acc ^ 0x263b2632);
      int u = acc + Integer.rotateLeft(acc, acc & 0x1f);
      for (int j = 0; j < 4; j++) {
        if (t + t == t) {
          t = (u << (c & 0x1f)) - (Integer.bitCount(state) ^ u);
        } else {
          u = (641410743 << (t & 0x1f)) - 1566256626;
        }
      }
      acc = u ^ u + u - (t >>> (t & 0x1f));
      h = t - ((t ^ t) - (acc + 641410743) * 755);
      out[((Integer.rotateLeft(641410743, 31) ^ h ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
    }

    return out;
  }

  /**
   * The output has one character per input character, up to 64, taken in reverse order.
   */
  public String encodeString(String input) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641410046;
    int seedMix = reverse ^ 0x263b23fe;
    String s = input != null ? input : "";
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      seedMix = Integer.rotateRight(acc, seedMix & 0x1f) ^ (h + h) * 589;
      h -= acc - seedMix ^ h - c;
      acc = acc + (h >> (state & 0x1f)) ^ Integer.reverseBytes(h);
      for (int j = 4; j > 0; j--) {
        if (h * j <= j) {
          h += Integer.rotateLeft(seedMix, c & 0x1f);
        } else {
          seedMix += acc << (acc & 0x1f) ^ (acc + j) * 93;
        }
      }

      // Masking to 6 bits and adding 32 keeps every output char in 32..95: 0 becomes a space and
      // 63 becomes '_'.
      out.append((char) (((Integer.rotateLeft(acc, 12) ^ h ^ seedMix) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Each output is the XOR of all packed values up to that index, so out[i] ^ out[i - 1] recovers
   * step i's value.
   */
  public long[] xorChainLongs(int[] values) {
    int h = state;
    int bitCount = Integer.bitCount(h);
    int acc = 641410062;
    int mix = bitCount ^ 0x263b240e;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long last = 0L;

    for (int i = 0; i < len; i++) {
      int k = values[i];
      mix ^= Integer.rotateRight(mix, state & 0x1f) - (mix + mix) * 27;
      acc ^= acc ^ (Integer.lowestOneBit(acc) ^ mix);
      mix -= acc >>> (mix & 0x1f);
      int t = h - (mix + k - h * k);
      for (int r = 0; r < 3; r++) {
        if (t + acc <= acc) {
          t += Integer.reverseBytes(k) ^ t;
        } else {
          acc -= (state ^ mix) - (mix + mix);
        }
      }
      int u = acc ^ Integer.bitCount(k);
      int w = u + (mix ^ state);
      acc = w ^ mix + w - mix * w;
      h = t ^ state + t - (mix ^ acc);
      last ^= (long) (Integer.rotateLeft(acc, 16) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = last;
    }

    return out;
  }

  /**
   * Same scheme as bucketize, but with keys 0..9 held in a TreeMap, so buckets iterate in
   * ascending key order.
   */
  public Map<Integer, List<Integer>> bucketizeSorted(int[] values) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641409852;
    int mix = reverse ^ 0x263b233c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      int t = h ^ (acc & 0x66 ^ (acc | acc));
      int u = ((mix | t) ^ mix & 0x3c4) + (t + v);
      acc = u - (state * mix + (u + t) * 429);
      h = t - ((Integer.bitCount(acc) ^ t) - (acc >> (v & 0x1f)));
      mix ^= (mix + mix) * 209 + (mix ^ h);
      int key = ((Integer.rotateLeft(acc, 1) + mix ^ h) & 0x7fffffff) % 10;

      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }

      bucket.add(v ^ mix);
    }

    return out;
  }

  /**
   * Nine bins; each of the first 64 characters, read last to first, adds 1..4 to one bin.
   */
  public int[] histogramNine(String s) {
    int h = state;
    int bitCount = Integer.bitCount(h);
    int acc = 641410017;
    int mix = bitCount ^ 0x263b23e1;
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    int[] out = new int[9];

    for (int i = 0; i < len; i++) {
      int[] terms = new int[4];
      char c = s.charAt(len - 1 - i);
      terms[0] = (h + c) * 615;
      terms[1] = mix - mix;
      terms[2] = Integer.bitCount(c) ^ acc;
      terms[3] = acc * mix;
      for (int k = 0; k < 4; k++) {
        int item = terms[k];
        acc += (h + item) * 409 + (acc - item);
      }
      acc = (acc ^ (acc >>> (h & 0x1f) ^ ((acc | h) ^ acc & 0x2d8))) - (mix + mix) * 309;
      h -= (Integer.reverseBytes(state) ^ h) + (acc + mix);
      mix *= h;
      out[((Integer.rotateLeft(acc, 4) + mix ^ h) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }

    return out;
  }

  /**
   * Same splitting scheme as splitString, returned as a list. A split happens when bits 0 and 2 of
   * the mixed value are clear.
   */
  public List<String> splitToList(String s) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641410478;
    int mix = reverse ^ 0x263b25ae;
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int shift = acc & 0x1f;
      int t;
      if (acc << shift < h) {
        t = Integer.rotateLeft(mix, h & 0x1f) ^ acc - state;
        mix = ((mix | t) ^ t & 0x1d5) + Integer.rotateRight(mix, mix & 0x1f);
      } else {
        t = h - ((mix + h) * 153 - (mix << shift));
      }
      int u = mix - Integer.rotateRight(mix, state & 0x1f);
      for (int j = 0; j < 3; j++) {
        acc = u ^ u;
      }
      int charShift = c & 0x1f;
      mix = u + (Integer.rotateLeft(t, charShift) ^ u - state);
      acc = acc + u + (u >>> charShift) ^ (Integer.rotateLeft(mix, t & 0x1f) ^ mix + mix);
      h = t ^ acc;
      cur = cur.append(c);
      if (((Integer.rotateLeft(acc, 28) - mix ^ h) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Hashes at most the first 64 characters, last to first. A null string hashes the same as an
   * empty one.
   */
  public int hashString(String s, int key) {
    int h = key ^ state;
    int bitCount = Integer.bitCount(h);
    int hash = 641410238;
    int bit = bitCount ^ 0x263b24be;
    if (s == null)
      s = "";
    int length = Math.min(s.length(), 64);

    for (int i = 0; i < length; i++) {
      char c = s.charAt(length - 1 - i);

      for (int j = 0; j < 2; j++) {
        int t = h ^ c;
        h = (h + state) * 857 ^ t;
        bit += h << (hash & 0x1f);
      }
      int stage;
      if ((hash ^ hash) > 0) {
        stage = hash ^ (hash - state ^ Integer.rotateRight(bit, bit & 0x1f));
      } else {
        stage = h & 0x317 ^ h;
      }
      int rotated = Integer.rotateRight(h, c & 0x1f);
      bit -= rotated ^ (h + state) * 917;
      h = h + (h - c + (stage + stage) * 557) - (bit - state);

      hash = stage + ((bit << (stage & 0x1f)) + (h ^ h));
    }

    return Integer.rotateLeft(hash, 6) + bit ^ h;
  }

  /**
   * Returns the last matching index or -1, over at most 32 elements.
   */
  public int findMatchingPosition(int[] values, int target) {
    int h = state ^ target;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641410213;
    int mix = reverseBytes ^ 0x263b24a5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.rotateRight(h, v & 0x1f);
      for (int j = 0; j < 4; j++) {
        acc ^= Integer.rotateLeft(h, mix & 0x1f);
      }
      int t = h * mix + (Integer.reverse(v) ^ mix);
      h = t + (Integer.highestOneBit(v) ^ t);
      mix += state;
      if ((Integer.rotateLeft(acc, 21) ^ h ^ mix) == target)
        found = i;
    }
    return found;
  }

  public int mixInt(int x) {
    // Builds a new IntMixer on every call, and its result feeds all later steps.
    int y = new IntMixer().mixSingle(x);
    int h = state ^ y;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641409881;
    int bit = reverseBytes ^ 0x263b2359;
    int t;
    if (641409881 >>> (state & 0x1f) > h) {
      acc = 641409881 - (h ^ bit);
      t = bit ^ (bit << (state & 0x1f) ^ (h + h) * 967);
    } else {
      t = bit + (Integer.rotateLeft(641409881, h & 0x1f) ^ (Integer.bitCount(641409881) ^ bit));
    }

    int[] buf = new int[4];
    int p = (acc >>> (h & 0x1f)) + (t + state) * 875;
    int q = ((p | acc) ^ p & 0x32b) - (acc << (y & 0x1f));
    int r = q - (p - y + (p ^ q));
    int sum = h - ((Integer.highestOneBit(h) ^ r) - (state + r));
    int u = p + (sum - y ^ r + r);

    buf[0] = Integer.rotateLeft(r, u & 0x1f);
    buf[1] = sum - state;
    buf[2] = r - sum;
    buf[3] = r + u;

    for (int i = 0; i < 4; i++) {
      sum -= Integer.reverseBytes(buf[i]) ^ r;
    }

    return Integer.rotateLeft(r, 10) - u ^ sum;
  }

  public int mixValue(int x) {
    int t = state ^ x;
    int rev = Integer.reverse(t) ^ 0x263b2554;
    int acc = (rev >>> (t & 0x1f)) - (t + state) * 173;
    int mix = (rev >>> (rev & 0x1f)) + ((0x263b2554 | acc) ^ 0x154) ^ rev;
    for (int i = 0; i < 2; i++) {
      acc ^= 641410388 - x;
      mix ^= (mix ^ acc) - ((mix | 0x263b2554) ^ mix & 0x3b5);
    }
    int u = mix + (acc + 641410388) * 637;
    int w = acc + (acc - u);
    int d = u + (x ^ u ^ (w ^ u));
    int result;
    if ((d + state) * 363 > w) {
      w -= state ^ 0x263b2554;
      result = d * w;
    } else {
      result = w - state ^ 641410388 - d;
    }
    return Integer.rotateLeft(641410388 - result, 6) ^ w ^ d;
  }

  /**
   * Prefix XOR like xorChainLongs: out[i] ^ out[i - 1] is step i's packed value.
   */
  public long[] xorChainLongsAlt(int[] values) {
    int h = state;
    int reverse = Integer.reverse(h);
    int acc = 641409810;
    int mix = reverse ^ 0x263b2312;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long last = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int r = 3; r > 0; r--) {
        if ((Integer.reverse(state) ^ acc) == r) {
          mix ^= acc >> (state & 0x1f);
        } else {
          acc -= acc * acc;
        }
      }
      h ^= Integer.rotateRight(acc, mix - (mix << (state & 0x1f)) & 0x1f);
      mix = acc - state ^ (v ^ acc);
      last ^= (long) (Integer.rotateLeft(acc, 1) + mix ^ h) << 32 ^ acc & 0xffffffffL;
      out[i] = last;
    }

    return out;
  }

  /**
   * Same contract as prefixHashKeys: source order, prefix, key, hex suffix, and later duplicates
   * overwrite earlier ones.
   */
  public Map<String, String> prefixHashKeysMixed(Map<String, String> entries, String prefix) {
    int h = state;
    int bitCount = Integer.bitCount(h);
    int acc = 641410742;
    int mix = bitCount ^ 0x263b26b6;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null)
      return out;
    if (prefix == null)
      prefix = "";

    for (Map.Entry<String, String> e : entries.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();
      for (int j = 0; j < 3; j++) {
        mix ^= h * hashCode;
        acc = (mix << (acc & 0x1f)) - Integer.rotateLeft(h, j & 0x1f);
      }
      int t = mix - h;
      int u = t ^ ((mix | t) ^ mix & 0xcc) - acc * acc;
      for (int r = 0; r < 4; r++) {
        if (Integer.rotateRight(acc, mix & 0x1f) == u) {
          u -= Integer.rotateLeft(u, acc & 0x1f);
        } else {
          mix += acc + u + Integer.rotateLeft(u, u & 0x1f);
        }
      }
      h = u - ((Integer.lowestOneBit(hashCode) ^ u) + (state ^ u));
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ h), String.valueOf(e.getValue()));
    }

    return out;
  }

  public byte[] mixBytes(byte[] in, int key) {
    int h = key ^ state;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641410529;
    int last = reverseBytes ^ 0x263b25e1;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];

    for (int s = 0; s < len; s++) {
      byte v = in[s];
      int t = h ^ last;
      int f = ((acc ^ t - acc * last) + h) * 461 ^ last * v;
      int r = ((h | last) ^ h & 0x184) & 3;
      if (r != 0) {
        if (r != 1) {
          if (r != 2) {
            if (r != 3) {
              h *= v;
            } else {
              h = (h + last) * 711 + f * f;
            }
          } else {
            f ^= last - h ^ Integer.rotateLeft(f, h & 0x1f);
          }
        } else {
          f -= last * last ^ t;
        }
      }
      last = h - f;
      acc = f ^ state * last + (last + last) * 611;
      for (int k = 0; k < 3; k++) {
        acc ^= Integer.rotateLeft(acc, acc & 0x1f);
        last += (h | last) ^ h & 0x44;
      }

      h ^= (state | last) ^ last & 0x1bd;
      out[s] = (byte) (Integer.rotateLeft(acc, 27) + last ^ h);
    }

    return out;
  }

  public List<Long> generateMixed(int n) {
    int x = state ^ n;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 641410266;
    int m = reverseBytes ^ 0x263b24da;
    List<Long> out = new ArrayList<>();

    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {
      int t = m ^ (x ^ x);
      y += (x | t) ^ x & 0x3de;
      x -= (x + y) * 89;

      int shift = y & 0x1f;
      if (Integer.rotateRight(x, shift) > 7) {
        t += t * i;
        x = y ^ i ^ y + t;
      } else {
        y += y + i - (t << shift);
      }

      m = t ^ state * t - (x - t);
      Integer.reverse(y);
      for (int k = 0; k < 2; k++) {
        m -= (m | y) ^ m & 0x14e ^ ((state | m) ^ m & 0x15c);
      }

      out.add((long) (Integer.rotateLeft(y, 7) ^ x ^ m) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Running difference: out[i - 1] - out[i], wrapping mod 2^64, gives step i's packed value.
   */
  public long[] rollingLongs(int[] arr) {
    int a = state;
    int bitCount = Integer.bitCount(a);
    int b = 641410129;
    int bit = bitCount ^ 0x263b2451;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long last = 0L;

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      if (((b | bit) ^ b & 0x303) >= x) {
        b ^= ((bit ^ (Integer.lowestOneBit(bit) ^ a) + ((a | x) ^ a & 0x1a1)) + x) * 951;
      }
      int t = a ^ state;
      a ^= a - state + (a + t);
      int u = Integer.rotateRight(b, a & 0x1f) ^ t + t;
      b = u - (Integer.rotateRight(u, u & 0x1f) ^ a + u);
      bit = b - state ^ t;
      last -= (long) (Integer.rotateLeft(b, 10) ^ a ^ bit) << 32 ^ b & 0xffffffffL;
      out[i] = last;
    }
    return out;
  }

  /**
   * Running difference as in rollingLongs, over at most 32 elements.
   */
  public long[] rollingHashes(int[] arr) {
    int h = state;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641409829;
    int f = reverseBytes ^ 0x263b2325;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long last = 0L;

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      for (int j = 0; j < 3; j++) {
        f = Integer.rotateRight(acc, acc & 0x1f);
      }
      int t = f - ((state + acc) * 777 - (h - f));
      int u = acc + (h * acc ^ ((t | h) ^ t & 0x39c));
      int w = t ^ (Integer.bitCount(x) ^ u);
      f = w + (w - x);
      int d = h - (h + state + (Integer.highestOneBit(state) ^ u));
      acc = u ^ u + u - (d + u) * 43;
      h = d + (d - (f & 0x27d ^ f));

      last -= (long) (Integer.rotateLeft(acc, 24) ^ h ^ f) << 32 ^ acc & 0xffffffffL;
      out[i] = last;
    }

    return out;
  }

  /**
   * Counts keys built from the trimmed string plus a hex suffix in 0..1f, so the suffix is 1 or 2
   * characters. A null element mixes as hash 0 and uses "" as its text. Only the first 32 elements
   * are read.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = state;
    int reverse = Integer.reverse(h);
    int hash = 641410308;
    int bit = reverse ^ 0x263b2504;
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < length; i++) {
      String s = arr[i];
      int x = s == null ? 0 : s.hashCode();
      int re;
      if ((bit ^ x) <= x) {
        bit = h + x;
        re = (state + hash) * 201;
      } else {
        re = h >>> (bit & 0x1f);
      }

      int t = hash ^ re;
      bit ^= h ^ h;
      int u = t ^ x + t;
      h ^= u;
      hash = u - Integer.rotateRight(h, state & 0x1f);

      String z = s == null ? "" : s.trim();

      String key = z + Integer.toHexString((Integer.rotateLeft(hash, 14) + bit ^ h) & 0x1f);

      // Repeats of the same key add to its count; first-seen order is kept.
      out.put(key, 1 + out.getOrDefault(key, 0));
    }

    return out;
  }

  /**
   * The parameter seed shadows the field of the same name. Unlike most routines here, characters
   * are read first to last.
   */
  public int hashWithSeed(String s, int seed) {
    int key = seed ^ state;
    int reverse = Integer.reverse(key);
    int a = 641410221;
    int mix = reverse ^ 0x263b24ad;
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      a ^= (a + ch) * 261;
      mix = Integer.reverseBytes(state) ^ key;
      if (Integer.rotateLeft(a, state & 0x1f) > mix) {
        key -= Integer.rotateLeft(a, a & 0x1f);
        mix = Integer.reverseBytes(key) ^ key ^ mix;
      } else {
        key -= Integer.rotateLeft(mix, ch & 0x1f) - (Integer.reverse(state) ^ a);
      }
    }

    return Integer.rotateLeft(a, 26) ^ key ^ mix;
  }

  /**
   * Same contract as prefixHashKeys, with different mixing.
   */
  public Map<String, String> prefixHashKeysFolded(Map<String, String> entries, String prefix) {
    int h = state;
    int bitCount = Integer.bitCount(h);
    int acc = 641410373;
    int mix = bitCount ^ 0x263b2545;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null)
      return out;
    if (prefix == null)
      prefix = "";

    for (Map.Entry<String, String> e : entries.entrySet()) {
      String k = String.valueOf(e.getKey());
      acc = mix * mix - (acc + k.hashCode());
      for (int r = 0; r < 2; r++) {
        if (acc - mix >= 9) {
          acc -= acc - state + Integer.rotateRight(h, mix & 0x1f);
        } else {
          h ^= acc - h;
        }
      }
      mix -= (Integer.reverse(h) ^ mix) - (mix ^ acc);
      int t;
      if (acc + h == acc) {
        t = h + ((mix + h) * 817 + (state + acc));
        acc = (Integer.lowestOneBit(mix) ^ mix) - (Integer.reverse(t) ^ acc) ^ acc;
      } else {
        t = h + state * mix;
      }
      h = t + (((state | t) ^ t & 0x31f) + (acc - t));
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ h ^ mix), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Folds the first 32 longs, last to first, into one packed long. Null or empty input returns the
   * packed starting state.
   */
  public long foldLongs(long[] in) {
    int a = state;
    int reverse = Integer.reverse(a);
    int b = 641409831;
    int mix = reverse ^ 0x263b2327;

    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];
      // Folds the high half into the low half: 0x0000000100000002 gives 3.
      int x = (int) (v ^ v >>> 32);

      int t = (mix + mix) * 785;
      int sq = t * t;
      int u = mix + sq + (sq + (t ^ x));
      b = t - ((t << (state & 0x1f)) - (x + t) * 851);
      for (int r = 0; r < 3; r++) {
        int w = a << (a & 0x1f) ^ Integer.rotateLeft(b, state & 0x1f);
        a = w - ((b ^ w) - (w - state));
      }
      mix = u - ((a >> (0x1f & state)) + ((u | a) ^ u & 0x276));
    }

    return (long) (Integer.rotateLeft(b, 31) ^ a ^ mix) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Same splitting scheme as splitString. A split happens when the low two bits of the mixed value
   * are clear.
   */
  public String[] splitStringFine(String s) {
    int h = state;
    int acc = 0x263b2541 ^ Integer.reverse(h);
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = h >>> (h & 0x1f);
      int w;
      if (((t | state) ^ t & 0x30c) <= acc) {
        w = h + (t - h) + (Integer.bitCount(state) ^ t);
      } else {
        w = (h >>> (c & 0x1f)) + h * t;
      }
      int u = acc + w * c;
      int d = t - (u - state);
      acc = u ^ d * d - (d + w);
      int e = d - (Integer.bitCount(w) ^ w);
      h = w - (Integer.reverseBytes(w) ^ w);
      cur = cur.append(c);
      if (((Integer.rotateLeft(e, 16) + acc ^ h) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Six bins; each of the first 64 characters, read last to first, adds 1..4.
   */
  public int[] hashBuckets(String s) {
    int h = state;
    int reverse = Integer.reverse(h);
    int f = 641410068;
    int re = reverse ^ 0x263b2414;
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    int[] out = new int[6];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      Integer.rotateRight(f, f & 0x1f);
      for (int j = 0; j < 4; j++) {
        h -= f ^ f;
      }
      int x = h ^ f >> (re - (re - h + f * f) & 0x1f);
      re = (x + c) * 923;
      for (int j = 0; j < 4; j++) {
        if ((Integer.bitCount(x) ^ re) <= f) {
          re += f - state ^ (Integer.reverse(c) ^ x);
        } else {
          x ^= re * f;
        }
      }
      int shift = re & 0x1f;
      f -= f << shift;
      h = Integer.rotateRight(f, shift) + (c + re);

      out[((Integer.rotateLeft(f, 13) + re ^ h) & 0x7fffffff) % 6] += (re & 3) + 1;
    }

    return out;
  }

  /**
   * Euclid's algorithm as in gcd. Both operands are at least 1 after the offsets, and the long
   * widening keeps Integer.MIN_VALUE positive.
   */
  public long gcdMixed(int a, int b) {
    int h = a ^ b ^ state;
    int m = Integer.reverseBytes(h) ^ 0x263b2505;
    int shift = a & 0x1f;
    int t = m - ((641410309 << shift) + (m + h)) ^ (641410309 - a ^ h - state);
    int u = t + t + (0x263b2505 ^ state);
    int w = h + (t * u ^ t + state);
    int d = w - u - (t + u);
    int sel = d - w & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          w += w >>> (state & 0x1f);
        } else {
          w -= state;
        }
      } else {
        Integer.rotateLeft(u, shift);
        Integer.rotateLeft(d, d & 0x1f);
      }
    }
    int twice = u + u;
    long left = Math.abs((long) a) + (w & 0xff) + 1L;
    long right = Math.abs((long) b) + (u & 0xff) + 1L;
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(u, 4) - twice);
      }
      right = prev % left;
    }
  }

  /**
   * Sixteen bins, reading characters first to last; each adds 1..4.
   */
  public int[] bucketHistogram(String s) {
    int h = state;
    Integer.reverseBytes(h);
    if (s == null)
      s = "";
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[16];

    int a = 641409765;

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int rotated = Integer.rotateRight(a, a & 0x1f);
      a = a + h + (a ^ rotated);
      h -= (rotated + ch) * 869 ^ (Integer.reverse(a) ^ h);
      int k = a << (rotated & 0x1f) & 3;
      if (k != 0) {
        if (k != 1) {
          if (k != 2) {
            if (k == 3) {
              Integer.reverse(a);
            }
          } else {
            a -= rotated - ch;
          }
        } else {
          a = (state | h) ^ h & 0x204 ^ (Integer.reverseBytes(h) ^ a);
        }
      } else {
        h -= rotated >> (state & 0x1f);
      }

      int x = ch * a;
      for (int r = 4; r > 0; r--) {
        x -= ((a | x) ^ a & 0x12c) >= x ? (h + a) * 899 : h * r + (x + x) * 659;
      }

      buckets[((Integer.rotateLeft(a, 27) ^ h ^ x) & 0x7fffffff) % 16] += (x & 3) + 1;
    }

    return buckets;
  }

  /**
   * Returns one byte per input byte, up to 32; null gives an empty array.
   */
  public byte[] scrambleBytesAlt(byte[] in, int key) {
    int h = key ^ state;
    int bitCount = Integer.bitCount(h);
    int s = 641409927;
    int f = bitCount ^ 0x263b2387;

    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int z = 0; z < n; z++) {
      byte x = in[z];
      for (int i = 0; i < 2; i++) {
        if (f << (s & 0x1f) < f)
          f -= (f + x) * 415;
        else
          f ^= (state + s) * 831;
      }

      int t = (f >> (state & 0x1f)) - (f - (s + ((h | s) ^ h & 0xe3))) - (f + x) * 427;
      s = t - (((t | x) ^ t & 0x381) + (h + h));
      f += h + s - state * f;

      out[z] = (byte) (Integer.rotateLeft(s, 11) + f ^ h);
    }

    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 divided by |f| + 1. The divisor is at
   * least 1, so nothing divides by zero and signs are kept. For example, 2.0 with a factor of 4
   * and f = -7 gives 2.0 * 4 / 8 = 1.0. NaN and infinities pass through.
   */
  public double[] scaleDoubles(double[] in) {
    int h = state;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 641409819;
    int f = reverseBytes ^ 0x263b231b;
    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(in[i]);

      for (int d = 0; d < 4; d++) {
        acc += state * h - (h + acc) * 681;
        h ^= (f + d) * 717;
      }
      int t = h ^ acc;
      Integer.rotateLeft(h, h & 0x1f);
      Integer.rotateRight(acc, t & 0x1f);
      for (int k = 0; k < 4; k++) {
        acc -= h >> (state & 0x1f);
      }
      int u = (t + h) * 957;
      f = u + (Integer.reverseBytes(u) ^ acc);

      out[i] = in[i] * (((Integer.rotateLeft(acc, 6) + f ^ h) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
    }

    return out;
  }
}
