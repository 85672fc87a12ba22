/*
 * Provides independent, deterministic mixing routines keyed by the public key field. Each method
 * copies key into local registers (usually seed, h and g) and walks its input element by element,
 * updating those registers. From them it derives each output element, chunk boundary, map key or
 * final hash using rotations, xors and multiplications. No method writes key or stamp, so a result
 * depends only on the arguments and the current key, and calls may come in any order. Null arrays,
 * strings and maps are treated as empty. Some methods return sorted, chunked or counted results
 * built from mixed values rather than from the raw inputs.
 */
package app.hash29;

import hashing16.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, bytes and doubles.
 * Array inputs are capped at 32 (or 16) elements and strings at 64 characters.
 */
public final class Hasher {
  /**
   * Every method reads this value, and none assigns it. Because it is public and mutable,
   * assigning a new key between calls changes all later outputs. For the default 366727 the low
   * five bits, often used as a rotation amount via key & 0x1f, are 7.
   */
  public int key = 366727;
  public final long stamp;

  public Hasher() {
    stamp = 285524346L;
  }

  /**
   * Returns running sums: out[i] holds the accumulator after adding step i's 64-bit word, so each
   * entry depends on every earlier element. The output length is the capped input length, and a
   * null input gives an empty array.
   */
  public long[] accumulateLongs(int[] v) {
    int seed = this.key;
    int bits = Integer.bitCount(seed);
    int h = 285524711;
    int g = bits ^ 0x1104c2e7;
    int i = 0;
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (; i < n; i++) {
      int x = v[i];
      // Java binds & tighter than ^ and ^ tighter than |, so (h | g) ^ h & 0x7b means (h | g) ^ (h
      // & 0x7b). The same reading applies to every similar mask expression in this class.
      int t = seed ^ ((h | g) ^ h & 0x7b ^ ((h | x) ^ h & 0x14d));
      int u = h - (Integer.reverse(x) ^ t);
      int k = this.key;
      g += (t >> (x & 0x1f)) - (t ^ k);
      // Additive operators bind tighter than ^, so this parses as (g - k) ^ (((g | u) ^ (g &
      // 0xb7)) + (u ^ t) - (g + g) * 309).
      h = g - k ^ ((g | u) ^ g & 0xb7) + (u ^ t) - (g + g) * 309;
      seed = t - ((k + h) * 509 + (Integer.highestOneBit(h) ^ g));
      // The high half is the rotated mix shifted up 32 bits. The low half is h masked to 32 bits,
      // and the mask stops a negative h from sign-extending over the high half. Adding to acc
      // wraps silently on long overflow.
      acc += (long) (Integer.rotateLeft(h, 1) - g ^ seed) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Works in two phases. First every element is mapped to a mixed int, carrying seed, h and g
   * forward. Then the mixed values are selection-sorted, so the result is the sorted mix, not the
   * sorted input.
   */
  public int[] sortInts(int[] v, boolean descending) {
    int seed = this.key;
    int rev = Integer.reverse(seed);
    int h = 285524955;
    int g = rev ^ 0x1104c3db;
    int start = 0;
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int t = g + (Integer.bitCount(seed) ^ g ^ (this.key ^ g));
      h += Integer.rotateRight(t, seed & 0x1f) - (seed + h);
      int u = seed - (h - t) ^ t + t;
      // Java masks int shift distances to five bits anyway, so the & 0x1f only makes the 0..31
      // range explicit. The >> here is arithmetic and keeps h's sign.
      int shift = h & 0x1f;
      g = (h >> shift) - (t + u) * 773;
      seed = u - (u >> shift);
      int rounds = 2;
      // The do-while body runs exactly twice, with rounds going 2 then 1.
      do {
        h ^= (seed ^ x) - (seed - h);
        seed -= (this.key + g) * 447;
      } while (--rounds > 0);
      out[i] = Integer.rotateLeft(h, 16) ^ seed ^ g;
    }
    // selection sort
    int next;
    // For each start, this finds the index of the smallest value (or largest when descending) in
    // out[start..n) and swaps it into place. Trace for [5, 2, 9] ascending: start 0 picks index 1,
    // giving [2, 5, 9]; starts 1 and 2 keep their own index, and the swap with itself changes
    // nothing.
    for (; start < n; start = next) {
      int j;
      next = j = start + 1;
      int best = start;
      for (; j < n; j++) {
        // The comparison is strict, so among equal values the first one found stays best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Combines two ints and the key into one int. The low two bits of (285524701 + t) choose one of
   * four updates to t or g, and then two rotate-and-subtract rounds follow.
   */
  public int mixPair(int first, int second) {
    int t = second ^ first ^ this.key;
    Integer.bitCount(t);
    int seed = this.key;
    int g = 0x1104c2dd ^ seed;
    // This parses as (285524701 + t) & 3, so branch is 0..3. The final else at 105 handles 3.
    int branch = 285524701 + t & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          g -= Integer.lowestOneBit(seed) ^ t;
        } else {
          t ^= (g >>> (g & 0x1f)) - (g - t);
        }
      } else {
        t += Integer.rotateLeft(285524701, t & 0x1f);
      }
    } else {
      t -= 285524701 + g - Integer.rotateLeft(g, t & 0x1f);
    }
    for (int i = 0; i < 2; i++) {
      // With the default key the rotation is 7. If key's low five bits are zero, rotateLeft(t, 0)
      // is t, so t becomes 0 in the first round and stays 0.
      t -= Integer.rotateLeft(t, this.key & 0x1f);
    }
    int u = g + (Integer.rotateRight(285524701, first & 0x1f) ^ 0x54ab89f2);
    return Integer.rotateLeft(285524701, 17) + u ^ (t ^ ((g | g) ^ g & 0x40) - 285524701 * t);
  }

  /**
   * Splits the first 64 characters into consecutive, non-empty chunks. The chunks concatenate back
   * to that prefix, and an empty or null string gives an empty list. A boundary falls after the
   * current character whenever the low three bits of the mix are zero.
   */
  public List<String> splitChunks(String s) {
    int seed = this.key;
    Integer.bitCount(seed);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int h = 285525331;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = h + (this.key + seed);
      int u = t + t;
      for (int j = 0; j < 3; j++) {}
      seed ^= (seed | seed) ^ seed & 0x3c5 ^ u - this.key;
      h = Integer.lowestOneBit(ch) ^ u;
      cur.append(ch);
      if (((seed ^ Integer.rotateLeft(h, 24) + u) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes any characters after the last boundary so that none are dropped.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, but visits them last to first. The salt is folded into the
   * starting seed, so the same string with different salts gives different hashes.
   */
  public int hashString(String s, int salt) {
    int seed = salt ^ this.key;
    int bits = Integer.bitCount(seed);
    int h = 285524535;
    int g = bits ^ 0x1104c237;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      seed ^= (g ^ h) + (seed + ch);
      int t = g + h * seed;
      h ^= seed + h;
      int k = this.key;
      // This reads (h - k) & 3. Branch 0 rewrites h, branches 1 and 3 subtract a mix from seed,
      // and branch 2 replaces t.
      int branch = h - k & 3;
      if (branch != 0) {
        int d;
        if (branch != 1) {
          if (branch == 2) {
            t = h ^ seed;
          } else {
            d = seed * h ^ Integer.rotateLeft(t, k & 0x1f);
            seed -= d;
          }
        } else {
          d = (Integer.highestOneBit(h) ^ seed) + (h - h);
          seed -= d;
        }
      } else {
        h = Integer.rotateLeft(h, k & 0x1f) ^ (ch + seed) * 213;
      }
      // g is rebuilt from t on every step, which is how branch 2's new t reaches the next
      // character.
      g = t ^ (h + t) * 241;
    }
    return Integer.rotateLeft(h, 12) + g ^ seed;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with state carried across positions, so
   * changing one input byte alters it and every later output byte.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int seed = salt ^ this.key;
    int rev = Integer.reverse(seed);
    int h = 285525076;
    int g = rev ^ 0x1104c454;
    int i = 0;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (; i < n; i++) {
      byte value = data[i];
      int rounds = 3;
      // rounds counts 3, 2, 1, so the body runs three times before the check sees 0 and breaks.
      while (true) {
        int left = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        g = g + ((seed | seed) ^ seed & 0x1e3) ^ (seed + seed) * 85;
        rounds = left;
      }
      // The byte is sign-extended to int, but value & 0x1f still yields a shift of 0..31 for
      // negative bytes.
      int t = h ^ (seed >> (value & 0x1f) ^ seed + h);
      int u = seed ^ Integer.rotateRight(seed, this.key & 0x1f) - ((g | t) ^ g & 0x37c);
      int k = this.key;
      h = t ^ ((t | k) ^ t & 0xe3 ^ (t + t) * 573);
      seed = h * k - u * k;
      int branch = g - g & 3;
      int d;
      if (branch != 0) {
        if (branch == 1) {
          h = (seed | seed) ^ seed & 0x2d3 ^ h;
        } else if (branch == 2) {
          seed -= (h + g) * 673 ^ k + h;
        } else {
          d = (g + h) * 419 ^ Integer.rotateRight(h, seed & 0x1f);
          h += d;
        }
      } else {
        d = Integer.rotateRight(g, k & 0x1f);
        h += d;
      }
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h, 27) - g ^ seed);
    }
    return out;
  }

  /**
   * Steps the mix once per position and returns the last index whose derived word equals target.
   * It returns -1 when nothing matches or the array is null or empty. Later matches overwrite
   * found because the loop never breaks. The target also seeds the state through key ^ target.
   */
  public int findIndex(int[] values, int target) {
    int seed = this.key ^ target;
    int bits = Integer.bitCount(seed);
    int h = 285524449;
    int g = bits ^ 0x1104c1e1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int k = this.key;
      if (g - k != 16) {
        h -= Integer.rotateRight(seed, k & 0x1f);
        seed ^= seed + g;
      } else {
        g -= Integer.rotateRight(seed, h & 0x1f);
      }
      int t = seed - (((g | seed) ^ g & 0x24d) - (g + g));
      seed = t - ((t ^ g) - (h + t)) ^ this.key + h - (Integer.reverseBytes(h) ^ h);
      h = h - Integer.rotateRight(g, seed & 0x1f) + (seed + seed + (this.key + seed) * 259);
      if ((Integer.rotateLeft(h, 6) ^ seed ^ g) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Counts entries by a derived name: the trimmed word plus a hex suffix of 0..1f from the mix.
   * The LinkedHashMap keeps names in order of first appearance. A null word contributes hash 0 and
   * an empty prefix.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int seed = this.key;
    int rev = Integer.reverse(seed);
    int h = 285525116;
    int g = rev ^ 0x1104c47c;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int hash;
      if (word == null) {
        hash = 0;
      } else {
        hash = word.hashCode();
      }
      int branch = (g ^ seed) & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h = h + this.key + (seed - hash);
            } else {
              g = (g + seed) * 143 + (seed - this.key);
            }
          } else {
            h -= Integer.rotateLeft(seed, g & 0x1f) - (h - this.key);
          }
        } else {
          seed = h << (g & 0x1f);
        }
      } else {
        g ^= h * hash ^ seed * g;
      }
      Integer.lowestOneBit(g);
      Integer.rotateRight(h, seed & 0x1f);
      seed = h + g + (hash + g) * 735;
      h += (this.key | g) ^ g & 0xaf;
      for (int j = 0; j < 2; j++) {
        seed = seed * seed ^ (this.key + g) * 739;
      }
      g = Integer.reverseBytes(g) ^ seed;
      String raw = words[i];
      // The suffix has one or two hex digits, e.g. 26 gives "1a", so " ab " becomes "ab1a". Names
      // are plain concatenations, so "a" with 17 ("a11") and "a1" with 1 ("a11") share one entry
      // and their counts add.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) - g ^ seed) & 0x1f);
      // A first occurrence stores 1; each repeat stores the previous count plus one.
      Integer previous = counts.get(name);
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(name, count);
    }
    return counts;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list. count
   * is also mixed into the initial g, so the result for 3 is not a prefix of the result for 4.
   */
  public List<Long> generateLongs(int count) {
    int rev = Integer.reverse(key ^ count);
    int h = 285525292;
    int g = rev ^ 0x1104c52c;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Counts down from n - 1 to 0 and feeds the shift and the inner-loop updates.
      int back = n - 1 - i;
      Integer.highestOneBit(g);
      int t = Integer.lowestOneBit(g) ^ g;
      if ((t + back) * 803 != t) {
        int u = h + (t >> (back & 0x1f));
        h = u - (u >>> (t & 0x1f));
      } else {
        t += (g ^ t) - (g ^ h);
      }
      g = (g ^ h - h) + (h ^ t);
      for (int j = 0; j < 3; j++) {
        t += h - back + g * g;
        h ^= key * g;
      }
      // h is reset from t here, so the inner loop's changes to h reach later steps only through t
      // and g.
      h = key ^ t;
      out.add((long) (Integer.rotateLeft(h, 20) + g ^ t) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Uses the same chunking scheme as splitChunks, returned as an array. A boundary falls where the
   * low two bits of the mix are zero.
   */
  public String[] chunkString(String s) {
    int seed = this.key;
    int rb = Integer.reverseBytes(seed);
    int h = 285524951;
    int g = rb ^ 0x1104c3d7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      if (seed * h >= g) {
        h ^= seed;
        g -= (seed + ch) * 773;
      }
      int shift = g & 0x1f;
      int t = h - g + Integer.rotateLeft(g, shift);
      seed = (t - (Integer.rotateLeft(h, t & 0x1f) + (g << shift))) * g ^ ((g | h) ^ g & 0x389);
      int rounds = 3;
      do {
        // rounds takes 3, 2, 1. The comparison is signed, so negative h or g values change which
        // side runs.
        if ((g ^ rounds) > h) {
          seed += g + ch;
        } else {
          g += (seed + h) * 495;
        }
      } while (--rounds > 0);
      g = (g + h) * 321;
      h ^= g + h - (Integer.highestOneBit(seed) ^ g);
      cur.append(ch);
      if (((Integer.rotateLeft(h, 25) - g ^ seed) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Chunks the first 64 characters at positions chosen by the mix, not at whitespace. A boundary
   * follows a character whenever bit 2 (mask 4) of the mix is clear.
   */
  public String[] splitWords(String s) {
    int seed = this.key;
    int bits = Integer.bitCount(seed);
    int h = 285524993;
    int g = bits ^ 0x1104c401;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = g & 0x1f;
      h += h >> shift;
      for (int j = 0; j < 2; j++) {
        // seed is shifted left by the same amount twice. For shift 16 that totals 32 bits and
        // leaves seed at 0.
        seed <<= shift;
      }
      int t = seed - seed * h;
      for (int j = 0; j < 3; j++) {
        t += (h + ch) * 205;
        g -= t * h - ((g | j) ^ g & 0x252);
      }
      int u = t - (h >>> (g & 0x1f));
      g = Integer.lowestOneBit(h) ^ u ^ u << (ch & 0x1f);
      seed = u + ((u | g) ^ u & 0x15c ^ this.key + h);
      cur.append(ch);
      if (((Integer.rotateLeft(h, 20) - g ^ seed) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reads the first 64 characters last to first and appends them in that order, so each chunk
   * holds reversed text. Joining the chunks gives the reversed prefix; for "abc" the characters
   * arrive as c, b, a. A boundary falls where bit 1 of the mix is clear.
   */
  public String[] chunkStringReversed(String s) {
    int seed = this.key;
    int bits = Integer.bitCount(seed);
    int h = 285525137;
    int g = bits ^ 0x1104c491;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = seed - (g + ch - (Integer.highestOneBit(seed) ^ h));
      h ^= t - t;
      seed = t - g ^ t * t;
      int u = g ^ h * g - (Integer.bitCount(h) ^ g);
      g = u ^ this.key * u + ((h | u) ^ h & 0x33d);
      int branch = h - h & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h = (g + ch) * 493 - Integer.rotateRight(seed, seed & 0x1f);
            } else {
              h = Integer.rotateRight(h, ch & 0x1f);
            }
          } else {
            seed -= h + g;
          }
        } else {
          seed ^= (seed | seed) ^ seed & 0x2a6;
        }
      } else {
        g ^= (g + ch) * 659;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(h, 15) - g ^ seed) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales each value by a mixed factor. The multiplier is 1..128, from the mix & 0x7f plus one,
   * and the divisor is |g| + 1, which is at least 1. Zero stays zero, and NaN stays NaN.
   */
  public double[] transformDoubles(double[] v) {
    int seed = this.key;
    int rb = Integer.reverseBytes(seed);
    int h = 285524683;
    int g = rb ^ 0x1104c2cb;
    int i = 0;
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    double[] out = new double[n];
    for (; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern enter the mix. For 1.0 (0x3FF0000000000000)
      // those bits are all zero, so bits is 0.
      int bits = (int) Double.doubleToLongBits(v[i]);
      seed = Integer.reverse(seed + ((seed | h) ^ seed & 0x2e1)) ^ g;
      g = (this.key + seed) * 749 + ((seed + seed) * 207 - g * seed);
      h += Integer.reverse(bits) ^ seed;
      int rounds = 3;
      do {
        if (h >>> (rounds & 0x1f) == g) {
          h ^= seed * seed;
        } else {
          h += (h | seed) ^ h & 0x252 ^ (g ^ h);
        }
      } while (--rounds > 0);
      // g is widened to double before Math.abs, so Integer.MIN_VALUE gives a positive divisor
      // instead of staying negative.
      out[i] = v[i] * (((Integer.rotateLeft(h, 9) - g ^ seed) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 columns each into one long, using each row's own length so
   * jagged rows work. Null rows are skipped without touching the state. Each row is read right to
   * left.
   */
  public long hashMatrix(int[][] m) {
    int seed = this.key;
    int bits = Integer.bitCount(seed);
    int h = 285525235;
    int g = bits ^ 0x1104c4f3;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][cols - 1 - j];
          int t = g ^ h;
          if (t > 16) {
            seed += t;
            h += h * h ^ (Integer.lowestOneBit(seed) ^ h);
          } else {
            g ^= h >> (seed & 0x1f);
          }
          int u = g + (Integer.rotateLeft(h, x & 0x1f) ^ Integer.rotateRight(g, h & 0x1f));
          int k = this.key;
          int w = u + ((seed | k) ^ seed & 0x38f ^ (seed ^ x));
          seed ^= ((x | h) ^ h & 0x1ce) - ((h | k) ^ h & 0x2b9);
          int y = w - (Integer.lowestOneBit(k) ^ seed ^ ((seed | seed) ^ seed & 0x15b));
          // Three rounds of h ^= h * h, whose result depends on wrapping int multiplication.
          for (int r = 0; r < 3; r++) {
            h ^= h * h;
          }
          g = y + (Integer.rotateRight(y, seed & 0x1f) + (seed + y) * 529);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 12) + g ^ seed) << 32 ^ h & 0xffffffffL;
  }

  public int mixHash(int x) {
    int seed = this.key ^ x;
    int g = Integer.reverseBytes(seed) ^ 0x1104c245;
    int t = seed * g;
    int rounds = 3;
    // The do-while body runs three times, and the branch chosen depends only on g, which stays
    // fixed in this loop.
    do {
      if ((Integer.reverse(g) ^ g) <= 21) {
        t += Integer.rotateRight(t, g & 0x1f);
      } else {
        t ^= (g + t) * 379;
      }
    } while (--rounds > 0);
    int u = 285524549 - (0xcf94a699 ^ t - t);
    int rotated = Integer.rotateLeft(g, x & 0x1f);
    int k = this.key;
    int w = u ^ (rotated ^ u * k);
    return Integer.rotateLeft(w - (Integer.highestOneBit(x) ^ w ^ k + g), 14) + g ^ t;
  }

  /**
   * First mixes x, y and key for three rounds. It then runs Euclid's algorithm on two derived
   * positive longs and returns their gcd xored with a final mix.
   */
  public long gcdHash(int x, int y) {
    int seed = x ^ y ^ key;
    int g = Integer.bitCount(seed) ^ 0x1104c276;
    int t = (seed + g) * 597;
    int h = 285524598 + (seed + x) * 689 ^ ((g | t) ^ g & 0x36f ^ Integer.rotateRight(g, x & 0x1f));
    int rounds = 3;
    while (true) {
      int left = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // left takes 2, 1, 0 across the three rounds, so bitCount(left) feeds 1, 1, 0 into the
      // comparison.
      if ((Integer.bitCount(left) ^ h) > t) {
        g = g + h + ((t | g) ^ t & 0x225);
      } else {
        h += (key | h) ^ h & 0x2ad ^ (Integer.reverseBytes(t) ^ h);
      }
      rounds = left;
    }
    // Euclid's algorithm on two positive values derived from the inputs
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    // Each operand is |value| + (mix & 0xff) + 1, so it is at least 1. Widening to long before abs
    // keeps Integer.MIN_VALUE positive.
    long q = Math.abs((long) y) + (h & 0xff) + 1L;
    // Trace for p = 12, q = 18: the pairs become (18, 12), then (12, 6), then (6, 0), and the
    // method returns 6 xored with the mix.
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int mix is sign-extended to long before the xor, so a negative mix sets all 32 high
        // bits of the result.
        return prev ^ (t ^ Integer.rotateLeft(h, 20) ^ g);
      }
      q = prev % p;
    }
  }

  /**
   * Produces one output byte per input byte (up to 32). Each byte passes through three
   * data-dependent rotations of seed, and state carries across positions.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int seed = salt ^ key;
    int rb = Integer.reverseBytes(seed);
    int h = 285524655;
    int g = rb ^ 0x1104c2af;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The three rotation amounts come from values taken before the rotations start, so later
      // rotations use the pre-rotation seed, g and h.
      int[] shifts = new int[3];
      // data[i] is sign-extended, so bytes of 0x80 and above set all high bits before the mask
      // mixing.
      seed = seed & 0x36a ^ (seed | h) ^ ((data[i] | h) ^ h & 0xeb);
      g += ((key | seed) ^ seed & 0x341) - (seed >>> (h & 0x1f));
      shifts[0] = seed << (g & 0x1f);
      shifts[1] = (seed + seed) * 201;
      shifts[2] = h + h;
      for (int j = 0; j < 3; j++) {
        seed ^= Integer.rotateLeft(seed, 0x1f & shifts[j]);
      }
      h += seed * seed ^ (Integer.bitCount(seed) ^ g);
      out[i] = (byte) (Integer.rotateLeft(h, 31) ^ seed ^ g);
    }
    return out;
  }

  /**
   * Emits one character per input character, for the first 64. Each output character is the mix &
   * 0x3f plus 32, which keeps it within code points 32..95.
   */
  public String mapChars(String s) {
    int seed = this.key;
    int rev = Integer.reverse(seed);
    int h = 285524857;
    int g = rev ^ 0x1104c379;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        h ^= ((g | g) ^ g & 0xe7) - (Integer.reverse(seed) ^ seed);
      }
      int t = g - (seed + seed) * 289;
      int u = h + (((t | seed) ^ t & 0x24b) + Integer.rotateLeft(seed, t & 0x1f));
      int w = seed - (t + ch ^ t << (u & 0x1f));
      h = u - (t >>> (ch & 0x1f));
      g = t * w - (h >>> (h & 0x1f));
      seed = w ^ (w + w) * 259 + ((this.key | h) ^ h & 0x2c1);
      sb.append((char) (((Integer.rotateLeft(h, 28) + g ^ seed) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps one int through a fixed sequence of xors and rotations. The rotation amounts come from g
   * and w, so both x and key decide how far bits move.
   */
  public int mixInt(int x) {
    int seed = key ^ x;
    int g = Integer.bitCount(seed) ^ 0x1104c530;
    int t = seed - (g + 285525296 - (Integer.bitCount(g) ^ 0x1104c530));
    int u = key ^ g;
    int w = t ^ Integer.highestOneBit(285525296) ^ u ^ 0x1104c530;
    int rotated = Integer.rotateLeft(w, g & 0x1f);
    int p = ((x | g) ^ g & 0x2b4) + Integer.rotateLeft(rotated, w & 0x1f);
    int q = p + (g - p);
    return Integer.rotateLeft(q - (g - q - (rotated - rotated)), 27) - g ^ rotated;
  }

  /**
   * Masks up to 32 bytes, one output byte per input byte. seed and g are carried across positions,
   * and only the low eight bits of the final mix are kept.
   */
  public byte[] maskBytes(byte[] data, int salt) {
    int seed = salt ^ key;
    int g = Integer.bitCount(seed) ^ 0x1104c332;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int t = seed - (1089 - ((data[i] | 0x1104c332) ^ 0x332));
      g += t >>> (t & 0x1f);
      int u = 285524786 - g;
      int w = t - u;
      seed = w - (u ^ w << (key & 0x1f));
      for (int j = 0; j < 3; j++) {
        g ^= 0x1104c332 ^ g ^ key + seed;
      }
      out[i] = (byte) (Integer.rotateLeft(285524786, 15) - g ^ seed);
    }
    return out;
  }

  /**
   * Returns six buckets. Each of the first 64 characters adds a weight of 1..4, from (g & 3) + 1,
   * to the bucket picked by the mix modulo 6. The bucket total therefore lies between n and 4n,
   * and null or empty input gives all zeros.
   */
  public int[] charHistogram(String s) {
    int seed = this.key;
    int g = 0x1104c3e5 ^ Integer.bitCount(seed);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] hist = new int[6];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int k = this.key;
      int t = (seed << (seed & 0x1f)) - (k ^ (g - k ^ (seed + ch ^ (g ^ k))));
      // This reads (g << (t & 0x1f)) & 3. Branches 2 and 3 share the first path.
      int branch = g << (t & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          int mixed = g | seed;
          t -= (g & 0x24 ^ mixed) - (mixed ^ g & 0x135);
        } else {
          g = (g + ch) * 125;
        }
      } else {
        t -= t - g - (seed ^ t);
      }
      // Clearing the sign bit keeps the remainder in 0..5; a negative left operand would otherwise
      // give a negative index.
      hist[((Integer.rotateLeft(t, 10) ^ seed ^ g) & 0x7fffffff) % 6] += (g & 3) + 1;
    }
    return hist;
  }

  /**
   * Scrambles one int. One of three updates is chosen by the low two bits of a masked w, and two
   * rounds on y and w follow.
   */
  public int scrambleInt(int x) {
    int seed = key ^ x;
    int g = Integer.reverseBytes(seed) ^ 0x1104c3ff;
    int t = 0x1104c3ff ^ Integer.rotateRight(seed, seed & 0x1f) - (seed ^ seed);
    int u = t + ((Integer.highestOneBit(key) ^ t) - (g << (key & 0x1f)));
    int w = Integer.rotateLeft(seed ^ seed - g - (seed + x), u & 0x1f) ^ (key ^ u);
    int y = u + (u - w);
    int branch = ((w | w) ^ w & 0x328) & 3;
    int d;
    if (branch != 0) {
      if (branch != 1) {
        g -= (Integer.reverse(w) ^ y) - key * w;
      } else {
        d = g ^ x;
        w ^= d;
      }
    } else {
      d = g * g;
      w ^= d;
    }
    int rounds = 2;
    do {
      y ^= Integer.rotateRight(y, y & 0x1f) + (g + x);
      w ^= key;
    } while (--rounds > 0);
    return Integer.rotateLeft(y, 6) + g ^ w;
  }

  /**
   * Maps each of up to 32 ints to a mixed int, carrying seed, h and g forward. Each output
   * therefore depends on all earlier inputs, and the element's low five bits choose the final
   * rotation.
   */
  public int[] transformInts2(int[] v) {
    int seed = this.key;
    int rev = Integer.reverse(seed);
    int h = 285525343;
    int g = rev ^ 0x1104c55f;
    int i = 0;
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    int[] out = new int[n];
    for (; i < n; i++) {
      int x = v[i];
      int t = seed + ((g | x) ^ g & 0x3b3 ^ (Integer.reverse(h) ^ h));
      h = Integer.rotateRight(t, h & 0x1f) ^ ((this.key | t) ^ t & 0x261);
      int rounds = 4;
      do {
        t ^= g ^ t;
        h += Integer.bitCount(g) ^ g;
      } while (--rounds > 0);
      int shift = x & 0x1f;
      seed = Integer.rotateRight(t, shift) - Integer.rotateRight(g, shift);
      out[i] = Integer.rotateLeft(h, 25) ^ seed ^ g;
    }
    return out;
  }

  /**
   * Uses the same counting scheme as countStrings: trimmed word plus a 0..1f hex suffix, counted
   * in first-seen order. Here the suffix comes from a different mix, and the same concatenation
   * collisions apply.
   */
  public Map<String, Integer> countRemodeled(String[] words) {
    int seed = this.key;
    int rev = Integer.reverse(seed);
    int h = 285524428;
    int g = rev ^ 0x1104c1cc;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int hash;
      if (word == null) {
        hash = 0;
      } else {
        hash = word.hashCode();
      }
      int t = h + (g * seed ^ (h ^ seed));
      int u = (t << (g & 0x1f)) + (seed - hash);
      int w = t ^ u + u;
      int rounds = 4;
      // rounds counts 4 down to 1, so the body runs four times before the break.
      while (true) {
        int left = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        u = seed - seed - (w ^ seed);
        rounds = left;
      }
      int passes = 2;
      // Two passes, each choosing its operands by whether seed + w equals u under wrapping
      // arithmetic.
      do {
        int first;
        int second;
        if (seed + w == u) {
          first = seed + seed;
          second = Integer.rotateRight(w, w & 0x1f);
        } else {
          first = seed >> (seed & 0x1f);
          second = w - this.key;
        }
        seed ^= first ^ second;
      } while (--passes > 0);
      h = w ^ Integer.rotateRight(u, this.key & 0x1f) - (hash + seed) * 285;
      g = u ^ (seed ^ seed) + (h << (seed & 0x1f));
      String raw = words[i];
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) + g ^ seed) & 0x1f);
      Integer previous = counts.get(name);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(name, count);
    }
    return counts;
  }

  /**
   * Transforms up to 32 bytes. For each byte, one of four updates is picked by (g ^ h) & 3, then a
   * single-round loop adjusts g, and the output byte is the low eight bits of the mix.
   */
  public byte[] permuteBytes(byte[] data, int salt) {
    int seed = salt ^ key;
    int rev = Integer.reverse(seed);
    int h = 285524940;
    int g = rev ^ 0x1104c3cc;
    int i = 0;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (; i < n; i++) {
      byte value = data[i];
      int branch = (g ^ h) & 3;
      int rounds = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h += g ^ seed ^ Integer.rotateLeft(seed, g & 0x1f);
          } else {
            seed ^= seed + h;
          }
        } else {
          h ^= h * h + (g - g);
        }
      } else {
        g -= (g + value) * 803 + (h >>> (key & 0x1f));
      }
      int t = h - (g ^ g ^ seed + g);
      // rounds starts at 1, so the body runs exactly once per byte.
      while (true) {
        int left = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The product may wrap to a negative int, which also satisfies this comparison.
        if ((t + seed) * 809 <= 10) {
          g ^= Integer.rotateLeft(g, g & 0x1f) + (g ^ value);
        } else {
          g += (Integer.bitCount(t) ^ seed) - ((seed | seed) ^ seed & 0x2db);
        }
        rounds = left;
      }
      int u = t - (Integer.rotateRight(seed, t & 0x1f) - (t - seed));
      seed = (seed ^ Integer.reverse(seed)) - ((g | u) ^ g & 0x215);
      h = (u | seed) ^ seed & 0x13c;
      g -= seed ^ g;
      out[i] = (byte) (Integer.rotateLeft(h, 11) - g ^ seed);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs, each from four rounds of seed updates and a shift-based
   * g update. Like generateLongs, it mixes count into the starting seed.
   */
  public List<Long> generateLongsAlt(int count) {
    int seed = key ^ count;
    int rb = Integer.reverseBytes(seed);
    int h = 285525222;
    int g = rb ^ 0x1104c4e6;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int rounds = 4;
      do {
        h -= h + i;
        seed ^= seed * seed + (Integer.reverse(key) ^ g);
      } while (--rounds > 0);
      int shift = seed & 0x1f;
      int t = g - (g << shift);
      g = t + (((h | h) ^ h & 0x2e6) + Integer.rotateRight(t, shift));
      h -= h ^ h;
      // Packs the mix into the high 32 bits and h into the low 32, masking h so its sign does not
      // spread.
      out.add((long) (Integer.rotateLeft(h, 12) - g ^ seed) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Starts from Scrambler's mixInt result for x, xored with key, using a new Scrambler on every
   * call. Four multiply-add rounds on t follow before the final combination.
   */
  public int mixValue(int x) {
    int seed = new Scrambler().mixInt(x) ^ this.key;
    int g = Integer.bitCount(seed) ^ 0x1104c196;
    int t = seed + (seed + 285524374);
    int u = g ^ (Integer.highestOneBit(g) ^ t);
    for (int i = 0; i < 4; i++) {
      t += (285524374 + t) * 167;
    }
    int k = this.key;
    return t ^ u - k + (k + 285524374) * 225 ^ Integer.rotateLeft(285524374, 20) + u;
  }

  /**
   * Maps each element to a mixed int, then insertion-sorts the mixed values. Strict comparisons
   * keep it stable, but the values are plain ints, so only their order matters.
   */
  public int[] sortIntArray(int[] v, boolean descending) {
    int seed = this.key;
    Integer.bitCount(seed);
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    int[] out = new int[n];
    int h = 285525121;
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int rotated = Integer.rotateLeft(h, seed & 0x1f);
      int t = this.key * rotated - (Integer.bitCount(x) ^ h);
      Integer.reverse(this.key);
      for (int j = 0; j < 2; j++) {
        h += (t + h) * 37 - ((h | rotated) ^ h & 0x6b);
      }
      seed = rotated ^ ((this.key | t) ^ t & 0x267);
      out[i] = (t ^ t) - (t + h) ^ t ^ (Integer.rotateLeft(h, 28) ^ seed);
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      // Shifts larger values right (smaller ones when descending) until current's slot opens.
      // Trace for [3, 1, 2] ascending: i = 1 gives [1, 3, 2], and i = 2 gives [1, 2, 3].
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // The loop stops one position before the slot, at -1 or at the first value not to move, so j
      // is stepped back up.
      j++;
      out[j] = current;
    }
    return out;
  }

  /**
   * Builds a new map and only reads the input through entrySet. Each key becomes prefix + key text
   * + a hex mix, iterated in the input map's order. Null keys and values become "null" through
   * String.valueOf. A null prefix counts as empty. If two derived keys coincide, the later put
   * replaces the earlier value.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int seed = this.key;
    int bits = Integer.bitCount(seed);
    int h = 285524372;
    int g = bits ^ 0x1104c194;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      int shift = g & 0x1f;
      int t = (seed & 0xb4 ^ (seed | hash)) + (h >>> shift);
      int u = this.key * g;
      h -= Integer.rotateLeft(t, shift) ^ u;
      int w = g ^ Integer.rotateLeft(t, t & 0x1f) + (t - t);
      seed = h * hash;
      int rounds = 2;
      // Runs with left = 1, then left = 0. The first round sets h to 2h + 1, and the second leaves
      // h unchanged, e.g. 5 becomes 11 and stays 11.
      while (true) {
        int left = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        w -= (Integer.highestOneBit(h) ^ w) - seed * h;
        h = h * left + (h + left);
        rounds = left;
      }
      g = w + (Integer.lowestOneBit(seed) ^ seed ^ h >>> (h & 0x1f));
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 11) ^ seed ^ g), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Uses the same scale-and-divide shape as transformDoubles, with a different state update. The
   * multiplier stays in 1..128, and the divisor |g| + 1 is at least 1.
   */
  public double[] scaleDoubles(double[] v) {
    int seed = this.key;
    int rb = Integer.reverseBytes(seed);
    int h = 285524968;
    int g = rb ^ 0x1104c3e8;
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(v[i]);
      Integer.reverseBytes(seed);
      int t = g * bits;
      for (int j = 0; j < 3; j++) {
        h -= seed << (h & 0x1f);
      }
      int u = h ^ (g + h) * 907 - (g - bits);
      // This is a signed comparison of the wrapped product g * bits against bits.
      if (t < bits) {
        seed = u - u ^ u + u;
        u ^= this.key * g ^ u - seed;
      } else {
        g += u >>> (u & 0x1f);
      }
      seed = Integer.rotateLeft(seed, this.key & 0x1f);
      int w = u ^ seed - bits + u * seed;
      h = w ^ g << (w & 0x1f);
      out[i] = v[i] * (((Integer.rotateLeft(h, 5) - g ^ seed) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  /**
   * Emits one character in 32..95 for each of the first 64 input characters. The branch at each
   * step depends on whether u ^ ch is below ch.
   */
  public String encodeString(String s) {
    int seed = this.key;
    int rb = Integer.reverseBytes(seed);
    int h = 285525334;
    int g = rb ^ 0x1104c556;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int k = this.key;
      int t = g * k + (seed + h);
      int u = h + ((h | g) ^ h & 0xd9);
      g += (g | u) ^ g & 0x2a7 ^ t * t;
      int w;
      if ((u ^ ch) < ch) {
        w = t + (u - k + (Integer.bitCount(k) ^ g));
        u += this.key * w + (g + g) * 475;
      } else {
        w = t ^ (Integer.rotateLeft(u, ch & 0x1f) ^ t + u);
      }
      h = u + (ch + u + Integer.rotateLeft(u, this.key & 0x1f));
      seed = w - ((Integer.reverseBytes(w) ^ h) + Integer.rotateRight(w, h & 0x1f));
      for (int j = 0; j < 2; j++) {
        h = Integer.rotateRight(h, this.key & 0x1f);
      }
      sb.append((char) (((Integer.rotateLeft(h, 14) ^ seed ^ g) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Keeps a running difference: each step subtracts its 64-bit word from acc, and out[i] stores
   * acc after step i. Long overflow wraps silently.
   */
  public long[] transformLongs(int[] v) {
    int seed = this.key;
    int rb = Integer.reverseBytes(seed);
    int h = 285525208;
    int g = rb ^ 0x1104c4d8;
    int n;
    if (v == null) {
      n = 0;
    } else {
      n = Math.min(v.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = v[i];
      // Both parts are fixed before the loop, so the loop's changes to h do not alter h * h.
      int[] parts = {g * seed, h * h};
      for (int j = 0; j < 2; j++) {
        h ^= g >>> (seed & 0x1f) ^ g - parts[j];
      }
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverse(h) ^ h) > seed) {
          h ^= Integer.lowestOneBit(seed);
        } else {
          // When j is 0 this subtracts nothing.
          h -= seed * j;
        }
      }
      int k = this.key;
      int t = h ^ g + g - (g - k);
      int u = g ^ (t + x) * 221;
      h = t - (seed - k + t * x);
      seed -= Integer.rotateRight(h, k & 0x1f);
      g = u ^ (Integer.rotateRight(h, x & 0x1f) ^ h >>> (u & 0x1f));
      acc -= (long) (Integer.rotateLeft(h, 9) + g ^ seed) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits one character in 32..95 for each of the first 64 characters. A masked w compared with 27
   * decides which of two ways h and g are updated.
   */
  public String encodeText(String s) {
    int seed = this.key;
    int rev = Integer.reverse(seed);
    int h = 285524615;
    int g = rev ^ 0x1104c287;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = h ^ (g ^ g);
      int u = seed ^ ((g | g) ^ g & 0x287);
      g = (g ^ u) + (t - u);
      int w = u + ((u | t) ^ u & 0x381 ^ ((g | ch) ^ g & 0xb9));
      if (((w | w) ^ w & 0x199) >= 27) {
        g += g - ch + (g >>> (g & 0x1f));
        h = t * w;
      } else {
        h = (t + g) * 267 + ((t | w) ^ w & 0x2e7);
      }
      seed = w + (((this.key | w) ^ w & 0x287) + (w + w) * 571);
      sb.append((char) (((Integer.rotateLeft(h, 1) + g ^ seed) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
