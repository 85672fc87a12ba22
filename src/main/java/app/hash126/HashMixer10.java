/*
 * Deterministic scrambling routines that turn ints, longs, strings, arrays, maps and matrices into
 * mixed numbers, hex-suffixed keys, split pieces, buckets, histograms or sorted arrays. Every
 * method starts from the public seed field plus fixed local constants. It walks at most a fixed
 * number of inputs: 32 array elements, 64 characters, or 16 rows by 16 columns. It returns a newly
 * built result and never assigns to any field. Because seed is the only field the methods read,
 * calls may come in any order, but changing seed changes every later result. Null arrays, strings
 * and maps are treated as empty, and int arithmetic wraps silently throughout.
 */
package app.hash126;

import app.hash148.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods are independent of each other; the only link between them is the seed they all read, and
 * one method also delegates its first step to Mixer3.
 */
public final class HashMixer10 {
  /**
   * Public and mutable, so any caller may reassign it; every method reads the current value, so
   * outputs for the same input differ once it changes.
   */
  public int seed = 623469;
  public final long salt;

  public HashMixer10() {
    salt = 966575545L;
  }

  /**
   * Mixes the pair with seed, picks one of four adjustments from the low two bits of an
   * intermediate sum, then takes the gcd of two positive offsets and folds it into the result.
   */
  public long mixIntPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x399cc8d9;
    int z;
    if (Integer.rotateRight(y, 25) != 10) {
      y = y + a ^ 0x1c;
      z = 0x399cc8d9 ^ (y - 966576345 ^ seed + 966576345);
    } else {
      z = 966576345 - (x + a) * 875;
    }

    int mix = z ^ (x + y) * 571;
    int w = y ^ (mix ^ mix ^ (y ^ y));
    int v = w ^ ((seed | mix) ^ mix & 0x32c) + w * a;

    int r = Integer.rotateRight(mix, x & 31);
    int rot = v ^ ((r | x) ^ r & 0x2f1) - Integer.rotateLeft(r, r & 31);
    int sum = r + rot;

    // sum & 3 yields only 0 to 3, so the default arm handles the value 3.
    switch (sum & 3) {
      case 0:
        rot -= seed * x + (Integer.reverseBytes(rot) ^ r);
        break;
      case 1:
        r += sum * 703 + x * a;
        break;
      case 2:
        rot -= Integer.rotateLeft(x, a & 31);
        break;
      default:
        rot ^= x - rot;
        break;
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative (it becomes
    // 2147483648). The added (x & 0xff) + 1 lies in 1..256, so both operands are at least 1 and
    // the first divisor is never zero. Example: a = 12 with x & 0xff = 3 gives g1 = 16; b = 20
    // with r & 0xff = 3 gives g2 = 24, and the loop ends with g1 = 8.
    long g1 = Math.abs((long) a) + ((x & 0xff) + 1);
    long g2 = Math.abs((long) b) + ((r & 0xff) + 1);
    long gg = g2;
    // Euclid's algorithm on the two offsets
    while (gg != 0) {
      long t = g1 % gg;
      g1 = gg;
      gg = t;
    }

    // Binary + binds tighter than ^, so rotateLeft(r, 2) + rot is formed first. The int part is
    // sign-extended when widened, so a negative value sets all 32 high bits of the long.
    return g1 ^ (x ^ Integer.rotateLeft(r, 2) + rot);
  }

  /**
   * Builds a LinkedHashMap, so output entries follow the input map's iteration order. A null map
   * gives an empty result, and a null prefix counts as empty.
   */
  public Map<String, String> prefixHashedKeys(final Map<String, String> input, final String prefix) {
    int mix = seed;
    int hash = Integer.reverse(mix) ^ 0x399CC7F5;
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (input == null) {
      return output;
    }
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf maps a null key to the text "null" rather than throwing, so hashCode is
      // always callable.
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      Integer.rotateRight(mix, seed & 31);
      // mix and hash are not reset per entry, so the suffix for a key depends on every entry
      // iterated before it, not only on the key itself.
      int base = mix - hash + hash * mix;
      int rounds = 3;
      while (rounds-- > 0) {
        hash = base ^ code;
        mix += (mix >> (seed & 31)) - ((seed | base) ^ base & 0x98);
      }
      String built = p + key;
      // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
      // suffix is 1 to 8 characters long. (rotateLeft + hash) is computed before the ^ mix.
      String suffix = Integer.toHexString(Integer.rotateLeft(base, 27) + hash ^ mix);
      String newKey = built + suffix;
      // If two entries produce the same new key, put keeps the later value. A null value is stored
      // as the text "null".
      output.put(newKey, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Counts tokens made of each trimmed string plus a short hex tag drawn from the running mix.
   * Only the first 32 elements are read, and a null element is treated as an empty string with
   * hash 0.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int mix = 966576519;
    int blend = seed;
    int sweeps = Integer.reverse(blend) ^ 0x399CC987;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String part = arr[i];
      int code = (part == null) ? 0 : part.hashCode();
      // mix, blend and acc carry across elements, so equal strings at different positions can
      // receive different tags and be counted separately.
      mix += sweeps ^ code;
      int acc = blend + (blend + sweeps) * 339;

      int pass = 2;
      while (pass-- > 0) {
        mix = mix + code + sweeps * seed;
        acc += Integer.rotateLeft(mix, seed & 31) ^ acc + pass;
      }
      blend = acc - (mix - code ^ ((acc | acc) ^ acc & 0x29e)) ^ (seed ^ sweeps);

      String root = (arr[i] == null) ? "" : arr[i].trim();
      // The & 31 keeps the tag in 0..31, so it is one or two hex digits. For example, 26 becomes
      // "1a" and "ab" is counted under "ab1a".
      String tail = Integer.toHexString((Integer.rotateLeft(mix, 19) ^ blend ^ sweeps) & 31);
      String token = root + tail;
      Integer prev = counts.get(token);
      // The first time a token is seen, prev is null and the count starts at 1; after that it is
      // incremented.
      counts.put(token, (prev == null) ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Returns one running total per input element, up to 32. Each total is the previous one minus a
   * 64-bit value assembled from two 32-bit halves.
   */
  public long[] accumulateLongs(int[] xs) {
    int len;
    int state = seed;
    int seedViews = Integer.reverseBytes(state) ^ 0x399CC906;
    int carry = 966576390;
    len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      // All four lanes are computed from the state as it was before the xor loop below, and are
      // then xored into state in index order.
      int[] lanes = new int[4];
      int v = xs[i];
      state -= (Integer.highestOneBit(carry) ^ state) + Integer.rotateRight(seedViews, carry & 31);
      seedViews = seedViews & 0x3ca ^ (seedViews | seed);
      lanes[0] = seed * seedViews;
      int mask = 0x25a;
      lanes[1] = (v | carry) ^ (carry & mask);
      lanes[2] = state ^ carry;
      lanes[3] = carry << (state & 31);
      for (int k = 0; k < 4; k++) {
        state ^= (lanes[k] | carry) ^ carry & 0x282;
      }
      // Binary + binds tighter than >>>, so the whole sum is shifted. Java uses only the low five
      // bits of an int shift distance, and the & 31 makes that explicit.
      carry = (carry + (seedViews ^ carry) >>> (seedViews & 31)) - (seed + seedViews) * 157;
      // The shifted int supplies the high 32 bits. Masking carry with 0xffffffffL stops sign
      // extension, so carry fills only the low 32 bits.
      acc -= ((long) (Integer.rotateLeft(carry, 29) - seedViews ^ state) << 32) ^ (carry & 0x00000000ffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one long per element, up to 32. outs[i] is the xor of the folded values of elements
   * 0..i, so each entry is a prefix xor of everything before it.
   */
  public long[] hashIntsToLongs(int[] as) {
    int seedy = seed, work = 966575731, code = Integer.bitCount(seedy) ^ 0x399cc673;
    int len = (as == null) ? 0 : Math.min(as.length, 32);
    long[] outs = new long[len];
    long sum = 0;
    int i = 0;
    while (i < len) {
      int q = as[i];
      // work and code persist across elements. The input q enters through its bit count in berry
      // and through the shift distance q & 31 in the next code.
      work += code << (code & 31);
      int lane = seedy + (code + work);
      int berry = code + ((Integer.reverse(code) ^ code) + (Integer.bitCount(q) ^ code));
      int pulls = 2;
      for (int j = 0; j < pulls; j++) {
        lane = lane * work + (Integer.reverse(work) ^ work);
      }
      code = berry + (work << (q & 31));
      seedy = lane ^ ((lane + code) * 813 ^ seed * work);

      int fold = Integer.rotateLeft(work, 7) + code ^ seedy;
      // fold becomes the high half and the unsigned low 32 bits of work the low half, before the
      // pair is xored into the running sum.
      sum ^= ((long) fold << 32) ^ (work & 0x00000000ffffffffL);
      outs[i] = sum;
      i++;
    }
    return outs;
  }

  /**
   * Starts from a new Mixer3's mixIntB of the input, then mixes with seed through four rounds and
   * a final fold.
   */
  public int scrambleWithMixer(int v) {
    int mixed = new Mixer3().mixIntB(v);
    int code = seed ^ mixed;
    int acc = 966576357;
    int key = Integer.reverseBytes(code) ^ 0x399cc8e5;
    int rounds = 4;
    // The do-while body runs four times: rounds goes 4, 3, 2, 1, and the test fails when it
    // reaches 0.
    do {
      if ((code + key) * 963 != 7) {
        code -= acc * mixed ^ (key + key) * 141;
      } else {
        acc = ((code | acc) ^ code & 0x34e) + (acc << (seed & 31));
      }
    } while (--rounds > 0);
    int shift = key & 31;
    int fold = code ^ Integer.rotateLeft(key, shift) - code * mixed;
    int rotated = Integer.rotateRight(acc, shift);
    int mixedShift = mixed & 31;
    // By precedence this is (rotateLeft(...) + key) ^ (fold + (rotated + (fold >> mixedShift))).
    // Because >> is arithmetic, negative fold keeps its sign bits.
    return Integer.rotateLeft(acc - (key + acc - (key >> mixedShift)), 13) + key ^ fold + (rotated + (fold >> mixedShift));
  }

  /**
   * Like prefixHashedKeys, returns a LinkedHashMap in input iteration order with prefix + key +
   * hex suffix. z and y carry from one entry to the next, so a suffix depends on all earlier
   * entries.
   */
  public Map<String, String> hashMapKeys(final Map<String, String> input, final String prefix) {
    int z = seed;
    int y = Integer.bitCount(z) ^ 0x399cc95d;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    String headerRaw = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int fingerprint = key.hashCode();

      int i = 2;
      // Runs twice, with i = 2 and then i = 1.
      do {
        if (y - i != 23) {
          z -= ((0x399cc95d | z) ^ 0xc) - (z + fingerprint);
        } else {
          y = Integer.rotateRight(z, seed & 31);
        }
      } while (--i > 0);

      int blend = y ^ 0x399cc95d - fingerprint;
      int[] parts = new int[2];
      parts[0] = Integer.rotateLeft(z, fingerprint & 31);
      parts[1] = 0x399cc95d - seed;
      for (int t = 0; t < 2; t++) {
        blend += parts[t] ^ blend ^ ((seed | blend) ^ blend & 0x2ce);
      }
      int folded = blend - (fingerprint + 0x399cc95d) * 183;
      y = folded + (((folded | folded) ^ folded & 0x2e4) - (0x399cc95d + z) * 793);
      z -= Integer.rotateRight(y, z & 31);
      // The suffix is unsigned lowercase hex of 1 to 8 digits. Keys that collide after suffixing
      // keep only the last value put.
      String newKey = headerRaw + key + Integer.toHexString(Integer.rotateLeft(0x399cc95d, 4) ^ z ^ y);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Scrambles the bit-reversed a ^ b ^ seed through three rounds and then four rounds, and folds
   * in the gcd of two offsets built from |a| and |b|.
   */
  public long mixIntPairGcd(int a, int b) {
    int x = Integer.reverse(a ^ b ^ seed);
    int z = 966576381;
    int y = x ^ 0x399cc8fd;
    int mag = (y + y) * 0x28b;
    int rounds = 3;
    // rounds-- > 0 runs the body three times, for rounds 3, 2 and 1.
    while (rounds-- > 0) {
      if (Integer.rotateRight(z, mag & 31) == y) {
        mag += Integer.reverse(mag) ^ y;
      } else {
        z ^= mag >>> (y & 31) ^ y >> (z & 31);
      }
    }
    int shift = a & 31;
    int lead = y + (mag - z - y * mag) ^ Integer.rotateLeft(mag, shift);
    int pass = 4;
    do {
      if ((Integer.reverseBytes(lead) ^ lead) >= lead) {
        z ^= z >> shift ^ (mag + z) * 539;
      } else {
        lead -= lead * mag ^ (Integer.reverse(lead) ^ mag);
      }
    } while (--pass > 0);
    // As in mixIntPair, widening before Math.abs and adding 1..256 make both operands positive, so
    // the first modulus never divides by zero.
    long gx = Math.abs((long) a) + ((mag & 255) + 1);
    long gy = Math.abs((long) b) + ((z & 255) + 1);
    while (gy != 0) {
      long t = gx % gy;
      gx = gy;
      gy = t;
    }
    // The subtraction happens before both xors, and the int result is sign-extended into the long.
    return gx ^ (mag ^ Integer.rotateLeft(z, 19) - lead);
  }

  /**
   * Cuts the first 64 characters into consecutive pieces whose boundaries come from a running mix.
   * Joining the returned pieces gives back those characters in order, and empty or null text
   * yields an empty array.
   */
  public String[] splitHashed(String text) {
    int carry = 966576528;
    int mag = 0x399cc990 ^ Integer.reverse(this.seed);
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder seg = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(idx);
      mag ^= seed * mag ^ ((mag | carry) ^ mag & 0x351);
      int n = mag & 31;
      carry -= (carry ^ carry) - Integer.rotateRight(mag, n);
      int z = Integer.rotateRight(mag, n) + (carry ^ carry);

      // >>> binds tighter than &, so the selector is (carry >>> (carry & 31)) & 3.
      switch (carry >>> (carry & 31) & 3) {
        case 0:
          mag += (mag + c) - ((z | z) ^ z & 0x113);
          break;
        case 1:
          mag += ((z | mag) ^ z & 0x1e4) - (mag ^ z);
          break;
        case 2:
          z += mag << (seed & 31);
          break;
        case 3:
          mag = carry ^ c;
          break;
        default:
          z += mag - seed;
          break;
      }
      int pass = 4;
      do {
        // The unsigned shift runs before the > 22 comparison.
        if (z >>> (z & 31) > 22) {
          mag += Integer.rotateRight(mag, seed & 31) - (carry + mag);
        } else {
          carry ^= z * z;
        }
      } while (--pass > 0);

      // append returns the same builder, so the assignment keeps seg unchanged.
      seg = seg.append(c);
      // A piece is closed right after the current character whenever the low two bits of the mixed
      // value are zero. Otherwise characters keep accumulating.
      if (((Integer.rotateLeft(carry, 11) ^ z ^ mag) & 3) == 0) {
        parts.add(seg.toString());
        seg = new StringBuilder();
      }
    }
    // Flushes the last piece so that no trailing characters are lost. An empty builder is not
    // added, so no piece is ever empty.
    if (seg.length() > 0) {
      parts.add(seg.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Walks the first up to 32 longs from the last index down to index 0 and returns a long packed
   * from the final state. An empty input folds only the initial constants.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int parts = 966576097;
    int blend = Integer.reverse(state) ^ 0x399cc7e1;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long q = arr[len - 1 - idx];
      // Xors the two halves of the long into one int, the same folding Long.hashCode uses.
      int code = (int) (q ^ (q >>> 32));
      int sum = state + blend;
      parts = (blend >>> (parts & 31)) + sum * 137;

      // & binds tighter than ^, so the selector is (blend ^ (blend & 0x16d)) & 3.
      switch (((blend | blend) ^ blend & 0x16d) & 3) {
        case 0:
          parts = sum * 927;
          break;
        case 1:
          parts += (Integer.bitCount(state) ^ blend) - (Integer.bitCount(parts) ^ state);
          break;
        case 2:
          state ^= Integer.highestOneBit(state) ^ parts ^ (blend ^ parts);
          break;
        case 3:
          blend = parts - state;
          break;
        default:
          state -= ((blend | code) ^ blend & 0x252) + (parts + parts);
          break;
      }

      int sweeps = blend ^ (Integer.rotateRight(parts, parts & 31) ^ parts + state);
      state = parts + seed - state * seed;
      blend = sweeps - (parts - code);
    }
    // The high half is rotateLeft(parts, 4) ^ state ^ blend. The low half is parts masked to 32
    // unsigned bits, so it cannot sign-extend into the high half.
    return ((long) (Integer.rotateLeft(parts, 4) ^ state ^ blend) << 32) ^ (parts & 0x00000000ffffffffL);
  }

  /**
   * Groups the first up to 32 values, read from last to first, into buckets 0..5. The list holds
   * each value xored with the current blend, not the value itself. Bucket keys appear in order of
   * first use.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int mag = seed, blend;
    blend = Integer.reverseBytes(this.seed) ^ 0x399CC5C2;
    int noop = 966575554;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int v = arr[len - 1 - i];
      int spread;
      // noop - seed equals noop only when seed is zero.
      if (noop - seed == noop) {
        mag -= noop - seed ^ noop >>> (blend & 31);
        spread = (blend + noop) * 163;
      } else {
        spread = ((blend | noop) ^ blend & 0xd5) - (blend - blend);
      }
      blend += (mag ^ spread) + noop - (blend + noop) * 613;
      int mixed = noop ^ v;
      mag = mixed + (seed ^ mixed ^ ((noop | mixed) ^ noop & 0x2b8));
      int j = 1;
      while (j-- > 0) {
        if (noop - noop >= j) {
          noop ^= noop;
        } else {
          blend ^= Integer.reverse(j) ^ blend;
        }
      }

      int hash = Integer.rotateLeft(noop, 5);
      // Clearing the sign bit makes the remainder 0..5. For example, h = -7 becomes 2147483641,
      // and 2147483641 % 6 = 1.
      int bucket = ((hash + blend ^ mag) & 0x7fffffff) % 6;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ blend);
    }
    return out;
  }

  /**
   * Returns one mixed int per element, up to 32, with state carried across elements in acc, mag
   * and trash.
   */
  public int[] mixIntArray(int[] arr) {
    int state = seed;
    int acc = 966576174;
    int mag = Integer.reverse(state) ^ 0x399cc82e;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] outs = new int[len];
    int pass, trash, i = 0;

    while (i < len) {
      int v = arr[i];

      pass = 4;
      // The do-while runs four times per element and feeds acc back into itself each round.
      do {
        int step = acc - (acc * acc + ((state | acc) ^ state & 0x250));
        acc = step + (step - mag - ((state | state) ^ state & 0x215));
      } while (--pass > 0);
      trash = mag - (mag + acc + (mag << (seed & 31)));
      // A signed comparison, so a negative xor result takes the first branch whenever state is
      // non-negative.
      if ((trash ^ state) < state) {
        acc = state - v + (trash >> (seed & 31));
      } else {
        trash = (trash & 0x43 ^ (trash | acc)) + (trash - seed);
      }
      mag = Integer.rotateRight(state, trash & 31) + v * acc;
      int folded = acc ^ Integer.bitCount(seed) ^ (Integer.highestOneBit(state) ^ state);
      acc = folded ^ state + folded;
      outs[i] = Integer.rotateLeft(acc, 19) ^ state ^ mag;
      i = i + 1;
    }
    return outs;
  }

  /**
   * Folds the first up to 32 longs in order into three ints and packs two of them into the
   * returned long. Each element enters only through the lowest set bit of its folded int.
   */
  public long hashLongs(long[] arr) {
    int len, total, mixer, magic, state;
    state = seed;
    mixer = 966576410;
    magic = Integer.bitCount(state) ^ 0x399cc91a;
    len = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long v = arr[idx];
      // Folds the long's two halves into one int, the same way Long.hashCode does.
      int code = (int) (v ^ (v >>> 32));
      // True only when rotating state by seed & 31 leaves it unchanged. For example this happens
      // when seed & 31 is 0, or when state is 0 or -1. With the default seed, the distance is
      // 623469 & 31 = 13.
      if (Integer.rotateRight(state, seed & 31) == state) {
        mixer = state - magic;
        total = state + (magic + mixer) * 87;
      } else {
        total = state ^ (mixer + state) * 717 + (Integer.bitCount(state) ^ magic);
      }
      mixer ^= (seed | mixer) ^ mixer & 0x28b;
      // Integer.lowestOneBit of code is 0 when code is 0, and otherwise the single set bit; this
      // is the only point where the element reaches the mix.
      magic = magic + ((magic + total) * 275 - (Integer.lowestOneBit(code) ^ magic)) + (mixer + mixer) * 79;
      state = total + (Integer.reverseBytes(mixer) ^ total) ^ mixer * magic + (magic >> (seed & 31));
    }
    return ((long) (Integer.rotateLeft(mixer, 3) - magic ^ state) << 32) ^ (mixer & 0x00000000ffffffffL);
  }

  /**
   * Emits one character per input character for the first 64, walking the text from its last
   * character to its first. Output position k therefore corresponds to input position len - 1 - k.
   */
  public String hashString(String s) {
    int code = 966576230;
    int probe = Integer.reverse(seed) ^ 0x399cc866;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int i = 0;

    while (i < len) {
      int idx = len - 1 - i++;
      char ch = s.charAt(idx);
      int edge = (seed + code) * 549 - (probe + probe);
      int gateA = code - (edge - code + (code + probe));
      for (int k = 0; k < 2; k++) {
        if ((seed ^ probe) != gateA) {
          gateA ^= Integer.bitCount(probe) ^ edge;
        } else {
          gateA *= k;
        }
      }
      code = gateA + (Integer.rotateLeft(probe, ch & 31) + (Integer.bitCount(probe) ^ edge));
      int rounds = 2;
      while (rounds-- > 0) {
        edge += Integer.reverse(code) ^ edge ^ (probe ^ code);
        code = edge + edge;
      }
      // Keeping 6 bits and adding 32 maps every output character into 32..95, the printable range
      // from space to underscore.
      sb.append((char) (((Integer.rotateLeft(code, 18) ^ edge ^ probe) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Xors the input with seed, applies a branch picked from the low two bits of a product, runs
   * three subtracting rounds, and folds the result with byte-reversed and rotated copies.
   */
  public int scrambleIntMask(int v) {
    int base = seed ^ v;
    int swapped = Integer.reverseBytes(base);
    int flip = 966576470;
    int code = swapped ^ 0x399CC956;
    int pass = 3;

    // Multiplication binds tighter than &, so the product is formed first and its low two bits
    // choose the arm.
    switch (966576470 * base & 3) {
      case 0:
        code -= (base + 966576470) * 173;
        break;
      case 1:
        code -= swapped + (966576470 - code);
        break;
      default:
        flip = 966576470 - (code ^ base ^ (base ^ v));
        break;
    }

    while (pass-- > 0) {
      // The ternary picks which amount to subtract on each of the three rounds, based on a signed
      // comparison of base ^ flip with 20.
      flip -= (base ^ flip) < 20 ? (Integer.bitCount(v) ^ code) - (Integer.lowestOneBit(base) ^ base) : seed + code;
    }
    int scratch = flip + ((Integer.reverseBytes(base) ^ flip) + (flip - base));
    int folded = scratch - ((code ^ scratch) + (scratch - v));
    int twist = code - Integer.rotateLeft(code, base & 31);
    int result = folded + twist ^ twist;

    return result + (Integer.reverseBytes(result) ^ base) ^ (base ^ Integer.rotateLeft(folded, 27));
  }

  /**
   * Mixes v with seed and applies one of two corrections chosen by a signed comparison.
   */
  public int scrambleIntPair(int v) {
    int a, b;
    a = v ^ seed;
    int z = Integer.reverse(a) ^ 0x399cc6a8;
    Integer.bitCount(z);
    Integer.rotateRight(0x399cc6a8, z & 31);
    // In this branch b = C - (a + C) works out to -a, so sum below is 0 and mix equals masked. In
    // the else branch a equals C, so b is 2C.
    if (0x399cc6a8 - a != 0) {
      b = 0x399cc6a8 - (a + 0x399cc6a8);
    } else {
      b = 0x399cc6a8 + a;
    }
    // & binds tighter than ^, so masked is (seed | a) ^ (a & 0xbd).
    int masked = (seed | a) ^ a & 0xbd;
    int sum = a + b;
    int mix = masked ^ sum * 629;
    int rotated = b + (sum ^ Integer.rotateRight(mix, mix & 31));
    if ((a + seed) * 927 >= mix) {
      rotated -= Integer.rotateRight(a, a & 31) - (mix - a);
    } else {
      a -= ((a | seed) ^ a & 0x348) - (mix - seed);
    }
    int folded = a - a;
    // The rotation and addition happen before the xor with a.
    return a ^ Integer.rotateLeft(rotated, 1) + folded;
  }

  /**
   * Returns one int per input slot, up to 32. Each slot is derived from code and mix, which carry
   * over from the previous slots.
   */
  public int[] scrambleInts(int[] in) {
    int mix, code = Integer.reverse(seed) ^ 0x399CC7B6;
    mix = 966576054;
    int i, rounds, len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    i = 0;
    while (i < len) {
      int v = in[i];
      int b = mix ^ ((code | seed) ^ code & 0x71) - (code - mix);
      int twist = b ^ code * seed - (code + b) * 687 ^ code;
      mix = seed + twist;
      rounds = 4;
      // Runs four times. The rotation distance comes from mix itself, so each round depends on the
      // previous one.
      while (rounds-- > 0) {
        if ((code + mix) * 353 != twist) {
          mix = Integer.rotateLeft(mix, mix & 31) + (code - mix);
        } else {
          mix += code >>> (mix & 31);
        }
      }
      Integer.rotateRight(twist, twist & 31);
      for (int p = 0; p < 3; p++) {
        mix += seed * code + Integer.rotateRight(code, mix & 31);
      }
      int folded = twist ^ Integer.rotateLeft(mix, 28) ^ code;
      out[i] = folded;
      i = i + 1;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over 15 bins. Each character adds 1
   * to 4 to one bin, so the bin total lies between len and 4 * len. Empty text gives all zeros.
   */
  public int[] histogramHash(String text) {
    int rolling = seed;
    int code = Integer.reverse(rolling) ^ 0x399CC781;
    int mix = 966576001;
    int len;
    if (text == null) {
      text = "";
    }
    len = Math.min(text.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < len; i++) {
      int pos = len - 1 - i;
      char ch = text.charAt(pos);
      int pass = 3;
      do {
        // Under wrapping arithmetic, code - mix > code is a signed comparison and can hold even
        // when mix is positive.
        if (code - mix > code) {
          code ^= (rolling | ch) ^ rolling & 0x2f4;
        } else {
          mix -= seed ^ rolling;
        }
      } while (--pass > 0);
      int spread = (mix + mix) * 935 + (mix + rolling);
      mix = spread ^ (spread >>> (code & 31)) + Integer.rotateLeft(spread, rolling & 31);
      int offset = mix - seed;
      int shifted = offset + Integer.rotateLeft(rolling, offset & 31);
      code = shifted + seed * shifted;

      int h = Integer.rotateLeft(mix, 30) - code ^ rolling;
      // The sign bit is cleared so the index is 0..14, and code & 3 plus 1 gives the weight 1..4.
      hist[(h & 0x7fffffff) % 15] += (code & 3) + 1;
    }
    return hist;
  }

  /**
   * Produces one output byte per input byte, up to 32, using a key seeded from k ^ seed and then
   * replaced each step by the mixed state.
   */
  public byte[] scrambleBytes(byte[] in, int k) {
    int mix, code, key;
    key = k ^ seed;
    mix = 966575664;
    code = Integer.bitCount(key) ^ 0x399cc630;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    int i;

    i = 0;
    while (i < len) {
      byte v = in[i];
      // The byte is sign-extended when used as an int, so values 0x80 to 0xFF act as negative
      // numbers here.
      int r = mix + (key ^ v);
      int spin = key + ((key + r) * 183 - (seed + r) * 861);
      code ^= Integer.rotateLeft(r, r & 31) - seed * code;
      int rounds = 4;
      while (rounds-- > 0) {
        if (((r | seed) ^ r & 0x1e0) == 14) {
          code += Integer.rotateRight(spin, v & 31);
        } else {
          spin += seed * spin;
        }
      }
      // Subtraction binds tighter than ^, so key = spin ^ (code - r).
      key = spin ^ code - r;
      mix = (code + key) * 545;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(mix, 21) ^ key ^ code);
      i = i + 1;
    }
    return out;
  }

  /**
   * Folds up to 16 rows and 16 columns per row, reading each row from right to left. Null rows are
   * skipped and ragged rows use their own length. The final mix and code are packed into a long.
   */
  public long foldMatrix(int[][] mat) {
    int state = seed;
    int mix = 966576015, code = Integer.reverse(state) ^ 0x399CC78F, rounds = 16;
    int rows = (mat == null) ? 0 : Math.min(mat.length, rounds);
    int c;
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) {
        continue;
      }
      c = Math.min(row.length, rounds);
      int i = 0;
      while (i < c) {
        int x = mat[r][c - 1 - i];
        int lane = code - (code ^ code ^ Integer.rotateLeft(code, state & 31));
        lane += ((state | seed) ^ state & 0xbb) + (Integer.reverse(seed) ^ mix);
        // bitCount is 0..32, and after xor with mix the low two bits choose among four lane
        // updates.
        switch ((Integer.bitCount(lane) ^ mix) & 3) {
          case 0:
            lane -= lane + lane - (x ^ mix);
            break;
          case 1:
            mix -= (Integer.bitCount(state) ^ lane) + (state << (x & 31));
            break;
          case 2:
            lane -= (Integer.highestOneBit(state) ^ mix) + (lane >>> (lane & 31));
            break;
          default:
            lane ^= lane - lane;
            break;
        }
        code = (lane + mix) * 507 + (state ^ mix);
        i = i + 1;
      }
    }
    // The high half is (rotateLeft(mix, 10) + code) ^ state. The low half is mix as an unsigned
    // 32-bit value.
    return ((long) (Integer.rotateLeft(mix, 10) + code ^ state) << 32) ^ (mix & 0x00000000ffffffffL);
  }

  /**
   * Reads the first 64 characters from last to first and appends each to the current piece. Every
   * piece therefore holds its characters in reverse, and the pieces run from the end of the text
   * toward the start. For example, "abc" with no cut gives ["cba"].
   */
  public List<String> splitWords(String text) {
    int state = seed;
    int mix = 966576078;
    int code = Integer.reverse(state) ^ 0x399CC7CE;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < len) {
      int key = len - 1 - i++;
      char ch = text.charAt(key);
      int triple = state + (state + state);
      mix -= code ^ ch;
      code -= (code + ch) * 425 + seed * mix;
      state = triple - (mix * mix ^ triple >> (seed & 31)) - (code + mix) * 289;
      int pass = 1;
      while (pass-- > 0) {
        // The ternary chooses the subtrahend by comparing a scaled sum with code. The loop body
        // runs once.
        code -= (code + state) * 13 >= code ? (mix | ch) ^ mix & 0x77 : (Integer.lowestOneBit(mix) ^ code) - (code - state);
      }
      sb = sb.append(ch);
      // & 5 tests bits 0 and 2, and a piece is closed only when both are clear.
      if (((Integer.rotateLeft(mix, 18) + code ^ state) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Folds up to 16 rows and 16 columns each in row-major order, skipping null rows, and packs the
   * final mix and state into a long.
   */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int mix = 966575670;
    int code = Integer.reverseBytes(state) ^ 0x399CC636, rounds = 16;
    int rows = (mat == null) ? 0 : Math.min(mat.length, rounds);

    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) {
        continue;
      }
      int c = Math.min(row.length, rounds);
      int j = 0;
      while (j < c) {
        int v = mat[r][j++];
        int blend = code ^ (state ^ v ^ code + code);
        mix ^= (seed | state) ^ state & 0x3b8;
        // With wrapping ints this compares blend + state with blend, so its outcome depends on
        // overflow as well as on the sign of state.
        if (blend + state > blend) {
          mix += mix - state;
        } else {
          state = Integer.rotateRight(blend, 0) ^ mix - seed;
        }
        int lane = ((v | mix) ^ mix & 0x110) + (blend + seed) * 923;
        code = lane - ((lane | lane) ^ lane & 0x248);
        int k = 2;
        // The do-while runs twice per element, alternately updating mix and state.
        do {
          mix ^= (mix + mix) * 109 ^ Integer.rotateRight(state, seed & 31);
          state ^= seed + mix ^ Integer.rotateRight(code, mix & 31);
        } while (--k > 0);
      }
    }
    return ((long) (Integer.rotateLeft(mix, 23) - code ^ state) << 32) ^ (mix & 0x00000000ffffffffL);
  }

  /**
   * Splits like splitWords: the first 64 characters are read from last to first, so each piece is
   * reversed and the pieces run from the end of the text. A piece closes when bits 0 and 2 of the
   * mixed value are both clear.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    int mix = 966575731;
    int code = Integer.reverse(state) ^ 0x399cc673;
    if (text == null) {
      text = "";
    }
    int i;
    int len = Math.min(text.length(), 64);
    ArrayList<String> list = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    i = 0;
    while (i < len) {
      int idx = len - 1 - i++;
      char ch = text.charAt(idx);
      switch ((mix ^ mix) & 3) {
        case 0:
          mix = mix * code ^ ((mix | mix) ^ mix & 0x197);
          break;
        case 1:
          code = (code + state) * 19;
          break;
        case 2:
          mix -= Integer.lowestOneBit(code) ^ mix ^ (code + state) * 969;
          break;
        default:
          code -= Integer.lowestOneBit(state) ^ mix ^ mix - state;
          break;
      }
      int j = code - ((mix | ch) ^ mix & 0xa4 ^ (mix ^ code));
      j = j ^ j * mix;
      mix ^= (state + j) * 385 - Integer.rotateRight(mix, seed & 31);
      int pass = 4;
      // Runs four times. The equality test picks between adjusting j and rotating j into mix.
      do {
        if ((j ^ state) == mix) {
          j += state * mix + (mix - state);
        } else {
          mix += Integer.rotateRight(j, state & 31);
        }
      } while (--pass > 0);
      code = j - (seed * state - (mix << (j & 31)));
      sb = sb.append(ch);
      if (((Integer.rotateLeft(mix, 19) ^ state ^ code) & 5) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      list.add(sb.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Puts the first up to 32 values, read from last to first, into buckets 0..12. It uses a
   * TreeMap, so bucket keys iterate in ascending order. Each list stores the value xored with
   * code.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
    int state = seed;
    int mix = 966575931, rounds = 2;
    int code = Integer.reverse(state) ^ 0x399CC73B;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    int i = 0;
    while (i < len) {
      int v = arr[len - 1 - i];
      code = code - mix ^ (mix + state) * 689;
      int loop = rounds;
      // loop starts at rounds (2), so the body runs twice, with loop = 2 and then loop = 1.
      do {
        if (((mix | mix) ^ mix & 0x16e) == mix) {
          mix ^= (Integer.bitCount(code) ^ code) - (mix + code) * 811;
        } else {
          state -= code + loop + (code ^ code);
        }
      } while (--loop > 0);
      int spread = mix ^ state + mix + (state ^ code);
      int pass = 3;
      while (pass-- > 0) {
        if ((spread ^ code) == 28) {
          code -= Integer.lowestOneBit(seed) ^ state ^ Integer.rotateLeft(state, code & 31);
        } else {
          spread -= spread >>> (state & 31);
        }
      }
      // The two state terms cancel, so high equals Integer.highestOneBit(v): 0 for v = 0,
      // otherwise only the top set bit of v.
      int high = state ^ (Integer.highestOneBit(v) ^ state);
      mix = spread ^ (Integer.reverse(v) ^ spread) - (Integer.reverse(seed) ^ spread);
      state = high - ((high >>> (seed & 31)) + (seed + high));
      int h = Integer.rotateLeft(mix, 26) + code ^ state;
      // Clearing the sign bit keeps the bucket in 0..12.
      int bucket = (h & 0x7fffffff) % 13;
      List<Integer> bucketList = map.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        map.put(bucket, bucketList);
      }
      bucketList.add(v ^ code);
      i = i + 1;
    }
    return map;
  }

  /**
   * Emits one printable character (32..95) per input character for the first 64, in forward order.
   */
  public String hashText(String text) {
    int state = seed;
    int mix = 966576515, code = Integer.reverse(state) ^ 0x399CC983, pass = 4;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      // The lanes come from code before this step's update. The p loop recomputes mix from both
      // lanes in turn, and the second assignment is the one that remains.
      int[] lanes = {Integer.reverseBytes(code) ^ code, code >>> (mix & 31)};

      for (int p = 0; p < 2; p++) {
        mix = Integer.reverse(seed) ^ code ^ (lanes[p] ^ code);
      }
      int sweeps = state - ((mix ^ code) + (mix + mix) * 57);
      int k = pass;
      while (k-- > 0) {
        if (mix + k != k) {
          sweeps -= (code | sweeps) ^ code & 0x27b;
        } else {
          code -= ((seed | mix) ^ mix & 0x10e) - (mix >>> (code & 31));
        }
      }
      // Simplifies to -2 * code with wrapping.
      mix = (code ^ code) - (code + code);
      state = sweeps + ((seed | sweeps) ^ sweeps & 0x239) ^ ch;
      out.append((char) (((Integer.rotateLeft(mix, 4) ^ state ^ code) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Groups the first up to 32 values, in order, into buckets 0..12, kept in order of first use.
   * Each list stores the value xored with code.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
    int mix = seed, code = Integer.reverse(mix) ^ 0x399cc89e;
    int carry = 966576286;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int twice = code + code;
      int r = mix - (twice - mix * carry) - twice * 903;
      int rounds = 3;
      // Runs three times, for rounds 2, 1 and 0, so the shift distance in the else branch steps
      // through those values.
      while (rounds-- > 0) {
        if (seed + code == r) {
          carry = Integer.rotateLeft(code, carry & 31);
        } else {
          code = carry << (rounds & 31);
        }
      }
      mix = ((seed | code) ^ code & 0x34c) + ((carry | seed) ^ carry & 0x3cf);
      code += mix >>> (code & 31);

      int h = Integer.rotateLeft(carry, 1) ^ mix ^ code;
      int bucket = (h & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(v ^ code);
    }
    return buckets;
  }

  /**
   * First turns each input into a mixed int, up to 32, then sorts those mixed values in place. The
   * result is sorted hashed values, not the inputs.
   */
  public int[] selectionSort(int[] arr, boolean descending) {
    int state = seed;
    int mix = 966576157;
    int code = Integer.reverseBytes(state) ^ 0x399CC81D;
    int len;
    int[] out = new int[len = (arr == null) ? 0 : Math.min(arr.length, 32)];
    for (int k = 0; k < len; k++) {
      int v = arr[k];
      int pass = 3;
      switch (((state | code) ^ state & 0x249) & 3) {
        case 0:
          mix -= (state + code) * 45 ^ (Integer.lowestOneBit(mix) ^ code);
          break;
        case 1:
          mix ^= state + v;
          break;
        default:
          state = (state ^ Integer.reverseBytes(code)) + (code - seed);
          break;
      }
      int q = mix ^ (Integer.rotateRight(code, seed & 31) ^ mix << (v & 31));
      code += Integer.reverse(seed) ^ state;
      do {
        if (((q | seed) ^ q & 0x172) >= q) {
          q ^= state - code ^ (Integer.reverseBytes(v) ^ state);
        } else {
          code = (q | seed) ^ q & 0x195 ^ state * q;
        }
      } while (--pass > 0);
      Integer.rotateRight(q, seed & 31);
      state += state - code;
      mix = (state | code) ^ state & 0x141 ^ state + code;
      out[k] = Integer.rotateLeft(mix, 28) - code ^ state;
    }
    // Selection sort: for each position i it finds the smallest (or, when descending, the largest)
    // remaining value and swaps it into place. For example, [3, 1, 2] ascending becomes [1, 3, 2]
    // and then [1, 2, 3]. With at most 32 elements the quadratic cost stays small.
    int i = 0;
    while (i < len) {
      int j = i + 1;
      int best = i;
      while (j < len) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
        j = j + 1;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
      i = i + 1;
    }
    return out;
  }

  /**
   * Returns each input multiplied by a factor from 1 to 128 and divided by |mix| + 1, one result
   * per element, up to 32.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int code = 966576358, mix = Integer.reverse(state) ^ 0x399CC8E6, i, len = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[len];
    int r;
    i = 0;
    while (i < len) {
      // Takes only the low 32 bits of the double's raw bit pattern as the mixing input.
      int v = (int) Double.doubleToLongBits(arr[i]);
      mix += code;
      state = state ^ v ^ (Integer.lowestOneBit(mix) ^ code);
      int q = (code + v) * 667 ^ (seed ^ mix);
      // Subtraction binds tighter than &, so r = (state - mix) & 3, always 0..3.
      r = state - mix & 3;

      if (r == 0) {
        q -= state * state + (Integer.reverse(v) ^ q);
      } else if (r == 1) {
        mix += q - state;
      } else if (r == 2) {
        mix -= Integer.lowestOneBit(state) ^ q;
      } else {
        state ^= Integer.reverse(state) ^ q ^ mix >> (q & 31);
      }
      code = q ^ Integer.rotateLeft(mix, mix & 31);

      int h = Integer.rotateLeft(code, 26) + mix ^ state;
      // h & 0x7f is 0..127, so frac is 1.0 to 128.0.
      double frac = (h & 0x7f) + 1.0;
      // The cast to double happens before Math.abs, so Integer.MIN_VALUE does not stay negative,
      // and the denominator is at least 1. Example: 2.0 with frac 4 and mix = -7 gives 2.0 * 4 / 8
      // = 1.0. NaN and infinite inputs pass through the arithmetic.
      out[i] = arr[i] * frac / (Math.abs((double) mix) + 1.0);
      i = i + 1;
    }
    return out;
  }

  /**
   * Since zero is always 0, key is the fixed constant and mix starts at 0. The switch arm
   * therefore depends only on seed, and the inputs enter through code and the shift amounts.
   */
  public int combineInts(int a, int b) {
    int code, mix, key, k;
    code = b ^ a ^ seed;
    Integer.bitCount(code);
    int zero = code - code;
    key = zero * a ^ 0x399cc78f;
    mix = zero + (zero + zero) * 339;
    // With the default seed, seed & 31 is 13. 0x399cc78f >> 13 is 0x1cce6, whose low two bits are
    // 2, so the third arm runs.
    k = key >> (seed & 31) & 3;
    switch (k) {
      case 0:
        mix = code >> (a & 31);
        break;
      case 1:
        code += (Integer.lowestOneBit(seed) ^ mix) - (code + mix);
        break;
      case 2:
        code += Integer.reverse(code) ^ mix;
        break;
      default:
        code += key << (a & 31);
        break;
    }
    return Integer.rotateLeft(key, 20) - mix ^ code;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over 15 bins, adding 1 to 4 per
   * character. The bin total lies between len and 4 * len.
   */
  public int[] hashHistogram(String text) {
    int rolling = seed;
    int mix = 966575836;
    int code = Integer.bitCount(rolling) ^ 0x399cc6dc;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int pivot = mix ^ (mix + code) * 83 - Integer.rotateLeft(rolling, mix & 31);
      Integer.rotateRight(pivot, pivot & 31);
      for (int k = 0; k < 3; k++) {
      }
      rolling = ((code | ch) ^ code & 0x21a) - code * seed + (pivot - code);
      mix = rolling - seed - pivot * rolling;
      // The sign bit is cleared so the index is 0..14. The weight comes from code, which is not
      // updated inside the loop.
      hist[((Integer.rotateLeft(mix, 4) ^ rolling ^ code) & 0x7fffffff) % 15] += (code & 3) + 1;
    }
    return hist;
  }

  /**
   * Derives mix from the bit count of seed ^ v, runs one constant-seeded round, and folds in the
   * lowest set bit of v.
   */
  public int scrambleValue(int v) {
    int code, mix, shift;
    int magic = 966576295;
    mix = Integer.bitCount(seed ^ v) ^ 0x399cc8a7;
    code = -2033361679 + (mix ^ mix);
    int rounds = 1;
    while (rounds-- > 0) {
      magic = code * code - (mix ^ code);
      code += Integer.reverse(code) ^ code;
    }
    int shifted = mix - ((code + v) * 605 ^ code * v);
    int low = Integer.lowestOneBit(v) ^ magic;
    // Each pass sets shifted to low & ~0x2fd, since (shifted ^ shifted) is 0. On the second pass,
    // code therefore uses that masked value minus seed.
    for (shift = 0; shift < 2; shift++) {
      code = shifted - seed;
      shifted = (shifted ^ shifted) + ((low | low) ^ low & 0x2fd);
    }
    return Integer.rotateLeft(low, 8) - shifted ^ code;
  }

  /**
   * Turns each input into a mixed int, up to 32, then insertion-sorts those values ascending or
   * descending. Equal values keep their order.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int trail, shifter, code, prev;
    int mix;
    trail = seed;
    shifter = 966575986;
    code = Integer.reverse(trail) ^ 0x399cc772;
    int i, len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    i = 0;
    while (i < len) {
      int v = arr[i];
      for (int j = 0; j < 2; j++) {
        shifter ^= (Integer.reverse(code) ^ trail) - (trail ^ shifter);
        trail -= shifter * code;
      }
      mix = code ^ (Integer.reverse(shifter) ^ shifter);
      // With wrapping, shifter - (shifter - v) equals v.
      prev = shifter - (shifter - v);
      trail ^= Integer.lowestOneBit(v) ^ prev ^ (trail + mix) * 33;
      Integer.reverse(seed);
      for (int k = 0; k < 2; k++) {
        mix -= seed + prev;
      }
      code = mix - ((trail + prev) * 329 + (trail + seed) * 501);
      shifter = prev - seed * prev;
      out[i] = Integer.rotateLeft(shifter, 26) - code ^ trail;
      i = i + 1;
    }
    i = 1;
    // Insertion sort: elements greater than key (or smaller than key, when descending) shift one
    // slot right, and key drops into the gap. For example, [3, 1, 2] ascending becomes [1, 3, 2]
    // and then [1, 2, 3].
    while (i < len) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j = j + -1;
      }
      out[j + 1] = key;
      i = i + 1;
    }
    return out;
  }
}
