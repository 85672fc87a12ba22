/*
 * Provides seed-driven, deterministic mixing routines that turn ints, longs, doubles, bytes,
 * strings, matrices and string maps into scrambled numbers, byte arrays, printable strings, chunk
 * lists, bucket maps, tallies or match indices. Each public method stands alone. It sets up local
 * registers from the seed field (and sometimes from a key or basis argument) and walks a capped
 * prefix of its input in forward or reverse order, updating the registers per element. It then
 * either emits per-element output or folds everything into one return value. The only shared state
 * is seed, which no method assigns, so calls need no particular order. Apart from
 * computeWithSeeder, which also depends on a MixHasher5 call, results depend only on seed and the
 * arguments, and null inputs behave like empty ones.
 */
package app.hash121;

import app.hash128.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms over primitives, strings, arrays and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices, 64 outputs).
 */
public final class HashMixer10 {
  /**
   * Starting value for the registers of the methods below. It is public and mutable, so assigning
   * a new value between calls changes every output that reads it afterwards.
   */
  public int seed = 595145;
  public final long baseKey = 457532546L;

  /**
   * Folds at most 32 longs into one long, reading from index length-1 down to 0. For a 40-element
   * array that means data[31] first and data[0] last, with elements 32 to 39 ignored. Each long is
   * reduced to 32 bits by XORing its high half into its low half before the registers use it. Null
   * or empty input skips the loop and packs the seed-derived start values.
   */
  public long hashLongs(long[] data) {
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int mod = 457532744;
    int mask = reversed ^ 0x1b456548;
    int length = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < length; i++) {
      long value = data[length - 1 - i];
      int low = (int) (value ^ value >>> 32);
      int y = mod - (hash - low);
      // The left-shift distance is mask's own low five bits, and the result is compared with the
      // wrapped difference y, so which branch runs depends on both registers at once.
      if (mask << (mask & 0x1f) == y) {
        mask = y - mask ^ y >> (y & 0x1f);
        y = (y ^ hash) - (mask - y);
      } else {
        hash = hash * seed ^ mask * y;
      }
      hash ^= Integer.lowestOneBit(y) ^ y;
      mod = y ^ hash - seed + seed * y;
    }
    // << binds tighter than &, which binds tighter than ^, so this reads ((long) hi << 32) ^ (mod
    // & 0xffffffffL). The int expression becomes the high word and mod the low word. The mask
    // keeps a negative mod from sign-extending over the high word.
    return (long) (Integer.rotateLeft(mod, 18) ^ hash ^ mask) << 32 ^ mod & 0xffffffffL;
  }

  /**
   * Emits one printable character per input character for the first 64 characters, so the result
   * length is min(length, 64). Null acts as empty and yields an empty string. totalChars, mod and
   * hash persist across characters, so each output character depends on its own input character
   * and on every earlier one.
   */
  public String mixString(String input) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int totalChars = 457532920;
    int mod = bitCount ^ 0x1b4565f8;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder output = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(i);

      // A fresh three-slot array is built per character, and the loop below folds its slots into
      // mod in index order.
      int[] m = new int[3];
      totalChars += hash * mod - (hash + totalChars);
      int shift = totalChars & 0x1f;
      m[0] = totalChars >>> shift;
      m[1] = (totalChars | totalChars) ^ totalChars & 0x2fd;
      m[2] = mod ^ totalChars;

      for (int j = 0; j < 3; j++) {
        mod += m[j] * totalChars;
      }

      int v1 = totalChars + ch;
      mod -= hash - hash ^ v1;

      int v2 = hash & 0x2f3 ^ (ch | hash) ^ Integer.rotateRight(mod, seed & 0x1f);
      hash = v2 + v2 * v2;

      // int arithmetic wraps, so this test compares the wrapped product (totalChars + mod) * 233,
      // not the true sum. The else branch shifts mod by the same shift distance used for m[0].
      if ((totalChars + mod) * 233 >= totalChars) {
        hash = (hash + ((hash << (seed & 0x1f)) - v1) + totalChars) * 753 + v1 * 255;
      } else {
        mod += mod >> shift;
      }

      // printable character in the range ' '..'_'
      output.append((char) (((Integer.rotateLeft(totalChars, 31) ^ hash ^ mod) & 0x3f) + 32));
    }

    return output.toString();
  }

  /**
   * Spreads at most 32 ints into buckets keyed 0 to 9, visiting data from index size-1 down to 0.
   * The TreeMap yields keys in ascending order. Only keys that received a value are present, and
   * null or empty input returns an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int reversedBytes = Integer.reverseBytes(seed);
    int count = 457532765;
    int mod = reversedBytes ^ 0x1b45655d;

    int size = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < size; i++) {
      int input = data[size - 1 - i];

      int r = (count | input) ^ count & 0x15f;
      mod -= r + mod;
      int q = r ^ (Integer.reverseBytes(seed) ^ r);
      Integer.highestOneBit(count);
      Integer.rotateLeft(mod, q & 0x1f);

      for (int j = 0; j < 4; j++) {
        count ^= q * mod + (seed + count) * 715;
      }

      int t = count + (mod - seed - ((mod | seed) ^ mod & 0x50));
      count = t - ((seed ^ mod) - q * t);

      // bucket key in 0..9
      int bucketKey = ((q ^ Integer.rotateLeft(count, 21) - mod) & 0x7fffffff) % 10;

      // A bucket list is created the first time its key is produced. The & 0x7fffffff above clears
      // the sign bit before % 10, so a wrapped value of -1 becomes 2147483647 and lands in bucket
      // 7 instead of giving a negative key.
      List<Integer> bucket = buckets.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bucketKey, bucket);
      }

      // The stored number is input ^ mod, using mod as updated for this element, not the raw
      // input. Within a bucket, values appear in visit order, which is reverse array order.
      bucket.add(input ^ mod);
    }

    return buckets;
  }

  /**
   * Combines two ints by running Euclid's algorithm on |a| plus an offset of 1 to 256 taken from
   * x, and on |b| + 199. The resulting gcd is then XORed with register values. Widening to long
   * before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving it negative, and
   * both operands are at least 1.
   */
  public long mixPairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int k = Integer.reverseBytes(x) ^ 0x1b4565c6;
    int folded = k + (((seed | k) ^ k & 0x216) - (Integer.lowestOneBit(x) ^ x));
    int shift = a & 0x1f;
    int shifted = (x >>> shift) - (457532870 - folded);
    Integer.rotateLeft(457532870, shift);
    int rotation = shifted & 0x1f;
    for (int i = 0; i < 4; i++) {
      x -= Integer.rotateRight(shifted, x & 0x1f);
    }
    int mixed = shifted - (Integer.rotateLeft(457532870, rotation) ^ 457532870 * x);

    // Euclid's algorithm on the adjusted magnitudes; the gcd is mixed into the result
    long first = Math.abs((long) a) + (x & 0xff) + 1L;
    long second = Math.abs((long) b) + 198 + 1L;
    // Each pass moves (first, second) to (second, first % second), and when the new first is 0,
    // previous holds the gcd. Starting from 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), and
    // the next pass finds first = 0 with previous = 6, so 6 enters the result.
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        return previous ^ (x ^ Integer.rotateLeft(457532870, 27) + mixed);
      }
      second = previous % first;
    }
  }

  /**
   * Emits one long per element for the first 32 values in forward order. Each slot holds the
   * running XOR of all packed words so far, so out[0] is the first word itself and out[i] ^
   * out[i-1] recovers the word added by element i. Null or empty input gives an empty array.
   */
  public long[] mixToLongs(int[] values) {
    int hashState = seed;
    int reversedBytes = Integer.reverseBytes(hashState);
    int modulus = 457533117;
    int mixState = reversedBytes ^ 0x1b4566bd;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int rounds = 2;
      // The decrement-and-test comes after each pass, so this body runs exactly twice, with rounds
      // equal to 2 and then 1.
      do {
        if (hashState << (hashState & 0x1f) <= modulus) {
          mixState = Integer.reverse(seed) ^ hashState;
        } else {
          modulus = Integer.rotateRight(hashState, rounds & 0x1f) ^ mixState * hashState;
        }
      } while (--rounds > 0);

      // v enters only as an unsigned shift distance taken from its low five bits, and hashState is
      // doubled before being subtracted.
      int z = (mixState >>> (v & 0x1f)) - (hashState + hashState);
      int low = Integer.rotateLeft(z, mixState & 0x1f) ^ (Integer.lowestOneBit(z) ^ hashState);

      for (int r = 0; r < 4; r++) {
        hashState ^= ((z | hashState) ^ z & 0xe7) - (seed + z);
        low += Integer.rotateRight(z, hashState & 0x1f);
      }

      modulus = z - (hashState - low);
      mixState = low - (seed ^ modulus);

      // accumulate the packed 64-bit value
      acc ^= modulus & 0xffffffffL ^ (long) (Integer.rotateLeft(modulus, 31) + mixState ^ hashState) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Copies each entry into an insertion-ordered map. The new key is prefix + original key + a
   * lowercase hex suffix, and the value passes through String.valueOf. The suffix comes from
   * register state alone, which advances once per entry, so it reflects the entry's position in
   * iteration order rather than the key text. Null input returns an empty map, and a null prefix
   * acts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int hashState = seed;
    int bitCount = Integer.bitCount(hashState);
    int modVal = 457533350;
    int mixer = bitCount ^ 0x1b4567a6;

    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so such an entry still gets a
      // suffixed key. The value below is treated the same way.
      String key = String.valueOf(entry.getKey());

      mixer -= modVal - mixer - Integer.rotateLeft(mixer, mixer & 0x1f);
      int tmp = modVal - (mixer ^ modVal);
      for (int j = 2; j >= 0; j--) {
        int folded = tmp ^ (Integer.reverseBytes(seed) ^ mixer);
        tmp = folded + (mixer - seed + (folded >>> (j & 0x1f)));
      }

      modVal = tmp ^ (seed + tmp) * 285;
      hashState -= modVal * hashState;

      // final key string: prefix + original key + hex suffix
      String hex = Integer.toHexString(Integer.rotateLeft(modVal, 1) ^ hashState ^ mixer);
      // Integer.toHexString prints the unsigned value without leading zeros, so the suffix is 1 to
      // 8 characters. Because the suffix length varies, two entries can produce the same new key.
      // The later put then replaces the value, and the LinkedHashMap keeps the first entry's
      // position.
      String newKey = prefix + key + hex;

      String oldVal = String.valueOf(entry.getValue());
      result.put(newKey, oldVal);
    }

    return result;
  }

  /**
   * Generates packed longs, as many as basis clamped to 0..64: basis -5 gives an empty list, 10
   * gives ten entries and 100 gives 64. seed ^ basis starts acc, so basis shapes the values as
   * well as the count.
   */
  public List<Long> expandToLongs(int basis) {
    int acc = seed ^ basis;
    int bitCount = Integer.bitCount(acc);
    int z = 457533205;
    int y = bitCount ^ 0x1b456715;
    List<Long> out = new ArrayList<Long>();

    int max = Math.min(64, Math.max(0, basis));
    for (int i = 0; i < max; i++) {
      for (int j = 0; j < 1; j++) {
        if ((Integer.bitCount(acc) ^ z) == z) {
          acc += z ^ z ^ ((y | acc) ^ y & 0x1c4);
        } else {
          z += seed + acc + ((acc | y) ^ acc & 0x2e5);
        }
      }

      acc = Integer.rotateLeft(z, acc & 0x1f) + (Integer.lowestOneBit(seed) ^ z);
      int scaled = y ^ (acc + y) * 803;
      int t = z - (scaled ^ i ^ (Integer.highestOneBit(acc) ^ z));
      y = scaled + t + (t >> (seed & 0x1f));

      // Two bits of y rotated by the loop index choose the update. Values 0 and 1 have their own
      // cases, while 2 and 3 share the default, which changes t instead of acc.
      int branch = Integer.rotateLeft(y, i & 0x1f) & 3;
      switch (branch) {
      case 0:
        acc = (acc + seed) * 201 ^ (t ^ i);
        break;
      case 1:
        acc = acc * y + (acc - seed);
        break;
      default:
        t -= (t + seed) * 439 + (t << (seed & 0x1f));
        break;
      }

      z = t - ((y ^ acc) - seed * y);
      // Packs the high word from (rotated z + y) ^ acc and the low word from z zero-extended, the
      // same layout as hashLongs.
      out.add((long) (Integer.rotateLeft(z, 18) + y ^ acc) << 32 ^ z & 0xffffffffL);
    }

    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks, with boundaries set by the register
   * state after each character. Every chunk is non-empty, and joining the list in order reproduces
   * the processed prefix. For example, "abcd" comes back as ["ab", "cd"] when the test after 'b'
   * closes a chunk. Null or empty input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int hashState = seed;
    int reversed = Integer.reverse(hashState);
    int modReg = 457533212;
    int shiftBase = reversed ^ 0x1b45671c;

    if (input == null) {
      input = "";
    }
    int length = Math.min(input.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder buffer = new StringBuilder();

    for (int i = 0; i < length; i++) {
      char c = input.charAt(i);

      int rounds = 2;
      // Runs twice per character, with rounds 2 then 1, and either branch can change the register
      // the other one reads next.
      do {
        if ((Integer.reverseBytes(shiftBase) ^ modReg) > rounds) {
          shiftBase += Integer.rotateRight(hashState, modReg & 0x1f) ^ hashState - modReg;
        } else {
          modReg = Integer.bitCount(shiftBase) ^ shiftBase;
        }
      } while (--rounds > 0);

      shiftBase = shiftBase + modReg ^ (modReg + modReg) * 45;
      hashState = shiftBase - hashState ^ Integer.rotateRight(modReg, hashState & 0x1f);

      int mix = modReg - ((modReg ^ hashState) + (hashState + modReg) * 705);
      // hashState * seed wraps on overflow, so any negative wrapped product takes this branch,
      // whatever the size of the true product.
      if (hashState * seed < 31) {
        modReg = mix - (hashState - seed - (Integer.highestOneBit(seed) ^ mix));
        shiftBase -= (shiftBase | hashState) ^ shiftBase & 0xc8 ^ (Integer.bitCount(hashState) ^ hashState);
      } else {
        modReg = mix ^ shiftBase + shiftBase;
      }

      // append returns the same builder, so the reassignment keeps buffer pointing at the chunk
      // being built.
      buffer = buffer.append(c);

      // close the current chunk when the mixed bit 1 is clear
      if (((Integer.rotateLeft(modReg, 19) + shiftBase ^ hashState) & 2) == 0) {
        chunks.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }

    // Flushes characters after the last boundary, which would otherwise be dropped. The length
    // check avoids adding an empty string when the final character itself closed a chunk.
    if (buffer.length() > 0) {
      chunks.add(buffer.toString());
    }

    return chunks;
  }

  /**
   * Advances registers over the first 32 elements in forward order and returns the index of the
   * last element whose check value equals targetKey. It returns -1 when nothing matches or data is
   * null or empty. targetKey also seeds baseState, so two different keys follow different register
   * paths, not just a different comparison.
   */
  public int findHashIndex(int[] data, int targetKey) {
    int baseState = seed ^ targetKey;
    int reversed = Integer.reverse(baseState);
    int acc = 457532823;
    int flip = reversed ^ 0x1b456597;

    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int cur = data[i];

      baseState -= flip * acc - (acc - flip);
      int diff = flip - Integer.rotateRight(flip, flip & 0x1f);
      int shift = cur & 0x1f;
      int mixed = acc ^ ((baseState | baseState) ^ baseState & 0x203) + (diff >>> shift);
      // baseState - (baseState - cur) cancels in wrapped arithmetic, so flip becomes diff + diff +
      // cur.
      flip = diff + (diff + baseState - (baseState - cur));

      // j is only 0 in this one-pass loop, so the test asks whether the rotated flip is at most 0.
      for (int j = 0; j < 1; j++) {
        if (Integer.rotateRight(flip, flip & 0x1f) <= j) {
          mixed -= (flip << shift) - (Integer.highestOneBit(baseState) ^ mixed);
        } else {
          mixed += (flip | j) ^ flip & 0x34e;
        }
      }

      acc = mixed + (Integer.rotateLeft(baseState, shift) - ((baseState | mixed) ^ baseState & 0x396));

      // the last matching position wins
      if ((Integer.rotateLeft(acc, 22) + flip ^ baseState) == targetKey) {
        foundIndex = i;
      }
    }
    return foundIndex;
  }

  /**
   * Same contract as findHashIndex: the last matching index of the first 32 elements, or -1. Three
   * rotate-and-add rounds per element feed mask, and two bits of state and inputVal choose a final
   * adjustment.
   */
  public int findHashIndexAlt(int[] data, int targetKey) {
    int flags = seed ^ targetKey;
    int reversedBytes = Integer.reverseBytes(flags);
    int state = 457533501;
    int mask = reversedBytes ^ 0x1b45683d;

    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int inputVal = data[i];
      int low = state ^ (flags ^ mask);

      for (int k = 0; k < 3; k++) {
        int high = Integer.highestOneBit(inputVal) ^ low;
        mask = Integer.rotateLeft(mask, inputVal & 0x1f) + high;
        low ^= low - flags;
      }

      int sum = low + mask;
      state = ((mask | sum) ^ mask & 0x2fc) + (low ^ mask);

      // + binds tighter than &, so the key is (state + inputVal) & 3, and values 2 and 3 share the
      // default.
      switch (state + inputVal & 3) {
      case 0:
        state += (mask + sum) * 13;
        break;
      case 1:
        mask -= state * state;
        break;
      default:
        state += sum - inputVal - (state + mask);
        break;
      }

      flags = Integer.rotateLeft(sum, state & 0x1f) + (sum >>> (sum & 0x1f));

      if ((Integer.rotateLeft(state, 27) + mask ^ flags) == targetKey) {
        foundIndex = i;
      }
    }

    return foundIndex;
  }

  /**
   * Like mixToLongs, returns a running XOR of packed longs, one per element of the first 32
   * inputs, so each slot summarizes the whole prefix up to it. Reordering inputs therefore affects
   * later slots. Null or empty input gives an empty array.
   */
  public long[] hashPrefixes(int[] inputs) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int count = 457532841;
    int modVal = reversedBytes ^ 0x1b4565a9;

    int len = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    long[] out = new long[len];
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int val = inputs[i];

      int q = state >>> (state & 0x1f) ^ ((modVal + (state + state) | count) ^ count & 0x394);
      count += Integer.rotateLeft(q, seed & 0x1f) - (seed + count) * 955;
      // Integer.reverse mirrors val's bits, moving its low-order bits into the high half before
      // the XOR with q.
      state = (Integer.reverse(val) ^ q) + count * count;
      int r = q - ((q >>> (val & 0x1f)) - (count + state));
      modVal = r ^ (Integer.rotateLeft(state, state & 0x1f) ^ (count ^ r));

      acc ^= (long) (Integer.rotateLeft(count, 8) + modVal ^ state) << 32 ^ count & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Maps one int to another through a seed-dependent chain. Two bits of mask * seed decide how
   * mask is rebuilt: 0 keeps the bit-count-derived mask, 1 replaces it with a rotated constant,
   * and 2 or 3 derive it arithmetically from mixed and seed.
   */
  public int scrambleInt(int input) {
    int mixed = input ^ seed;
    int mask = Integer.bitCount(mixed) ^ 0x1b456581;

    int branch = mask * seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        mask = mixed - seed - (mask + seed) * 247;
      } else {
        mask = Integer.rotateRight(457532801, mask & 0x1f);
      }
    }

    int temp = mixed + (Integer.reverse(mask) ^ mask);
    int alt = (mask | mask) ^ mask & 0x1d0;
    int alt2 = mask + (seed + temp) * 493;
    // - binds tighter than ^, so alt2 is subtracted from the rotated term before the XOR with
    // temp.
    return temp ^ Integer.rotateLeft(alt - (mask + temp - (alt << (temp & 0x1f))), 16) - alt2;
  }

  /**
   * Transforms up to 32 ints one by one while carrying state, t and inv forward. out[i] therefore
   * depends on v[0] through v[i] but not on later values. Null input gives an empty array.
   */
  public int[] mixInts(int[] v) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int t = 457532754;
    int inv = reversed ^ 0x1b456552;

    int n = (v == null) ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int val = v[i];

      // The selector is the low two bits of (t | seed) ^ (t & 0x318), so it depends on t and seed
      // only, not on the current value.
      switch (((t | seed) ^ t & 0x318) & 3) {
      case 0:
        state ^= (seed | state) ^ state & 0x66;
        break;
      case 1:
        t += inv * t - ((seed | state) ^ state & 0x41);
        break;
      case 2:
        t -= t ^ t;
        break;
      default:
        state += Integer.reverseBytes(seed) ^ t ^ (state + val) * 755;
        break;
      }

      for (int j = 0; j < 2; j++) {
        state -= ((seed | state) ^ state & 0x1ab) - (inv - inv);
      }

      int rotated = Integer.rotateRight(state, t & 0x1f);
      // Only val's low five bits are used as a shift distance, for both the arithmetic shift of
      // inv and the unsigned shift that follows.
      int shift = val & 0x1f;
      inv = inv >> shift ^ rotated;
      state += (inv >>> shift) - (state ^ seed);
      t = Integer.highestOneBit(seed) ^ state;

      out[i] = Integer.rotateLeft(t, 15) ^ state ^ inv;
    }
    return out;
  }

  /**
   * Produces one byte per input byte for up to 32 bytes. key ^ seed sets acc2, so the same bytes
   * under another key give different registers from the first byte on. Null input gives an empty
   * array.
   */
  public byte[] xorBytes(byte[] xs, int key) {
    int reversedBytes = Integer.reverseBytes(key ^ seed);
    int mod = 457533277;
    int acc2 = reversedBytes ^ 0x1b45675d;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    byte[] res = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = xs[i];

      for (int j = 0; j < 4; j++) {}
      Integer.reverse(mod);
      // b is sign-extended when added, so 0xff enters as -1 and 0x80 as -128.
      int step = mod << (acc2 & 0x1f) ^ (acc2 + b) * 93;
      mod = (mod ^ ((step | acc2) ^ step & 0x2a3) + (seed + acc2)) + (b + step);
      // The narrowing cast keeps only the low eight bits of the int expression.
      res[i] = (byte) (Integer.rotateLeft(mod, 16) - acc2 ^ step);
    }
    return res;
  }

  /**
   * Buckets up to 32 ints, visited from the end, under keys 0 to 11 in a TreeMap, so keys iterate
   * in ascending order and only filled buckets exist. Each stored value is tempVal ^ item, with
   * tempVal as it stands after the branch below.
   */
  public Map<Integer, List<Integer>> bucketByMod12(int[] data) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int total = 457533226;
    int tempVal = reversed ^ 0x1b45672a;
    int size = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < size; i++) {
      int item = data[size - 1 - i];

      int base = total + ((mix ^ mix) - (total + total) * 261);
      Integer.rotateLeft(base, seed & 0x1f);
      Integer.lowestOneBit(tempVal);

      for (int j = 0; j < 4; j++) {
        mix -= (Integer.reverseBytes(mix) ^ tempVal) - (tempVal + tempVal);
      }

      int scaled;
      // The test compares wrapped sums. When it passes, it also rewrites tempVal, which changes
      // both this element's stored value and the state carried to later elements.
      if (mix + item < base) {
        scaled = seed * tempVal;
        tempVal ^= Integer.bitCount(scaled) ^ scaled;
      } else {
        scaled = mix + (tempVal + item) * 417;
      }

      int stored = tempVal ^ item;
      // XORing scaled with itself cancels, so key reduces to scaled ^ stored.
      int key = scaled ^ (scaled ^ scaled ^ stored);
      int shifted = base << (item & 0x1f);
      total = (base >> (seed & 0x1f)) + shifted;
      mix = key ^ tempVal - total + (key - item);

      // bucket key in 0..11
      int mod2 = ((Integer.rotateLeft(total, 22) - tempVal ^ mix) & 0x7fffffff) % 12;
      List<Integer> bucket = buckets.get(mod2);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(mod2, bucket);
      }
      bucket.add(stored);
    }
    return buckets;
  }

  /**
   * Scales each of up to 32 doubles by (a 7-bit register value + 1) / (|mix| + 1), so the
   * multiplier is 1 to 128 and the divisor is at least 1. Only the low 32 bits of each IEEE
   * pattern feed the registers. 1.0 and 2.0 both have a low word of 0, so they drive the registers
   * alike, but each is still scaled by its own value.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 457532679;
    int mix = reversedBytes ^ 0x1b456507;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // low 32 bits of the IEEE representation
      int bits = (int) Double.doubleToLongBits(arr[i]);

      int x = acc ^ seed;
      int folded = ((state | mix) ^ mix & 0xc9) + ((x | bits) ^ x & 0x384);
      state = (x + x) * 295;

      // Compares x with its highest set bit removed against the low word of the input, and only
      // this branch adds seed to x before acc is derived.
      if ((Integer.highestOneBit(x) ^ x) == bits) {
        mix = folded ^ Integer.rotateLeft(state, state & 0x1f);
        x += seed;
      } else {
        mix = folded + ((folded + state) * 485 + Integer.rotateRight(folded, folded & 0x1f));
      }

      acc = x - ((x | x) ^ x & 0x33b);
      for (int j = 0; j < 3; j++) {
        mix -= bits;
        acc -= state + acc;
      }

      // mix is converted to double before Math.abs, which avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE). With a masked value of 4 and mix = -3, the element is
      // multiplied by 5 and divided by 4. NaN and infinite inputs stay NaN or infinite under these
      // finite factors.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first, so each part holds characters in reverse
   * order and joining the parts gives the reversed prefix. For "abc", the first part begins with
   * 'c'. Bit 0 of the mixed registers after each character decides whether to close a part. Null
   * or empty input gives an empty list.
   */
  public List<String> splitReversed(String input) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int mixReg = 457532665;
    int val = bitCount ^ 0x1b4564f9;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder curr = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);

      mixReg -= val - acc;
      int step = val - ((mixReg << (val & 0x1f)) - (mixReg ^ c));
      for (int j = 0; j < 2; j++) {
        // Runs twice per character. The character enters here through its highest set bit, and
        // earlier through the XOR in step.
        mixReg ^= (Integer.highestOneBit(c) ^ acc) + (Integer.reverseBytes(seed) ^ mixReg);
        acc ^= acc + j ^ step + step;
      }

      val = (step ^ (Integer.bitCount(step) ^ acc)) - (Integer.bitCount(mixReg) ^ acc ^ acc >>> (seed & 0x1f));
      for (int j = 0; j < 3; j++) {
        val -= acc - seed;
      }

      curr = curr.append(c);

      if (((Integer.rotateLeft(mixReg, 26) + val ^ acc) & 1) == 0) {
        parts.add(curr.toString());
        curr = new StringBuilder();
      }
    }

    // Keeps the trailing characters after the last closed part, without adding an empty string.
    if (curr.length() > 0) {
      parts.add(curr.toString());
    }

    return parts;
  }

  /**
   * Euclid-based pair mix like mixPairLong, but b is offset by the fixed 12 + 1 and the registers
   * are set up differently. For operands 26 and 13, one remainder step reaches 0 and the gcd 13 is
   * XORed with the rotated constant plus combined, then with folded.
   */
  public long mixPairLongAlt(int a, int b) {
    int mixed = a ^ b ^ seed;
    int rotated = Integer.bitCount(mixed) ^ 0x1b45650c;
    int folded = (rotated ^ seed) - (mixed - seed);

    if (457532684 << (a & 0x1f) != 21) {
      int temp = 457532684 - seed ^ (seed ^ rotated) ^ folded;
      folded = temp + ((temp | a) ^ temp & 0x3d5 ^ (temp ^ 0x1b45650c));
    } else {
      rotated -= rotated - folded;
    }

    // lowestOneBit of the constant contributes only its lowest set bit, which is XORed with folded
    // before the combine.
    int combined = rotated + (folded - rotated ^ (Integer.lowestOneBit(457532684) ^ folded));

    // Euclid's algorithm on the adjusted magnitudes
    long x = Math.abs((long) a) + (folded & 0xff) + 1L;
    long y = Math.abs((long) b) + 12 + 1L;
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (Integer.rotateLeft(457532684, 29) + combined ^ folded);
      }
      y = previous % x;
    }
  }

  /**
   * Returns the last index among the first 32 elements whose check value equals key, or -1. Each
   * element value v is used only as an unsigned shift distance on acc, so values that agree in
   * their low five bits, such as 3 and 35, advance the registers the same way.
   */
  public int findMatchIndex(int[] data, int key) {
    int x = seed ^ key;
    Integer.reverseBytes(x);

    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int hit = -1;
    int acc = 457533208;

    for (int i = 0; i < len; i++) {
      int v = data[i];

      int shifted = x + (x >>> (seed & 0x1f));
      Integer.rotateLeft(shifted, shifted & 0x1f);
      int cancelled = shifted ^ shifted;
      x = shifted - ((acc >>> (v & 0x1f)) - (Integer.reverseBytes(shifted) ^ cancelled));
      int mixed = cancelled * acc ^ (cancelled & 0x352 ^ (cancelled | x));

      for (int j = 0; j < 4; j++) {
        x += Integer.reverseBytes(mixed) ^ x;
        acc = seed * mixed;
      }

      // Two bits of (acc | mixed) ^ (acc & 0x202) choose which register gets extra mixing, with 3
      // handled by the default.
      switch (((acc | mixed) ^ acc & 0x202) & 3) {
      case 0:
        mixed -= (mixed + x) * 113;
        break;
      case 1:
        x += (acc + x) * 463 ^ ((seed | x) ^ x & 0xc7);
        break;
      case 2:
        mixed ^= (mixed + mixed) * 57;
        break;
      default:
        acc += acc ^ acc;
      }

      if ((mixed ^ (Integer.rotateLeft(acc, 31) ^ x)) == key) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Builds an int by first passing input through delegateMix on a newly constructed MixHasher5,
   * then mixing that result with seed. input reaches the arithmetic only through that delegate
   * result. A new MixHasher5 is created on each call.
   */
  public int computeWithSeeder(int input) {
    int seederVal = new MixHasher5().delegateMix(input);

    int mixed = seed ^ seederVal;
    int combined = Integer.reverseBytes(mixed) ^ 0x1b4565f9;
    int scaled = combined + (combined + seederVal) * 841;
    int s1 = ((mixed + 457532921) * 435 ^ (combined + mixed) * 81)
        + ((Integer.lowestOneBit(seed) ^ 0x1b4565f9) - (Integer.reverse(457532921) ^ 0x1b4565f9));
    int s2 = 457532921 + (Integer.rotateRight(scaled, seederVal & 0x1f) ^ scaled >>> (seed & 0x1f));
    int s3 = scaled - ((Integer.reverseBytes(scaled) ^ s2) + s2 * scaled);

    // The loop runs once with i = 0, so the first branch runs exactly when s1 equals s3, since
    // their XOR is then 0.
    for (int i = 0; i < 1; i++) {
      if ((s1 ^ s3) == i) {
        s1 += s1 - seederVal;
      } else {
        s3 += (Integer.reverse(s1) ^ s2) - (s3 >>> (i & 0x1f));
      }
    }
    return Integer.rotateLeft(s2, 25) - s3 ^ s1;
  }

  /**
   * Another Euclid pair mix. Each operand is its magnitude plus 1 to 256, taken from the low bytes
   * of the derived low and high registers. The gcd is then XORed with low ^ (rotated high -
   * rotated).
   */
  public long gcdMixAlt(int a, int b) {
    int mixB = a ^ b ^ seed;
    int reversedBytes = Integer.reverseBytes(mixB);
    int tmp = 457533460;
    int rotated = reversedBytes ^ 0x1b456814;
    int sum = mixB + (mixB + rotated);
    Integer.rotateLeft(rotated, sum & 0x1f);

    for (int i = 0; i < 3; i++) {
      tmp ^= sum >> (tmp & 0x1f);
    }

    int total = rotated + sum;
    int folded = tmp ^ total;
    int high = folded - (total * 289 ^ folded - a);
    int low = sum * a + (high + a);

    // Euclid's algorithm on the adjusted magnitudes
    long u = Math.abs((long) a) + (low & 0xff) + 1L;
    long v = Math.abs((long) b) + (high & 0xff) + 1L;
    // u and v both start at 1 or more, so the first % divides by a non-zero value and the loop
    // ends with a gcd of at least 1.
    while (true) {
      long previous = u;
      u = v;
      if (u == 0L) {
        return previous ^ (low ^ Integer.rotateLeft(high, 25) - rotated);
      }
      v = previous % u;
    }
  }

  /**
   * Maps up to 32 bytes to bytes, starting acc from key ^ seed. acc and acc2 persist across bytes,
   * so each output also depends on the bytes before it. Null input gives an empty array.
   */
  public byte[] mixBytes(byte[] xs, int key) {
    int acc = key ^ seed;
    int acc2 = 0x1b4566a3 ^ Integer.reverseBytes(acc);
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte val = xs[i];

      int twist = acc + acc;
      acc2 -= (Integer.lowestOneBit(twist) ^ acc) + (acc2 + acc2) * 765;
      int mix = twist - (acc ^ seed) + acc2 ^ acc2 + val;

      // >>> binds tighter than &, so the selector is (acc >>> shift) & 3. Cases 0 and 1 are
      // explicit, while 2 and 3 multiply mix by seed.
      switch (acc >>> (acc2 & 0x1f) & 3) {
      case 0:
        mix = acc + val;
        break;
      case 1:
        acc2 += (acc + acc2) * 765;
        break;
      default:
        mix *= seed;
        break;
      }

      acc += (acc << (acc2 & 0x1f)) + (acc2 - acc2);
      out[i] = (byte) (Integer.rotateLeft(mix, 31) - acc2 ^ acc);
    }

    return out;
  }

  /**
   * Folds up to 32 longs, read from data[len-1] down to data[0], into one long, halving each long
   * by XORing its two 32-bit words. For example, 0x0000000100000002L folds to 3.
   */
  public long hashLongsReverse(long[] data) {
    int hash = seed;
    int reversedBytes = Integer.reverseBytes(hash);
    int tweak = 457533470;
    int f1 = reversedBytes ^ 0x1b45681e;
    int len = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < len; i++) {
      long val = data[len - 1 - i];
      int low = (int) (val ^ val >>> 32);

      int rounds = 3;
      // Three passes with rounds 3, 2, 1. The first branch runs only when seed ^ tweak equals the
      // current round number.
      do {
        if ((seed ^ tweak) == rounds) {
          f1 -= tweak - tweak;
        } else {
          tweak += Integer.rotateRight(f1, tweak & 0x1f) - Integer.rotateLeft(f1, rounds & 0x1f);
        }
      } while (--rounds > 0);

      int t2;
      if ((Integer.lowestOneBit(low) ^ tweak) > hash) {
        t2 = (tweak | low) ^ tweak & 0x195 ^ (hash ^ hash);
        hash += (Integer.bitCount(seed) ^ t2) + ((tweak | tweak) ^ tweak & 0x10c);
      } else {
        t2 = hash + low;
      }

      int comb = hash ^ low + tweak + (t2 >>> (hash & 0x1f));
      f1 = (tweak + seed) * 619;
      tweak = f1 ^ f1;
      int r3 = (comb & 0x37a ^ (comb | comb)) - Integer.rotateRight(f1, f1 & 0x1f);
      hash = r3 ^ (Integer.bitCount(seed) ^ r3);
    }

    // Packs (rotated tweak + f1) ^ hash into the high word and tweak, zero-extended, into the low
    // word.
    return (long) (Integer.rotateLeft(tweak, 8) + f1 ^ hash) << 32 ^ tweak & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into one printable character each.
   * Output position 0 therefore corresponds to the last processed input character. Null acts as
   * empty.
   */
  public String hashString(String s) {
    int acc = seed;
    int reversedBytes = Integer.reverseBytes(acc);
    int state = 457533528;
    int tmp = reversedBytes ^ 0x1b456858;

    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder res = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);

      acc -= tmp * acc;
      int diff = state - (acc + ch);
      if ((diff + acc) * 513 >= tmp) {
        int mixed = tmp ^ ((ch | acc) ^ acc & 0x82 ^ (Integer.bitCount(acc) ^ tmp));
        tmp = mixed - (Integer.rotateLeft(acc, mixed & 0x1f) + (diff + mixed) * 65);
      }

      int mix = Integer.rotateRight(tmp, seed & 0x1f) + (acc + tmp);
      if (((mix | acc) ^ mix & 0x325) >= mix) {
        acc += Integer.reverseBytes(mix) ^ mix;
      } else {
        mix ^= (seed + mix) * 657 - ((mix | tmp) ^ mix & 0x121);
      }

      int sum = mix + (acc + tmp);
      state = sum ^ (tmp + sum) * 955 + tmp * acc;

      // & 0x3f keeps 0 to 63, and adding 32 gives code points 32 to 95, so 0 maps to ' ' and 63 to
      // '_'.
      res.append((char) (((Integer.rotateLeft(state, 6) - tmp ^ acc) & 0x3f) + 32));
    }

    return res.toString();
  }

  /**
   * Buckets up to 32 ints, visited from the end, under keys 0, 1 and 2. The LinkedHashMap lists
   * keys in the order their first value arrived, not sorted. Each stored value is v ^ acc, with
   * acc as updated for that element.
   */
  public Map<Integer, List<Integer>> bucketByMod3(int[] numbers) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int cyc = 457532950;
    int acc = bitCount ^ 0x1b456616;
    int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int v = numbers[len - 1 - i];

      // Four rounds let cyc and state feed each other. state takes an arithmetic shift of cyc by
      // cyc's own low five bits.
      for (int j = 0; j < 4; j++) {
        cyc -= (state + state) * 77 - ((acc | state) ^ acc & 0x89);
        state -= cyc >> (cyc & 0x1f);
      }

      int tgt = (cyc | seed) ^ cyc & 0x3b0 ^ ((state | seed) ^ state & 0x339);
      state -= (cyc | state) ^ cyc & 0xbf;
      int keyMix = tgt + (tgt >> (seed & 0x1f) ^ ((cyc | cyc) ^ cyc & 0x289));
      acc = keyMix - ((state | keyMix) ^ state & 0x9e);

      // % 3 after clearing the sign bit yields 0 to 2; a masked value of 10 gives key 1.
      int mod3 = ((Integer.rotateLeft(cyc, 28) - acc ^ state) & 0x7fffffff) % 3;

      List<Integer> bucket = buckets.get(mod3);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(mod3, bucket);
      }

      bucket.add(v ^ acc);
    }

    return buckets;
  }

  /**
   * Folds at most 16 rows by 16 columns of a possibly ragged matrix into one long in row-major
   * order. Null rows are skipped, and short rows contribute only the columns they have. A null
   * matrix returns the packing of the seed-derived start state.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int mod = Integer.reverseBytes(state) ^ 0x1b4565e1;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);

        for (int c = 0; c < cols; c++) {
          int v = m[r][c];
          int base = state - (mod - mod);

          // mod * v wraps, and its low two bits pick the case, so a v of 0 makes the product 0 and
          // always takes case 0.
          switch (mod * v & 3) {
          case 0:
            mod ^= ((base | mod) ^ base & 0x2c0) - (base - seed);
            break;
          case 1:
            mod -= Integer.rotateRight(mod, base & 0x1f) + (base >>> (v & 0x1f));
            break;
          default:
            base += Integer.rotateLeft(457532897, v & 0x1f);
          }

          // j runs 2, 1, 0, so the else branch adds the constant times 2, then times 1, then
          // nothing.
          for (int j = 2; j >= 0; j--) {
            if (457532897 - base <= 14) {
              mod += seed ^ mod;
            } else {
              mod ^= Integer.rotateRight(base, seed & 0x1f) + 457532897 * j;
            }
          }

          int scaled = v * 457532897;
          mod = mod + (base - 457532897) ^ (base + 457532897) * 407 - scaled;
          state = base ^ ((seed | 0x1b4565e1) ^ 0x80) + scaled;
        }
      }
    }

    return (long) (Integer.rotateLeft(457532897, 19) + mod ^ state) << 32 ^ 457532897 & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters, from last to first, into printable characters ' ' through
   * '_', one per input. acc and val are carried across characters. Null gives an empty string.
   */
  public String scrambleString(String in) {
    int acc = seed;
    int val = 0x1b4564fe ^ Integer.reverse(acc);
    if (in == null) {
      in = "";
    }
    int len = Math.min(in.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = in.charAt(len - 1 - i);

      val = Integer.rotateLeft(val, seed & 0x1f) - (val & 0x63 ^ (acc | val));
      // Only the character's low five bits set the rotation, so 'a' (97) and 'A' (65) both rotate
      // val by 1.
      int rotated = Integer.rotateLeft(val, c & 0x1f);
      if (acc * val == rotated) {
        rotated -= val ^ rotated ^ ((val | acc) ^ val & 0x69);
      } else {
        val -= (rotated ^ val) - ((rotated | rotated) ^ rotated & 0x2a8);
      }

      int salt = rotated ^ (Integer.reverse(c) ^ val) - (Integer.highestOneBit(seed) ^ rotated);
      if ((salt ^ val) <= acc) {
        acc -= Integer.reverseBytes(seed) ^ val;
        val >>= salt & 0x1f;
      } else {
        acc += (Integer.highestOneBit(acc) ^ salt) + Integer.rotateLeft(val, salt & 0x1f);
      }

      out.append((char) (((Integer.rotateLeft(salt, 19) ^ acc ^ val) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Same contract as prefixKeys: an insertion-ordered copy keyed by prefix + key + hex suffix,
   * with values passed through String.valueOf. Here the registers also absorb each key's
   * String.hashCode, so the suffix depends on the key text as well as on iteration position.
   */
  public Map<String, String> prefixKeysHex(Map<String, String> m, String prefix) {
    int reversed = Integer.reverse(seed);
    int k = 457532557;
    int s = reversed ^ 0x1b45648d;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();

      k -= k - kh + (k + seed);
      int shifted = s << (s & 0x1f);
      // The product s * k wraps, so the test compares the wrapped product with s itself.
      if (s * k <= s) {
        shifted += k - seed - (kh ^ s);
      } else {
        s -= s - k;
      }

      for (int j = 0; j < 2; j++) {
        if (((k | shifted) ^ k & 0x271) != 15) {
          s -= Integer.rotateRight(k, shifted & 0x1f);
        } else {
          s = Integer.rotateRight(k, shifted & 0x1f) + (s << (j & 0x1f));
        }
      }

      // + binds tighter than ^, so the suffix is rotated k ^ (shifted + (shifted ^ k)) ^ s.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 22) ^ shifted + (shifted ^ k) ^ s),
              String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to bytes using only each byte's population count. At the same point in the
   * sequence, bytes with equal counts produce the same step: -1 counts 32, 0x7f counts 7, and 0x03
   * and 0x05 both count 2. Null input gives an empty array.
   */
  public byte[] mixByteBitCounts(byte[] xs, int key) {
    int acc = key ^ seed;
    int acc2 = 0x1b4566b8 ^ Integer.bitCount(acc);
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      // bit count of the sign-extended byte
      int bits = (Integer.bitCount(xs[i]) ^ acc) - (acc2 + acc);
      int spread = bits - (bits * bits + (bits + bits) * 635);
      int next = acc2 ^ acc2 + seed + (spread >> (acc2 & 0x1f));
      acc += seed * next;
      acc2 = next + (next + spread) * 953;
      out[i] = (byte) (Integer.rotateLeft(spread, 29) - acc2 ^ acc);
    }
    return out;
  }

  /**
   * A third prefix-and-suffix copier. The key's hashCode feeds mask and mix and also sets a shift
   * distance from its low five bits. Null input gives an empty map, and a null prefix acts as
   * empty.
   */
  public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 457533191;
    int mask = bitCount ^ 0x1b456707;

    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();

      if (mix - mix < 25) {
        mask += state - mask ^ Integer.rotateLeft(mix, mask & 0x1f);
        mix += (Integer.reverse(mix) ^ state) + ((mask | keyHash) ^ mask & 0x1ff);
      } else {
        mask ^= state ^ keyHash;
      }

      // Keys whose hashes share their low five bits shift mix by the same distance and rotate
      // state by the same amount.
      int shift = keyHash & 0x1f;
      int shifted = (mix >>> shift) - state * state;
      state = Integer.rotateLeft(state * shifted, shift);
      int scaled = (shifted + state) * 627;
      mix = scaled ^ (seed ^ scaled);

      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 25) - mask ^ state),
              String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Last-match search over the first 32 elements, returning the final index whose check value
   * equals targetKey, or -1. Each element enters through step, where it is added alongside the
   * product term scaled by 781.
   */
  public int findMixedIndex(int[] data, int targetKey) {
    int x = seed ^ targetKey;
    int bitCount = Integer.bitCount(x);
    int acc = 457532588;
    int flip = bitCount ^ 0x1b4564ac;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int cur = data[i];
      // A two-slot array is rebuilt for each element, and the loop folds its slots into folded in
      // order.
      int[] parts = new int[2];
      int folded = x & 0x2df ^ (x | acc);
      int mixed = flip ^ (acc >> (folded & 0x1f)) + (flip ^ acc);
      int shift = acc & 0x1f;
      parts[0] = Integer.rotateLeft(mixed, shift);
      parts[1] = seed * acc;

      for (int j = 0; j < 2; j++) {
        folded += parts[j] + acc - (folded >> (folded & 0x1f));
      }

      int product = folded ^ folded * mixed;
      int step = mixed - (mixed - cur - (product + mixed) * 781);
      x = product ^ Integer.rotateLeft(step, 0) - (acc - acc);
      flip = step - Integer.rotateLeft(step, shift);
      acc = (seed ^ flip) - (x >>> (x & 0x1f));

      if ((Integer.rotateLeft(acc, 26) - flip ^ x) == targetKey) {
        foundIndex = i;
      }
    }
    return foundIndex;
  }

  /**
   * Returns five weight totals. Each of the first 64 character positions adds 1 to 4, (mix & 3) +
   * 1, to one slot picked from the registers, so the totals sum to between the processed length
   * and four times it. "ab" gives a total of 2 to 8, and null or empty gives five zeros.
   */
  public int[] tallyFiveBuckets(String s) {
    int state = seed;
    int mix = 0x1b4566ce ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[5];

    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);
      int shifted = (mix << (mix & 0x1f)) + (state ^ mix);
      Integer.reverse(mix);

      for (int j = 0; j < 4; j++) {
        mix -= mix ^ shifted;
      }

      state = state + (shifted >> (state & 0x1f)) + (mix - shifted);
      counts[((Integer.rotateLeft(shifted, 2) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Eight-slot version of tallyFiveBuckets: each of the first 64 positions adds (tmp & 3) + 1 to
   * one slot. Null or empty input gives eight zeros.
   */
  public int[] tallyEightBuckets(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 457533144;
    int tmp = reversed ^ 0x1b4566d8;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[8];

    for (int i = 0; i < len; i++) {
      s.charAt(i);
      int sum = tmp + (Integer.rotateLeft(mix, mix & 0x1f) - (state - state));

      int picked;
      if ((Integer.reverse(mix) ^ state) > 18) {
        mix += ((sum | mix) ^ sum & 0x123) - (seed + mix);
        picked = Integer.highestOneBit(sum) ^ state;
      } else {
        picked = sum ^ state;
      }

      int diff = mix - picked;
      state -= (state + diff) * 615 - (sum >>> (diff & 0x1f));
      tmp = (sum >> (sum & 0x1f)) + (sum >>> (seed & 0x1f));
      mix = diff * state ^ (Integer.reverseBytes(tmp) ^ tmp);
      // Clearing the sign bit before % 8 keeps the index in 0 to 7 even when the mixed value
      // wrapped negative.
      counts[((Integer.rotateLeft(mix, 15) + tmp ^ state) & 0x7fffffff) % 8] += (tmp & 3) + 1;
    }
    return counts;
  }

  /**
   * Uses the same scaling rule as scaleDoubles, with a multiplier of 1 to 128 and a divisor of
   * |folded| + 1, but its own register schedule. The low word of each IEEE pattern reaches state
   * through bits.
   */
  public double[] scaleDoublesRotated(double[] arr) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    int acc = 457532579;

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int product = seed * acc;
      int shift = state & 0x1f;
      int mix = product - Integer.rotateLeft(state, shift);

      for (int j = 0; j < 2; j++) {
        acc += mix << (acc & 0x1f);
        mix += seed * state;
      }

      for (int j = 0; j < 3; j++) {
        // (mix + mix) * 225 wraps, and each of the three passes re-tests after the previous pass
        // changed mix or acc.
        if ((mix + mix) * 225 <= acc) {
          mix -= mix - state;
        } else {
          acc += mix - acc ^ mix << (seed & 0x1f);
        }
      }

      int folded = Integer.rotateRight(mix, shift) ^ ((state | acc) ^ state & 0x1db);
      state ^= ((bits | acc) ^ acc & 0x38d) + (Integer.reverseBytes(seed) ^ acc);
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 20) + folded ^ state) & 0x7f) + 1.0) / (Math.abs((double) folded) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose check value equals targetKey, or -1.
   * The register chain starts from seed ^ targetKey and advances once per element.
   */
  public int findShiftedIndex(int[] data, int targetKey) {
    int x = seed ^ targetKey;
    Integer.reverse(x);
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int acc = 457533302;
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int cur = data[i];
      for (int j = 0; j < 4; j++) {}
      // >> is an arithmetic shift, so a negative x keeps its sign bits set in shifted.
      int shifted = x >> (x & 0x1f);
      x ^= (shifted | seed) ^ shifted & 0x1e5;
      acc -= Integer.rotateLeft(x, seed & 0x1f);

      if ((x ^ Integer.rotateLeft(acc, 6) + shifted) == targetKey) {
        foundIndex = i;
      }
    }
    return foundIndex;
  }

  /**
   * Last-match search in which each element is ORed into mask and also sets a rotation distance.
   * Two bits of mixed + mask pick one of four register updates. It returns -1 when nothing
   * matches.
   */
  public int findBranchedIndex(int[] data, int targetKey) {
    int x = seed ^ targetKey;
    int bitCount = Integer.bitCount(x);
    int acc = 457533362;
    int mask = bitCount ^ 0x1b4567b2;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int cur = data[i];
      int mixed = x ^ ((x | mask) ^ x & 0x209) - (mask + mask);
      mask = (mixed | cur) ^ mixed & 0x364;

      switch (mixed + mask & 3) {
      case 0:
        acc ^= mixed * acc ^ mask >>> (mask & 0x1f);
        break;
      case 1:
        mask -= mask - seed - (Integer.highestOneBit(mask) ^ mask);
        break;
      case 2:
        acc += mask * mask ^ (Integer.highestOneBit(seed) ^ mask);
        break;
      default:
        mixed += Integer.reverse(cur) ^ mixed;
      }

      int rotated = Integer.rotateLeft(mixed, cur & 0x1f) - Integer.rotateRight(mixed, seed & 0x1f);
      x = mask * rotated ^ rotated;

      if ((Integer.rotateLeft(acc, 12) + mask ^ x) == targetKey) {
        foundIndex = i;
      }
    }
    return foundIndex;
  }

  /**
   * Buckets up to 32 ints in forward order under keys 0 to 15. The LinkedHashMap keeps keys in
   * order of first use. Each stored value is item ^ mix, with mix as updated for that item.
   */
  public Map<Integer, List<Integer>> bucketByMod16(int[] data) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 457533059;
    int mix = reversed ^ 0x1b456683;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int item = data[i];
      acc += (Integer.reverseBytes(mix) ^ acc) + (mix + mix);
      int diff = state - (mix + item);

      for (int j = 0; j < 2; j++) {
        acc ^= (mix ^ mix) + (diff + item);
        diff += acc ^ mix;
      }

      mix += (acc + item) * 799;
      state = Integer.rotateRight(diff, seed & 0x1f) + ((mix | item) ^ mix & 0x2a9);

      for (int j = 0; j < 3; j++) {
        // mix * mix wraps and can be negative, so a square can still fail this comparison.
        if (mix * mix > state) {
          acc -= mix * state + ((seed | acc) ^ acc & 0x2df);
        } else {
          state += acc - acc;
        }
      }

      int bucketKey = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 16;
      List<Integer> bucket = buckets.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bucketKey, bucket);
      }
      bucket.add(item ^ mix);
    }
    return buckets;
  }

  /**
   * A short fixed chain from one int to another. The one-pass loop adds base + input to acc
   * exactly once, starting from 648.
   */
  public int foldInt(int input) {
    int mixed = seed ^ input;
    int mask = 0x1b4566bb ^ Integer.bitCount(mixed);
    int acc = 648;
    int widened = mixed | 0x288;
    // The two XOR terms are equal and cancel, so base is mask minus 648 rotated left by seed's low
    // five bits.
    int base = mask + ((widened ^ 0x200) - (widened ^ 0x200)) - Integer.rotateLeft(648, seed & 0x1f);

    for (int j = 0; j < 1; j++) {
      acc += base + input;
    }

    int shifted = (base >> (seed & 0x1f)) - (acc - input);
    return Integer.rotateLeft(acc, 10) ^ shifted ^ base;
  }

  /**
   * Maps one int to another. A comparison chooses between rewriting mixed through a constant
   * rotated by mask's low bits and rewriting mask, and the return folds the results.
   */
  public int twistInt(int input) {
    int mixed = seed ^ input;
    int reversed = Integer.reverse(mixed) ^ 0x1b4565c6;
    int mask = reversed * seed ^ ((mixed | seed) ^ mixed & 0x152);
    int combined = mask | input;

    if ((mask & 0x135 ^ combined) >= mask) {
      int rotated = mixed ^ Integer.rotateLeft(457532870, mask & 0x1f);
      mixed = rotated - (input + mask - rotated * 457532870);
    } else {
      mask = mask & 0xcf ^ combined ^ (input ^ mixed);
    }

    int folded = 0x1b4565c6 ^ mixed;
    int diff = mixed - Integer.rotateLeft(folded, seed & 0x1f);
    // - binds tighter than ^, so the middle term is mask - (mixed - seed).
    return Integer.rotateLeft(folded, diff & 0x1f) ^ mask - (mixed - seed) ^ (diff ^ Integer.rotateLeft(folded, 31));
  }

  /**
   * Same scaling rule as scaleDoubles, with a multiplier of 1 to 128 and a divisor of |mix| + 1.
   * The do-while runs three times per element, with rounds 3, 2, 1, before the low word of the
   * input reaches folded.
   */
  public double[] scaleDoublesMasked(double[] arr) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 457533057;
    int mix = reversedBytes ^ 0x1b456681;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);

      int rounds = 3;
      do {
        if ((Integer.reverse(mix) ^ state) == rounds) {
          acc += seed * mix ^ state << (mix & 0x1f);
        } else {
          state = seed + mix + (Integer.highestOneBit(state) ^ acc);
        }
      } while (--rounds > 0);

      int folded = mix - (acc + state) ^ (Integer.lowestOneBit(bits) ^ acc) - (bits ^ state);
      mix = folded ^ (state ^ folded);
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Counts tagged occurrences among up to 32 strings. Each value is trimmed (null becomes empty)
   * and gets a hex tag of 1 or 2 characters, "0" to "1f". The map records how often each tagged
   * string appears, in order of first appearance. Different values can collide: "a" tagged "1f"
   * and "a1" tagged "f" both give "a1f".
   */
  public Map<String, Integer> countTaggedStrings(String[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 457532633;
    int mix = bitCount ^ 0x1b4564d9;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < len; i++) {
      String value = values[i];
      // A null value uses 0 instead of hashCode as its rotation source.
      int rotated = Integer.rotateRight(state, (value == null ? 0 : value.hashCode()) & 0x1f);
      state += state >>> (seed & 0x1f);
      acc = Integer.rotateLeft(state, acc + (rotated ^ (mix + seed) * 781) & 0x1f);

      for (int j = 0; j < 4; j++) {
        acc = acc & 0x1c6 ^ (seed | acc) ^ mix * seed;
      }

      // trimmed value tagged with a hex digit pair in 0..1f
      String tagged = (value == null ? "" : value.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);
      // A missing entry starts at 1, and an existing one is replaced by its count plus 1.
      Integer previous = counts.get(tagged);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(tagged, count);
    }
    return counts;
  }

  /**
   * Transforms up to 32 ints one by one while carrying state, acc and mix, so out[i] depends on
   * the current and earlier values. Null input gives an empty array.
   */
  public int[] mixIntsBranched(int[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 457533140;
    int mix = reversedBytes ^ 0x1b4566d4;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];

      // Two bits of mix ^ seed pick which register gets the extra update; cases 2 and 3 also read
      // val.
      switch ((mix ^ seed) & 3) {
      case 0:
        mix ^= (mix | acc) ^ mix & 0x30c;
        break;
      case 1:
        mix += ((seed | state) ^ state & 0x3a8) - ((mix | mix) ^ mix & 0x30e);
        break;
      case 2:
        mix += (mix | val) ^ mix & 0x2ac ^ acc >>> (mix & 0x1f);
        break;
      case 3:
        acc += mix - seed ^ state + val;
        break;
      default:
        state = Integer.rotateLeft(state, val & 0x1f) + (state + mix);
      }

      mix += (Integer.reverse(mix) ^ mix) + (seed + acc);
      int folded = ((mix | mix) ^ mix & 0x129) - (state + acc);
      state = (acc ^ folded) + val * folded + folded;
      out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Same counting contract as countTaggedStrings with a different tag. Each value's hashCode and
   * its bit count flow into state and acc, with hash 0 for null values.
   */
  public Map<String, Integer> countTaggedStringsAlt(String[] values) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x1b456542;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < len; i++) {
      String value = values[i];
      int hash;
      if (value == null) {
        hash = 0;
      } else {
        hash = value.hashCode();
      }

      Integer.reverse(state);
      Integer.reverse(state);
      for (int j = 0; j < 4; j++) {
        state += state - state + (seed + 457532738) * 293;
      }

      state = (state ^ (Integer.reverse(acc) ^ 0x1b456542)) + ((0x1b456542 | hash) ^ 0x102)
          + (Integer.bitCount(hash) ^ 0x1b456542);
      int offset = 457532738 + hash;
      // offset * 771 wraps, so the test depends on the wrapped product rather than the true one.
      if (offset * 771 <= 457532738) {
        acc -= Integer.rotateRight(acc, seed & 0x1f);
      } else {
        state = (acc >> 2) + offset * 987;
      }
      acc ^= hash * acc ^ 0xb9e75a24;

      String tagged = (value == null ? "" : value.trim())
          + Integer.toHexString((Integer.rotateLeft(457532738, 6) + acc ^ state) & 0x1f);
      Integer previous = counts.get(tagged);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(tagged, count);
    }
    return counts;
  }

  /**
   * Encodes the first 64 characters in forward order, one printable character ' ' through '_' per
   * input. acc, mix and doubled are carried across characters. Null gives an empty string.
   */
  public String encodeString(String s) {
    int bitCount = Integer.bitCount(seed);
    int acc = 457532670;
    int mix = bitCount ^ 0x1b4564fe;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int doubled = mix + mix;

      for (int j = 0; j < 3; j++) {
        mix ^= (seed + acc) * 807 ^ Integer.rotateLeft(mix, doubled & 0x1f);
        doubled -= Integer.rotateLeft(mix, seed & 0x1f);
      }

      mix = (seed + mix) * 145 + (mix & 0x1ff ^ (mix | mix));
      acc ^= (mix ^ ch) + Integer.rotateRight(acc, ch & 0x1f);

      // j runs 2, 1, 0, and each pass re-tests doubled after a possible change.
      for (int j = 2; j >= 0; j--) {
        if (((doubled | j) ^ doubled & 0x15f) > doubled) {
          mix += mix * acc;
        } else {
          doubled ^= doubled + j + (mix ^ doubled);
        }
      }

      builder.append((char) (((Integer.rotateLeft(acc, 13) ^ doubled ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes up to 32 ints into new values and returns them sorted, ascending unless descending is
   * true. The sorted numbers are the mixed outputs, not the inputs. All of them are computed
   * before sorting, so the sort has no effect on the mixing.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 457533493;
    int mix = reversedBytes ^ 0x1b456835;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];
      int shifted = mix ^ state >>> (seed & 0x1f);
      acc -= (seed + shifted) * 787;
      int sum = state + acc;
      state = sum + (Integer.rotateLeft(shifted, sum & 0x1f) ^ (sum ^ val));

      // Because int addition wraps, this holds for acc from -2^30 to 0 and for acc of 2^30 or
      // more, not just for non-positive acc. For example, 1073741824 doubles to -2147483648.
      if (acc + acc <= acc) {
        state = acc - acc ^ acc * acc;
        mix = shifted ^ shifted + acc;
      } else {
        mix = shifted + ((shifted >>> (state & 0x1f)) - (val + shifted));
      }

      out[i] = Integer.rotateLeft(acc, 15) + mix ^ state;
    }

    // selection sort, descending when requested
    for (int i = 0; i < len; i++) {
      // Selection sort: for each i, scan the rest for the smallest or largest value and swap it
      // into place, a quadratic scan over at most 32 values. The strict comparison keeps the first
      // of equal values as best. Ascending [3, 1, 2] becomes [1, 3, 2] at i=0 and [1, 2, 3] at
      // i=1.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Reduces two ints to one. a enters both through the XOR with b and seed and through
   * multiplication and bit reversal, so swapping a and b generally changes the path.
   */
  public int mixPair(int a, int b) {
    int mixed = b ^ a ^ seed;
    int reversed = Integer.reverse(mixed) ^ 0x1b45671b;
    int diff = reversed - (reversed - 457533211 + (reversed << 27));
    int acc = diff + (Integer.lowestOneBit(457533211) ^ diff ^ 457533211 * a);

    // (457533211 + acc) * 149 wraps, so the comparison with 22 uses the wrapped product.
    if ((457533211 + acc) * 149 > 22) {
      int tmp = mixed - (Integer.reverse(a) ^ 0x1b45671b);
      mixed = tmp - (acc + tmp);
    } else {
      acc ^= 0xd8000000 ^ (acc ^ acc);
    }

    for (int j = 0; j < 3; j++) {
      mixed = (mixed | acc) ^ acc & 0x14f;
      acc ^= (acc >> (mixed & 0x1f)) - (457533211 - acc);
    }

    return (acc | acc) ^ acc & 0x390 ^ Integer.rotateLeft(acc - seed ^ 0x1b45671b, 15) + acc;
  }

  /**
   * Transforms up to 32 ints with state, acc and mix carried forward. When val is 0, the first
   * loop leaves acc unchanged and only copies acc into state.
   */
  public int[] mixIntsRounds(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 457532655;
    int mix = reversed ^ 0x1b4564ef;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];

      for (int j = 0; j < 4; j++) {
        acc += state * val;
        // state ^ state ^ acc equals acc, so this sets state to acc on each pass.
        state ^= state ^ acc;
      }

      acc = (Integer.bitCount(acc) ^ state ^ acc * mix) + (mix - mix);
      for (int j = 0; j < 2; j++) {
        state ^= (state + acc) * 5;
      }
      state += state >> (seed & 0x1f);
      out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Transforms up to 32 ints. Four rotate-and-add rounds build state, and three folded parts feed
   * acc. val contributes a shift distance and its bit count.
   */
  public int[] mixIntsTriple(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 457533349;
    int mix = bitCount ^ 0x1b4567a5;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];
      int step = mix + (mix * mix + seed * acc);

      for (int j = 0; j < 4; j++) {
        state += (step + step) * 139;
        step = Integer.rotateRight(step, acc & 0x1f);
      }

      int[] parts = new int[3];
      int shift = val & 0x1f;
      int shifted = step - (state >>> shift);
      int folded = state ^ (Integer.bitCount(shifted) ^ shifted) + (shifted >> (shifted & 0x1f));
      state = folded + ((acc + folded) * 473 ^ (shifted ^ shifted));
      parts[0] = Integer.rotateRight(state, seed & 0x1f);
      parts[1] = (shifted | shifted) ^ shifted & 0x2d5;
      parts[2] = Integer.rotateLeft(shifted, shift);

      for (int j = 0; j < 3; j++) {
        acc ^= ((parts[j] | acc) ^ acc & 0x37b) - (Integer.highestOneBit(state) ^ shifted);
      }

      mix = shifted + (Integer.bitCount(val) ^ state);
      out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Same scaling rule as scaleDoubles, with a multiplier of 1 to 128 and a divisor of |mix| + 1.
   * The low word of each input is byte-reversed into acc and multiplied into state.
   */
  public double[] scaleDoublesFolded(double[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 457533056;
    int mix = reversed ^ 0x1b456680;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);

      for (int j = 0; j < 3; j++) {
        state ^= (state + seed) * 773;
        mix += (Integer.reverse(seed) ^ acc) + mix * mix;
      }

      acc = (state + mix) * 477 - (Integer.reverseBytes(bits) ^ state);

      // j takes 1 then 0, and each pass re-tests acc - seed against the current j.
      for (int j = 1; j >= 0; j--) {
        if (acc - seed > j) {
          state += mix - seed;
        } else {
          mix += (state | j) ^ state & 0x216 ^ acc - state;
        }
      }

      int diff = state - (acc - state);
      state = diff + (bits * acc ^ acc >>> (diff & 0x1f));
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Folds at most 16 rows by 16 columns into one long. Rows are taken in order, null rows are
   * skipped, and a null matrix packs the start registers.
   */
  public long hashMatrixReversed(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 457533255;
    int mix = bitCount ^ 0x1b456747;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        // each row is read from its last column backwards
        for (int c = 0; c < cols; c++) {
          // cols - 1 - c walks from the last of the first 16 columns down to column 0, so a
          // 20-column row reads columns 15 down to 0.
          int v = m[r][cols - 1 - c];

          for (int j = 0; j < 2; j++) {
            Integer.lowestOneBit(acc);
            state = (mix | acc) ^ mix & 0x320;
          }

          int shift = v & 0x1f;
          int folded = acc ^ acc >> shift ^ Integer.reverseBytes(state);
          int rotated = mix - (Integer.rotateLeft(mix, shift) - (mix - mix));
          int sum = rotated + (seed + rotated);
          acc = folded * state ^ (v + folded) * 631;
          mix = sum - (acc - acc - ((sum | sum) ^ sum & 0x62));
        }
      }
    }

    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Generates basis clamped to 0..64 packed longs, so basis -1 gives an empty list. Each low word
   * mixes in the index counted down from max-1 to 0.
   */
  public List<Long> expandToLongsAlt(int basis) {
    int mixed = seed ^ basis;
    int bitCount = Integer.bitCount(mixed);
    int low = 457532783;
    int mask = bitCount ^ 0x1b45656f;
    List<Long> res = new ArrayList<Long>();

    int max = Math.min(64, Math.max(0, basis));
    for (int i = 0; i < max; i++) {
      int reversedIndex = max - 1 - i;
      int sum = low + (mask + mixed);

      for (int j = 0; j < 2; j++) {
        mixed ^= Integer.rotateRight(mask, sum & 0x1f);
      }

      mask ^= Integer.rotateRight(mixed, seed & 0x1f);
      Integer.reverse(mixed);
      // Integer.reverse puts the small index into the high bits; index 1 becomes 0x80000000.
      low = Integer.reverse(reversedIndex) ^ mixed;

      res.add((long) (Integer.rotateLeft(low, 17) + mask ^ mixed) << 32 ^ low & 0xffffffffL);
    }

    return res;
  }

  /**
   * Maps up to 32 bytes to bytes, starting mask from the byte-reversed key ^ seed. acc and mask
   * carry across bytes. Null input gives an empty array.
   */
  public byte[] mixBytesAlt(byte[] xs, int key) {
    int reversedBytes = Integer.reverseBytes(key ^ seed);
    int acc = 457533445;
    int mask = reversedBytes ^ 0x1b456805;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    byte[] res = new byte[len];

    for (int i = 0; i < len; i++) {
      byte value = xs[i];

      int base = (mask | acc) ^ mask & 0x1e4;
      for (int j = 0; j < 3; j++) {
        acc ^= base ^ value ^ (Integer.reverse(seed) ^ base);
        mask += base;
      }

      int diff = mask - (mask + acc ^ base << (acc & 0x1f));
      // value is a sign-extended byte from -128 to 127, compared here with the wrapped difference
      // acc - base.
      if (acc - base < value) {
        diff -= value * base ^ diff - seed;
        acc ^= (base << (base & 0x1f)) - ((base | diff) ^ base & 0x365);
      } else {
        acc += seed ^ acc;
      }

      mask = diff - (diff ^ acc);
      int shifted = base - (acc >> (mask & 0x1f));
      // The cast keeps only the low eight bits of the combined int.
      res[i] = (byte) (Integer.rotateLeft(acc, 11) ^ shifted ^ mask);
    }

    return res;
  }
}
