package app.hash150;

import app.hash7.ObfuscatedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
  /**
   * Starting seed for every mixing routine. Changing it changes the outputs of the methods that
   * read it, but no earlier result is stored, so nothing needs to be recomputed.
   */
  public int state = 4034;
  public final long salt;

  public HashMixer11() {
    salt = 221952536L;
  }

  /**
   * Returns one mixed int per element for at most the first 32 elements; a null array yields an
   * empty array. r, q and temp carry over from element to element, so each output depends on the
   * element and on every element before it. The same value at a different position therefore maps
   * to a different output.
   */
  public int[] mixInts(int[] input) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221953410;
    int q = bitCount ^ 0xD3ABD82;
    int length = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = input[i];
      // The product is masked to its low two bits, so the selector is 0 to 3 and one of the
      // numbered cases runs. For example, a product ending in binary 01 takes case 1, which mixes
      // the current element into r.
      switch (temp * state & 3) {
        case 0:
          temp -= (r << (state & 31)) + state * temp;
          break;
        case 1:
          r ^= (q + x) * 61;
          break;
        case 2:
          q += r - r;
          break;
        case 3:
          r += temp + q + state * r;
          break;
        default:
          temp ^= r ^ r ^ temp << (q & 31);
          break;
      }
      q -= temp * q;
      // This loop runs exactly once. r is rebuilt as an arithmetic right shift of the new q, so
      // after it r has the same sign as q.
      for (int j = 1; j > 0; j--) {
        q = (q + temp) * 467;
        r = q >> (state & 31);
      }
      int t = temp ^ r * q + (temp >> (q & 31));
      int u = t + t * q;
      temp = u - ((Integer.bitCount(u) ^ q) + u * r);
      r -= (Integer.lowestOneBit(x) ^ temp) + (temp + q);
      // Addition binds tighter than XOR, so the rotated temp is added to q first and the sum is
      // then XORed with r.
      out[i] = Integer.rotateLeft(temp, 18) + q ^ r;
    }
    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map under the key prefix + String.valueOf(key)
   * + a hex suffix. Values are passed through String.valueOf, so a null key or value becomes the
   * text "null". A null prefix is treated as "", and a null map gives an empty map.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221953377;
    int q = reverseBytes ^ 0xD3ABD61;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The suffix chain uses only q, r, temp and state and never the entry's key or value. Each
      // suffix is therefore fixed by state and the entry's position in iteration, and the same map
      // iterated in another order gets different suffixes.
      int t = q ^ q - state + (Integer.bitCount(r) ^ q);
      int u = t ^ (Integer.reverse(state) ^ t);
      int v = temp ^ (Integer.bitCount(state) ^ u) + (r + r) * 829;
      for (int i = 0; i < 4; i++) {
        u -= r ^ u;
      }
      q = u ^ (r * v ^ (r ^ u));
      temp = v ^ v * q;
      // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros. If two entries
      // produce the same final key, the later put replaces the earlier value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(temp, 6) - q ^ r), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans at most the first 32 values and returns the index of the last position whose mixed value
   * equals target, or -1 if none does. A null array gives -1.
   */
  public int indexOfHash(int[] values, int target) {
    int key = state ^ target;
    int bitCount = Integer.bitCount(key);
    int temp = 221952581;
    int q = bitCount ^ 0xD3ABA45;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < length; i++) {
      temp ^= Integer.rotateRight(temp, values[i] & 31) + (state + q);
      for (int j = 0; j < 4; j++) {
        q ^= Integer.lowestOneBit(temp) ^ q;
      }
      int t = ((key | key) ^ key & 0x247) - (q ^ Integer.lowestOneBit(state));
      q = t - (Integer.reverseBytes(t) ^ t);
      // found is overwritten on every hit rather than returned at once, so later matches win and
      // the scan always covers the whole capped length.
      if ((Integer.rotateLeft(temp, 17) ^ key ^ q) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Produces one scrambled int per element for at most the first 32. The value of r is carried
   * across elements, so each output also depends on the number of elements before it.
   */
  public int[] scrambleInts(int[] values) {
    int r = state;
    Integer.reverse(r);
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    int temp = 221953115;
    for (int i = 0; i < length; i++) {
      int x = values[i];
      // r += r + r triples r, wrapping on overflow. Starting from the default state of 4034, r is
      // 12102 after the first element.
      r += r + r;
      int t = r ^ x;
      temp ^= Integer.rotateLeft(t, r & 31);
      int shift = temp & 31;
      int q = t ^ t - x + Integer.rotateLeft(r, shift);
      // The test compares r - x with x using wrapping subtraction, so large or negative x can send
      // either way. The first path also perturbs q before it is used for the output.
      if (r - x <= x) {
        r += Integer.rotateRight(q, shift) ^ (Integer.highestOneBit(r) ^ q);
        q += ((q | temp) ^ q & 0x20F) + ((r | r) ^ r & 0x27B);
      } else {
        // temp ^ temp is zero, so on this path temp is replaced by Integer.reverse(state) ^ r and
        // loses its earlier history.
        temp = (temp ^ temp) + (Integer.reverse(state) ^ r);
      }
      out[i] = Integer.rotateLeft(temp, 18) - q ^ r;
    }
    return out;
  }

  /**
   * Hashes one int keyed by state. Four fixed rounds update temp and q together, and the result
   * combines a rotated temp with two derived terms, u and v.
   */
  public int hashInt(int x) {
    int key = x ^ state;
    int bitCount = Integer.bitCount(key);
    int temp = 221953237;
    int q = bitCount ^ 0xD3ABCD5;
    for (int i = 4; i > 0; i--) {
      // Each round feeds the previous temp back through a multiply and a bit reversal, so the
      // order of the four rounds matters.
      temp ^= (key + temp) * 241 ^ (Integer.reverse(temp) ^ q);
      q ^= Integer.highestOneBit(q) ^ key ^ (Integer.reverseBytes(state) ^ key);
    }
    int t = q ^ temp - temp - Integer.rotateRight(key, q & 31);
    int u = ((key | t) ^ key & 0x361) - (key >> (temp & 31));
    int v = t + (temp - state + (temp + u) * 59);
    return Integer.rotateLeft(temp, 17) ^ u ^ v;
  }

  /**
   * Hashes at most the first 64 characters of input, treating null as "". key is XORed with state
   * up front, so the same string under different keys or states gives different hashes.
   */
  public int hashString(String input, int key) {
    int mixedKey = key ^ state;
    int reverseBytes = Integer.reverseBytes(mixedKey);
    int temp = 221953319;
    int q = reverseBytes ^ 0xD3ABD27;
    String s = input == null ? "" : input;
    int max = 64;
    int length = Math.min(s.length(), max);
    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      int t = temp - (Integer.reverseBytes(state) ^ q);
      q ^= mixedKey >> (c & 31);
      // The product can overflow, so the branch depends on wrapped arithmetic rather than on the
      // sign of either factor.
      if (q * mixedKey >= 18) {
        q -= c + t;
      } else {
        t += q >> (q & 31);
      }
      int u = t ^ ((q | q) ^ q & 0x4B);
      int[] mix = new int[2];
      int first = mix[0] = mixedKey ^ q;
      mix[1] = Integer.highestOneBit(q) ^ mixedKey;
      // Each pass overwrites u, so the value that reaches temp is built from mix[1], which is q's
      // highest one bit XOR mixedKey.
      for (int j = 0; j < 2; j++) {
        u = Integer.rotateLeft(mixedKey, mixedKey & 31) ^ (mix[j] ^ q);
      }
      temp = u + (mixedKey - state) + first;
    }
    // Subtraction binds tighter than XOR: the rotated temp minus q is XORed with mixedKey.
    return Integer.rotateLeft(temp, 28) - q ^ mixedKey;
  }

  /**
   * Returns one scrambled byte for each of at most the first 32 input bytes, keyed by key ^ state;
   * null gives an empty array. k, q and temp carry across bytes, so each output depends on all
   * earlier bytes.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int k = key ^ state;
    int reverse = Integer.reverse(k);
    int temp = 221953167;
    int q = reverse ^ 0xD3ABC8F;
    int length = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte b = bytes[i];
      int t = q - (state + q) * 995;
      int u = temp ^ (k + k) * 281 + (t ^ b);
      int v = u ^ (u + u) * 529;
      int z = 3;
      // The do-while body runs three times, with z at 3, 2 and 1, and each pass compares k * t
      // against the current z.
      do {
        if (k * t >= z) {
          t ^= v >>> (v & 31);
        } else {
          k += state + v;
        }
      } while (--z > 0);
      q = t + Integer.rotateRight(k, state & 31);
      temp = v - (q + state) * 961;
      // The byte is sign-extended before masking, but & 31 still gives 0 to 31. For example, byte
      // -1 becomes 0xFFFFFFFF and its shift is 31.
      int shift = b & 31;
      // The unsigned shift followed by & 3 gives 0 to 3. Values 0, 1 and 2 take the numbered
      // cases, and 3 falls to default, which mixes q and state into k.
      switch (3 & temp >>> shift) {
        case 0:
          q += state * temp;
          break;
        case 1:
          temp -= k >> shift ^ (q + k) * 965;
          break;
        case 2:
          temp ^= Integer.rotateLeft(k, k & 31);
          break;
        default:
          k ^= q ^ state;
          break;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(temp, 22) ^ k ^ q);
    }
    return out;
  }

  /**
   * Spreads at most the first 64 characters over four buckets. Each character adds a weight of 1
   * to 4 to one bucket, so the counts sum to between d and 4 * d rather than to the character
   * count.
   */
  public int[] bucketCounts4(String input) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221953445;
    int q = bitCount ^ 0xD3ABDA5;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < d; i++) {
      char c = s.charAt(i);
      temp += q * q;
      switch ((Integer.reverseBytes(r) ^ temp) & 3) {
        case 0:
          temp += Integer.rotateRight(q, temp & 31) ^ (state + temp) * 657;
          break;
        case 1:
          r -= Integer.rotateLeft(q, q & 31) + ((state | r) ^ r & 0x179);
          break;
        case 2:
          break;
        default:
          r ^= state + r ^ (r + state) * 269;
          break;
      }
      int t = r ^ (temp ^ temp) - (c + r) * 377;
      int u = Integer.reverseBytes(temp) ^ temp;
      r = t ^ u - (t + state);
      q = r - r + state * temp;
      // Clearing the sign bit before % keeps the bucket non-negative. For example, -7 becomes
      // 0x7FFFFFF9, which is 2147483641, and 2147483641 % 4 is 1.
      int bucket = ((Integer.rotateLeft(temp, 24) + q ^ r) & 0x7fffffff) % 4;
      // The weight is q's low two bits plus one, so it is always 1, 2, 3 or 4.
      counts[bucket] += (q & 3) + 1;
    }
    return counts;
  }

  /**
   * Groups at most 32 values into buckets 0 to 8, visiting them from last to first. The TreeMap
   * returns buckets in ascending order and holds only buckets that received at least one entry.
   */
  public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221952708;
    int q = reverse ^ 0xD3ABAC4;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < length; i++) {
      // The index runs backwards, so values[length - 1] is mixed first and the per-bucket lists
      // follow reversed input order.
      int x = values[length - 1 - i];
      r += q - state;
      int t = temp - (temp + r) * 17;
      for (int j = 0; j < 3; j++) {
        r -= ((t | t) ^ t & 0x127) - (Integer.reverse(r) ^ r);
        q ^= Integer.rotateLeft(r, t & 31);
      }
      temp = Integer.bitCount(t - (r ^ t)) ^ q;
      int bucket = ((Integer.rotateLeft(temp, 23) - q ^ r) & 0x7fffffff) % 9;
      // A bucket's list is created on its first hit, so no empty lists appear in the result.
      List<Integer> entry = out.get(bucket);
      if (entry == null) {
        entry = new ArrayList<>();
        out.put(bucket, entry);
      }
      // What is stored is x ^ q, not x. q is not returned, so callers cannot recover the original
      // values from the map.
      entry.add(x ^ q);
    }
    return out;
  }

  /**
   * Returns one mixed byte for each of at most the first 32 bytes, keyed by key ^ state. Each byte
   * passes through a four-step chain, then a four-pass conditional chain, then a final fold.
   */
  public byte[] mixBytes(byte[] bytes, int key) {
    int k = key ^ state;
    int bitCount = Integer.bitCount(k);
    int temp = 221953398;
    int q = bitCount ^ 0xD3ABD76;
    int length = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte b = bytes[i];
      // z runs 3, 2, 1 and 0, and each step reads the byte b. The byte therefore influences temp
      // four times before the conditional passes start.
      for (int z = 3; z >= 0; z--) {
        int step = temp - ((k + k) * 835 + (q ^ b));
        temp = step - (q + z - (state + step) * 607);
      }
      int y = 4;
      // Four passes (y = 4 down to 1). Each pass either scrambles k or folds k into temp,
      // depending on a wrapped comparison of (k + state) * 363 with temp.
      do {
        if ((k + state) * 363 > temp) {
          k ^= (state + k) * 735;
        } else {
          temp ^= Integer.rotateLeft(k, k & 31) + (state + temp) * 235;
        }
      } while (--y > 0);
      int t = k ^ (k >>> (q & 31) ^ (k + b) * 393);
      k = (t + b) * 833 ^ state * t;
      temp = q ^ k;
      out[i] = (byte) (Integer.rotateLeft(temp, 29) + q ^ k);
    }
    return out;
  }

  /**
   * Mixes a and b with state, then runs Euclid's algorithm on two positive longs built from |a|,
   * |b| and low bytes of the mix. The resulting GCD is XORed with further mix terms.
   */
  public long hashPair(int a, int b) {
    int t = a ^ b ^ state;
    int q = Integer.reverseBytes(t) ^ 0xD3ABA6B;
    for (int i = 1; i > 0; i--) {
      int rotated = Integer.rotateLeft(221952619, t & 31);
      t = rotated + ((rotated << 11) - ((q | rotated) ^ q & 0x128));
    }
    int[] deltas = new int[2];
    int u = t * state - ((q | q) ^ q & 0x1BF);
    int temp = 221952619 + (u - q);
    deltas[0] = q - u;
    deltas[1] = u * a;
    for (int i = 0; i < 2; i++) {
      temp += Integer.rotateLeft(temp, deltas[i] & 31);
    }
    int v = q - (Integer.rotateRight(temp, state & 31) ^ (temp ^ state));
    int w = u - (u ^ a);
    int y = temp ^ (temp + a ^ ((v | temp) ^ v & 0xFF));
    // Taking abs of the long avoids the int overflow of Math.abs(Integer.MIN_VALUE), giving
    // 2147483648. The added (w & 0xFF) + 1 makes first at least 1, so the loop never divides by
    // zero.
    long first = Math.abs((long) a) + (w & 0xFF) + 1L;
    long second = Math.abs((long) b) + (y & 0xFF) + 1L;
    // Euclid's algorithm. For example, with first 13 and second 19 the pairs go (19, 13), (13, 6),
    // (6, 1), (1, 0), and first ends as 1.
    while (second != 0) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    // + binds tighter than ^, so the rotated y plus v is XORed with w. The int is sign-extended to
    // long before the final XOR with the GCD.
    return first ^ (w ^ Integer.rotateLeft(y, 9) + v);
  }

  /**
   * Builds an 11-bucket weighted histogram from at most the first 64 characters. The characters
   * are read from the last of them back to the first.
   */
  public int[] histogram11(String input) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221953093;
    int q = bitCount ^ 0xD3ABC45;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < d; i++) {
      // The index d - 1 - i walks the capped prefix backwards. When the string is longer than 64,
      // the 64th character is read first.
      temp += (s.charAt(d - 1 - i) | q) ^ q & 0xB9;
      q ^= (Integer.reverse(q) ^ q) + (r - q);
      for (int j = 1; j >= 0; j--) {
        int t = r ^ temp + r;
        r = t + ((Integer.bitCount(j) ^ t) - t * temp);
      }
      r ^= Integer.rotateLeft(r, q & 31) - (r ^ q);
      // Clearing the sign bit keeps the bucket in 0 to 10 before the weight of 1 to 4 is added.
      int bucket = ((Integer.rotateLeft(temp, 23) + q ^ r) & 0x7fffffff) % 11;
      hist[bucket] += (q & 3) + 1;
    }
    return hist;
  }

  /**
   * Builds a 14-bucket weighted histogram from at most the first 64 characters in forward order.
   * Each character is added straight into temp before the mixing.
   */
  public int[] histogram14(String input) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221952917;
    int q = reverseBytes ^ 0xD3ABB95;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    int[] hist = new int[14];
    for (int i = 0; i < d; i++) {
      temp += s.charAt(i);
      int t = q ^ ((temp | q) ^ temp & 0x88) - ((temp | r) ^ temp & 0x119);
      q = t - ((r + temp) * 475 + (state + t));
      for (int j = 2; j >= 0; j--) {
        // Three passes. temp - j is compared with q for j = 2, 1 and 0, and when none is equal
        // each pass subtracts r from q.
        if (temp - j == q) {
          temp -= Integer.rotateLeft(temp, q & 31);
        } else {
          q -= r;
        }
      }
      temp ^= temp ^ temp ^ Integer.rotateRight(temp, state & 31);
      int bucket = ((Integer.rotateLeft(temp, 31) ^ r ^ q) & 0x7fffffff) % 14;
      hist[bucket] += (q & 3) + 1;
    }
    return hist;
  }

  /**
   * Returns one mixed byte for each of at most the first 32 bytes, keyed by key ^ state. The loop
   * updates temp and q for every byte but reads the byte b only in the output line, so the bytes
   * do not affect each other's outputs.
   */
  public byte[] mixBytesWithKey(byte[] bytes, int key) {
    int k = key ^ state;
    int reverseBytes = Integer.reverseBytes(k);
    int temp = 221953166;
    int q = reverseBytes ^ 0xD3ABC8E;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int t = temp + (k + temp) * 155;
      // Two passes, with j at 1 and then 0. Each pass updates q from t and then changes t, so the
      // second pass sees the altered t.
      for (int j = 1; j >= 0; j--) {
        q -= Integer.rotateLeft(k, state & 31) ^ (Integer.highestOneBit(t) ^ t);
        t ^= k + j - (Integer.reverseBytes(state) ^ k);
      }
      temp = t & 0x384 ^ (t | k);
      q += (state + temp) * 279 + (q ^ q);
      out[i] = (byte) (Integer.rotateLeft(temp, 8) - q ^ k);
    }
    return out;
  }

  /**
   * Counts at most the first 32 strings under keys made of the trimmed text plus a hex tag from 0
   * to 1f. A null element counts as "". Keys appear in the order of their first occurrence.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221952606;
    int q = bitCount ^ 0xD3ABA5E;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      // The tag is derived from hashCode of the untrimmed string. " a" and "a" can therefore get
      // different tags even though both trim to "a".
      int x = values[i] == null ? 0 : values[i].hashCode();
      int t = Integer.highestOneBit(q) ^ r;
      int u = q ^ (t ^ ((r | state) ^ r & 0x22C));
      int v = (temp + r) * 905;
      if ((u ^ u) != 24) {
        temp = v - v - ((v | r) ^ r & 0x2F2) + ((x + u) * 149 - (u + r) * 327);
      } else {
        temp = v - (state * r - Integer.rotateLeft(u, u & 31));
      }
      q = u + (state + temp) * 367;
      String trimmedValue = values[i] == null ? "" : values[i].trim();
      // The tag is 1 or 2 hex digits, so distinct pairs can join to the same key. For example, "a"
      // + "1f" and "a1" + "f" both give "a1f", and their counts merge.
      String k = trimmedValue + Integer.toHexString((Integer.rotateLeft(temp, 4) + q ^ r) & 31);
      // getOrDefault starts each new key at 0, so its first occurrence stores 1.
      out.put(k, out.getOrDefault(k, 0) + 1);
    }
    return out;
  }

  /**
   * Returns one mixed int for each of at most the first 32 values. temp, r and q carry across
   * elements, and x enters through u, which feeds r and therefore all later elements.
   */
  public int[] mixIntsSeeded(int[] values) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221953494;
    int q = bitCount ^ 0xD3ABDD6;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = values[i];
      int t = temp ^ (temp >>> (q & 31)) - (r - state);
      temp = t + (q * t ^ (Integer.highestOneBit(q) ^ t));
      int u = q - (temp + x) * 89;
      r = (r + temp) * 209 + (u ^ u);
      int v = u + (r + temp);
      // In wrapping arithmetic v - (v - r) is exactly r and w - (w - temp) is exactly temp, so w
      // equals r and q takes the current temp.
      int w = v - (v - r);
      q = w - (w - temp);
      Integer.rotateRight(temp, x & 31);
      Integer.reverse(this.state);
      Integer.highestOneBit(this.state);
      int sum = q + r;
      // Each pass assigns the same product, so temp ends as (q + r) * 979.
      for (int j = 0; j < 4; j++) {
        temp = sum * 979;
      }
      out[i] = Integer.rotateLeft(temp, 4) - q ^ r;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. count is also
   * XORed into the seed k, so a different count changes every element, not only the list length.
   */
  public List<Long> generateLongs(int count) {
    int k = state ^ count;
    int reverseBytes = Integer.reverseBytes(k);
    int temp = 221952820;
    int q = reverseBytes ^ 0xD3ABB34;
    List<Long> out = new ArrayList<>();
    int length = Math.max(0, count);
    int cap = 64;
    length = Math.min(cap, length);
    for (int i = 0; i < length; i++) {
      int[] deltas = new int[4];
      int t = q ^ temp;
      temp = temp - temp ^ (k + k) * 901;
      deltas[0] = Integer.reverseBytes(k) ^ t;
      // temp - temp is zero, so deltas[1] is zero and subtracting zero in the loop below leaves k
      // unchanged by that term.
      int zero = deltas[1] = temp - temp;
      deltas[2] = t ^ k;
      deltas[3] = t ^ temp;
      for (int j = 0; j < 4; j++) {
        k += Integer.rotateLeft(k, deltas[j] & 31) - zero;
      }
      q = t + Integer.rotateRight(k, temp & 31);
      // The high word is the mixed int; the low word is temp masked with 0xFFFFFFFFL. The mask
      // stops a negative temp from sign-extending over the high 32 bits.
      out.add((long) (Integer.rotateLeft(temp, 17) ^ k ^ q) << 32 ^ temp & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Hashes one int keyed by state in a fixed two-pass chain. Each pass compares an arithmetic
   * shift of a fixed constant with x.
   */
  public int mixOnce(int value) {
    int k = value ^ state;
    int q = Integer.bitCount(k) ^ 0xD3ABD66;
    int x = q ^ (k + state) * 127 + Integer.rotateRight(221953382, state & 31);
    for (int i = 2; i > 0; i--) {
      if (221953382 >> (state & 31) > x) {
        x += (x | x) ^ x & 0x159 ^ (Integer.lowestOneBit(k) ^ 0xD3ABD66);
      } else {
        x -= k - state - (221953382 + x);
      }
    }
    int temp = x - ((k >>> (x & 31)) + ((k | x) ^ k & 0x58));
    // Subtraction binds tighter than XOR, so k is XORed with the rotated sum minus temp.
    return k ^ Integer.rotateLeft(221953382 + (temp - 221953382 + (k << (state & 31))), 21) - temp;
  }

  /**
   * Hashes a and b together with state. a is used alone again for two shift and rotate distances,
   * so swapping a and b can change the result.
   */
  public int hashIntPair(int a, int b) {
    int x = b ^ a ^ state;
    int q = 0xD3ABCD2 ^ Integer.reverse(x);
    // The signed comparison means any negative x ^ q also passes, and then a shifted x is folded
    // into q.
    if ((x ^ q) < 16) {
      q ^= x << (a & 31);
    }
    int out = q + q - (state + q) * 899;
    // Four passes. Each pass either rebuilds x from state and out or, since out ^ q ^ q is out,
    // sets q to out.
    for (int j = 4; j > 0; j--) {
      if ((out + x) * 807 <= q) {
        x = (state | out) ^ out & 0x247;
      } else {
        q ^= out ^ q;
      }
    }
    int t = out - (Integer.rotateLeft(q, a & 31) ^ (state ^ q));
    int mix = (x + q) * 641 + (Integer.bitCount(q) ^ x) ^ q;
    return x ^ Integer.rotateLeft(t, 16) - mix;
  }

  /**
   * Hashes at most the first 32 longs and returns a packed long: the rotated mix in the high word
   * and temp in the low word.
   */
  public long hashLongs(long[] values) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221953110;
    int q = bitCount ^ 0xD3ABC56;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < length; i++) {
      long x = values[i];
      // Each long reaches the mix only through this rotation distance, taken from x ^ (x >>> 32) &
      // 31. Values that agree in those five bits affect the hash the same way.
      int t = q - Integer.rotateRight(temp, (int) (x ^ x >>> 32) & 31);
      temp = t - r;
      for (int y = 0; y < 3; y++) {
        // temp + y < y holds when temp is negative or when the addition wraps. Such passes rotate
        // temp, and the others fold t into r.
        if (temp + y < y) {
          temp += Integer.rotateRight(temp, t & 31) + (r << (temp & 31));
        } else {
          r ^= (r | t) ^ r & 0x33C;
        }
      }
      q = t + (Integer.rotateLeft(temp, temp & 31) ^ Integer.rotateLeft(t, r & 31));
    }
    return (long) (Integer.rotateLeft(temp, 10) ^ r ^ q) << 32 ^ temp & 0xFFFFFFFFL;
  }

  /**
   * Splits at most the first 64 characters into consecutive non-empty pieces. Joined in order, the
   * pieces equal that prefix, and empty or null input gives an empty list.
   */
  public List<String> splitOnHash(String input) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221953517;
    int q = reverseBytes ^ 0xD3ABDED;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < d; i++) {
      char c = s.charAt(i);
      r ^= q - c;
      int t = temp - Integer.rotateRight(q, c & 31);
      temp = (t & 0x13E ^ (t | r)) - (r - state + (r + c));
      for (int j = 1; j > 0; j--) {
        q -= r + q;
        temp += temp - r;
      }
      cur.append(c);
      // A piece ends after the current character when bits 0 and 2 of the mixed value are both
      // clear (mask 5), which is one of four possible bit patterns.
      int h = (Integer.rotateLeft(temp, 2) + q ^ r) & 5;
      if (h == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // The trailing text is kept even when the split test did not close it, so no character is
    // lost.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns running sums of one packed long per element, for at most the first 32 elements. out[i]
   * is the wrapping total of the packed words for elements 0 to i.
   */
  public long[] cumulativeLongs(int[] values) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221952576;
    int q = reverseBytes ^ 0xD3ABA40;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int x = values[i];
      int t = q ^ (q + state) * 677 - (r & 0x167 ^ (r | x));
      int u = t - (Integer.rotateLeft(t, state & 31) + Integer.rotateRight(t, t & 31));
      int shift = x & 31;
      int v = u ^ r - x - (u << shift);
      for (int j = 0; j < 4; j++) {
        r -= (Integer.reverseBytes(r) ^ temp) - (Integer.reverseBytes(v) ^ r);
      }
      q = v - (x * temp - (state + v));
      int rounds = 4;
      do {
        // The test compares r doubled with the countdown 4, 3, 2, 1, and picks one of two updates
        // for temp on each of the four passes.
        temp += r + r == rounds ? (r << shift) + (state ^ r) : (state | temp) ^ temp & 0x385;
      } while (--rounds > 0);
      temp += state * r + (Integer.lowestOneBit(r) ^ r);
      // The packed word has the mixed int in the high half and masked temp in the low half. acc
      // wraps silently on long overflow.
      acc += (long) (Integer.rotateLeft(temp, 8) + q ^ r) << 32 ^ temp & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits at most the first 64 characters after reading them in reverse. Joined in order, the
   * pieces equal that prefix reversed: "abc" read this way is "cba".
   */
  public String[] splitStrings(String input) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221953152;
    int q = reverseBytes ^ 0xD3ABC80;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < d; i++) {
      char c = s.charAt(d - 1 - i);
      int t = temp + (Integer.rotateLeft(temp, state & 31) ^ q + state);
      for (int j = 2; j > 0; j--) {
        if (t >> (r & 31) >= q) {
          r -= t + c;
        } else {
          q -= t + q ^ r * q;
        }
      }
      int u = t - (t >> (t & 31));
      temp = u - (q - u + (u ^ q));
      for (int x = 0; x < 2; x++) {
        if (q * q <= 28) {
          r = r + q ^ (Integer.reverse(state) ^ temp);
        } else {
          temp = Integer.rotateRight(q, x & 31) ^ r >> (q & 31);
        }
      }
      cur.append(c);
      // A piece ends when bit 2 of the mixed value is clear (mask 4).
      int h = (Integer.rotateLeft(temp, 1) + q ^ r) & 4;
      if (h == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    // Converting the list to an array keeps the piece order.
    return parts.toArray(new String[0]);
  }

  /**
   * Hashes one int keyed by state. The selector chooses one of four updates to temp or q before a
   * final fold.
   */
  public int hashSingle(int query) {
    int temp = state ^ query;
    int q = Integer.reverseBytes(temp) ^ 0xD3ABA26;
    // & binds tighter than ^, so this is (temp | constant) ^ (temp & 0x1DB), then masked to 0 to 3
    // to choose a case.
    switch (((temp | 0xD3ABA26) ^ temp & 0x1DB) & 3) {
      case 0:
        temp = 0xD3ABA26 ^ query;
        temp ^= q - state;
        break;
      case 1:
        q += 221952550 * query;
        break;
      case 2:
        temp ^= 221952550 + temp + (q + q);
        break;
      case 3:
        q += state * temp - (q >> (q & 31));
        break;
      default:
        temp ^= 0xD3ABA26 ^ Integer.reverse(temp);
        break;
    }
    int t = q * q ^ q + query;
    int out = temp - (q * temp - Integer.rotateRight(q, temp & 31));
    int mix = Integer.rotateRight(t, query & 31) ^ t;
    // Two passes. out is set to (state + mix) * 557 each time, and mix ^ mix is zero, so on the
    // last pass (i = 0) q equals out.
    for (int i = 1; i >= 0; i--) {
      out = (state + mix) * 557;
      q = Integer.rotateLeft(out, i & 31) + (mix ^ mix);
    }
    return Integer.rotateLeft(mix, 21) - q ^ out;
  }

  /**
   * Hashes one int keyed by state with two multiply and rotate rounds, then three conditional
   * passes.
   */
  public int obtaLix(int value) {
    int temp = state ^ value;
    int reverseBytes = Integer.reverseBytes(temp);
    int r = 221953251;
    int q = Integer.highestOneBit(value) ^ (reverseBytes ^ 0xD3ABCE3);
    int t = temp + Integer.rotateRight(221953251, state & 31);
    for (int i = 0; i < 2; i++) {
      t ^= t * r;
      r = Integer.rotateLeft(t, r & 31);
    }
    int out = t * state;
    for (int i = 2; i >= 0; i--) {
      if (Integer.rotateLeft(r, i & 31) <= out) {
        q += Integer.bitCount(r) ^ r;
      } else {
        out += Integer.rotateLeft(out, state & 31);
      }
    }
    // q ^ q cancels, so the result depends only on out and r.
    return q ^ q ^ (out ^ Integer.rotateLeft(r, 4));
  }

  /**
   * Returns one mixed byte for each of at most the first 32 bytes, keyed by key ^ state. k, q and
   * temp carry across bytes.
   */
  public byte[] mixBytesRound(byte[] input, int key) {
    int k = key ^ state;
    int reverse = Integer.reverse(k);
    int temp = 221953194;
    int q = reverse ^ 0xD3ABCAA;
    int length = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte x = input[i];
      Integer.bitCount(q);
      // Three passes of temp = 2 * temp - k leave temp equal to 8 * temp - 7 * k, with wrapping.
      for (int d = 0; d < 3; d++) {
        temp += temp - k;
      }
      int t = k + ((state | temp) ^ temp & 0x32C);
      q ^= t * t - ((x | t) ^ t & 0x28);
      k = t ^ Integer.rotateRight(temp, t & 31);
      out[i] = (byte) (Integer.rotateLeft(temp, 15) ^ k ^ q);
    }
    return out;
  }

  /**
   * Builds a new helper on every call. The result depends on its mixSeed value as well as on
   * state.
   */
  public int hashFromHelper(int query) {
    ObfuscatedHasher h = new ObfuscatedHasher();
    int delta = h.mixSeed(query);
    int temp = state ^ delta;
    int reverseBytes = Integer.reverseBytes(temp);
    int r = 221953470;
    int q = reverseBytes ^ 0xD3ABDBE;
    int rounds = 2;
    int shift;
    do {
      int t = state ^ q;
      // shift is taken from delta on the last pass and reused below. It always equals delta & 31,
      // however many passes run.
      shift = delta & 31;
      q = (q ^ (t ^ Integer.rotateLeft(221953470, shift))) - (temp ^ 0xD3ABDBE);
    } while (--rounds > 0);
    int out = temp + ((temp << (state & 31)) - Integer.rotateLeft(q, shift));
    out = out - (delta * q + (out + q));
    out = out + (Integer.rotateLeft(out, shift) - Integer.rotateRight(221953470, state & 31));
    // Four passes. q is set to (out + out) * 705 on each, so only r accumulates from the passes;
    // q's final value is that product.
    for (int j = 4; j > 0; j--) {
      r ^= Integer.rotateLeft(q, state & 31);
      q = (out + out) * 705;
    }
    int mix = q ^ out ^ r;
    return Integer.rotateLeft(mix + Integer.rotateLeft(mix, shift), 12) + q ^ out;
  }

  /**
   * Like hashPair, mixes a, b and state, then takes the GCD of two positive longs built from |a|,
   * |b| and low bytes of the mix. A different mix chain and final fold give different results.
   */
  public long hashLongPair(int a, int b) {
    int temp = a ^ b ^ state;
    int q = Integer.bitCount(temp) ^ 0xD3ABA22;
    int t = temp - (temp + state) * 493;
    int r = t - ((t >> (state & 31)) - Integer.rotateLeft(221952546, a & 31));
    int u = 221952546 + (q - r - (r + 221952546));
    int v;
    if (r << (q & 31) < r) {
      v = u ^ (Integer.reverseBytes(u) ^ u ^ u * q);
    } else {
      v = u - ((q >> (state & 31)) + (u - state));
    }
    int d = v + r ^ (Integer.highestOneBit(v) ^ v);
    int e = r - ((state ^ r) - (Integer.reverseBytes(r) ^ d));
    // Adding the masked byte plus one keeps both operands at least 1, so the modulo below never
    // divides by zero.
    long z = Math.abs((long) a) + (e & 0xFF) + 1L;
    long w = Math.abs((long) b) + (d & 0xFF) + 1L;
    while (w != 0) {
      long rem = z % w;
      z = w;
      w = rem;
    }
    return z ^ (e ^ Integer.rotateLeft(d, 7) - q);
  }

  /**
   * Splits at most the first 64 characters, read in reverse, into non-empty pieces. Joined in
   * order, the pieces equal the reversed prefix.
   */
  public String[] splitAlternating(String input) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221953414;
    int q = bitCount ^ 0xD3ABD86;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < d; i++) {
      char c = s.charAt(d - 1 - i);
      int t = q - ((temp >> (r & 31)) + Integer.rotateLeft(q, q & 31));
      r = Integer.rotateRight(t, t & 31);
      int rounds = 3;
      do {
        if ((Integer.reverse(r) ^ r) < r) {
          r += (t ^ c) + (temp << (temp & 31));
        } else {
          r ^= temp * temp;
        }
      } while (--rounds > 0);
      q = (temp ^ c) + ((Integer.highestOneBit(t) ^ temp) - t * r);
      temp ^= ((state | q) ^ q & 0x1D1) + Integer.rotateRight(q, q & 31);
      Integer.highestOneBit(r);
      for (int j = 0; j < 2; j++) {
        r += r << (state & 31);
      }
      cur.append(c);
      // A piece ends when bits 1 and 2 of the mixed value are both clear (mask 6).
      int h = (Integer.rotateLeft(temp, 11) + q ^ r) & 6;
      if (h == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Encodes at most the first 64 characters, read in reverse, as one output character each, so the
   * output length equals the capped input length.
   */
  public String encodeString(String input) {
    int r = state;
    int bitCount = Integer.bitCount(r);
    int temp = 221952756;
    int q = bitCount ^ 0xD3ABAF4;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < d; i++) {
      char c = s.charAt(d - 1 - i);
      int t = Integer.reverseBytes(state) ^ q;
      int u = q + (t - (q ^ state));
      switch ((temp + u) * 851 & 3) {
        case 0:
          temp -= Integer.rotateLeft(temp, temp & 31) ^ (Integer.lowestOneBit(u) ^ r);
          break;
        case 1:
          temp = temp & 0x6B ^ (temp | state);
          break;
        case 2:
          u += state + temp + (temp + r) * 117;
          break;
        default:
          temp += temp - u + (temp ^ temp);
          break;
      }
      q = u + (Integer.bitCount(c) ^ r);
      temp = temp - (Integer.lowestOneBit(r) ^ q) ^ q;
      // The low six bits plus 32 give a character from 32 to 95. For example, a mixed value of
      // 0x41 becomes 1 + 32, the character '!'.
      out.append((char) (((Integer.rotateLeft(temp, 21) ^ r ^ q) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Returns running XORs of one packed long per element, for at most the first 32 elements. XORing
   * out[i - 1] into out[i] recovers that element's packed word.
   */
  public long[] cumulativeLongsAlt(int[] values) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221953423;
    int q = reverse ^ 0xD3ABD8F;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int[] mix = new int[2];
      int x = values[i];
      temp -= Integer.rotateRight(q, q & 31) - (r - x);
      int t = q - ((r | q) ^ r & 0x28E);
      r += (t + r) * 351;
      q = t ^ temp - r + (Integer.reverse(x) ^ temp);
      mix[0] = temp + temp;
      mix[1] = temp - q;
      for (int j = 0; j < 2; j++) {
        q ^= (Integer.reverseBytes(mix[j]) ^ temp) + (q - q);
      }
      acc ^= (long) (Integer.rotateLeft(temp, 22) ^ r ^ q) << 32 ^ temp & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Groups at most 32 values, read from last to first, into buckets 0 to 5. The map keeps buckets
   * in the order each was first hit, and it holds x ^ v rather than x.
   */
  public Map<Integer, List<Integer>> groupByModSix(int[] values) {
    int r = state;
    Integer.reverse(r);
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    int temp = 221952842;
    for (int i = 0; i < length; i++) {
      int x = values[length - 1 - i];
      int t = r - state;
      int u = (temp | x) ^ temp & 0x25F;
      r = t - ((temp >>> (state & 31)) - t * u);
      temp ^= r - u;
      for (int j = 2; j >= 0; j--) {
        r += (r ^ r) - r * u;
        temp ^= r * j;
      }
      int v = temp * r;
      // Clearing the sign bit before % 6 keeps the bucket from 0 to 5.
      int bucket = ((Integer.rotateLeft(temp, 25) + v ^ r) & 0x7fffffff) % 6;
      List<Integer> entry = out.get(bucket);
      if (entry == null) {
        entry = new ArrayList<>();
        out.put(bucket, entry);
      }
      entry.add(x ^ v);
    }
    return out;
  }

  /**
   * Hashes a and b together with state. a also enters alone through (a + q) * 947, so swapping the
   * arguments can change the result.
   */
  public int hashIntsTwo(int a, int b) {
    int x = b ^ a ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int r = 221953042;
    int q = reverseBytes ^ 0xD3ABC12;
    int temp = (a + q) * 947 ^ x;
    // Three rounds. Each rotates temp by the previous r and shifts q by the same distance, so each
    // round depends on the one before.
    for (int i = 3; i > 0; i--) {
      temp += (Integer.reverse(temp) ^ r) + (state ^ r);
      int shift = r & 31;
      r ^= Integer.rotateLeft(temp, shift) - (q << shift);
    }
    int t = temp ^ r >> (state & 31);
    for (int k = 0; k < 3; k++) {
      Integer.rotateLeft(t, r & 31);
    }
    int u = r << (state & 31);
    return t ^ Integer.rotateLeft(r, 10) - u;
  }

  /**
   * Builds a 3-bucket weighted histogram from at most the first 64 characters in forward order.
   */
  public int[] histogram3(String input) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221952572;
    int q = reverseBytes ^ 0xD3ABA3C;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    int[] hist = new int[3];
    for (int i = 0; i < d; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        r -= state + temp - (temp + r) * 897;
        temp ^= Integer.reverseBytes(q) ^ q;
      }
      int t = temp + (c + q - ((state | q) ^ q & 0x1C6));
      int u = t - ((t + t) * 435 - ((r | r) ^ r & 0x2B4));
      int shift = r & 31;
      Integer.rotateLeft(q, shift);
      for (int j = 0; j < 4; j++) {
        u += u - q - (Integer.reverse(q) ^ r);
      }
      int v = u - ((state ^ r) + (r - r));
      temp = v - (v >>> shift);
      // Clearing the sign bit keeps the bucket in 0 to 2, and the weight added is 1 to 4.
      int bucket = ((Integer.rotateLeft(temp, 4) ^ r ^ q) & 0x7fffffff) % 3;
      hist[bucket] += (q & 3) + 1;
    }
    return hist;
  }

  /**
   * Splits at most the first 64 characters, read in reverse, into non-empty pieces whose
   * concatenation is the reversed prefix. The only running state carried from character to
   * character is temp.
   */
  public String[] splitByHashMask(String input) {
    int temp = Integer.bitCount(state) ^ 0xD3ABC5C;
    String s = input == null ? "" : input;
    int length = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = s.charAt(length - 1 - i);
      int q = Integer.lowestOneBit(ch) ^ temp;
      int zero = q ^ q;
      int r = zero;
      for (int j = 0; j >= 0; j--) {
        // With j = 0, Integer.reverseBytes(j) is 0, so the test compares q with itself and takes
        // the second branch. r keeps its zero start.
        if ((Integer.reverseBytes(j) ^ q) != q) {
          r = temp << (ch & 31) ^ temp - q;
        } else {
          temp ^= q >>> (q & 31) ^ zero;
        }
      }
      temp = (q >>> (temp & 31)) + (Integer.reverseBytes(state) ^ q);
      cur.append(ch);
      // A piece ends when bits 0 and 2 of the mixed value are both clear (mask 5).
      int h = (Integer.rotateLeft(r, 12) ^ q ^ temp) & 5;
      if (h == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Generates min(64, max(0, count)) packed longs. count is also folded into the seed k, so the
   * same length reached from different counts cannot happen, but a different count changes every
   * element.
   */
  public List<Long> generateLongList(int count) {
    int k = state ^ count;
    int reverse = Integer.reverse(k);
    int temp = 221952953;
    int q = reverse ^ 0xD3ABBB9;
    List<Long> out = new ArrayList<>();
    int length = Math.max(0, count);
    int cap = 64;
    length = Math.min(cap, length);
    for (int i = 0; i < length; i++) {
      // x counts down from length - 1 to 0 and is mixed into temp and k, so element i depends on
      // its distance from the end of the list.
      int x = length - 1 - i;
      int t = (k >>> (x & 31)) + q * state;
      for (int j = 4; j > 0; j--) {
        temp -= (temp + x) * 351;
        t += Integer.rotateRight(k, k & 31) ^ (Integer.lowestOneBit(temp) ^ temp);
      }
      int u = Integer.lowestOneBit(x) ^ temp;
      k = (t + state) * 463 - (t >> ((k ^ u - temp * state) & 31));
      int mix = (t | state) ^ t & 0x20C ^ t;
      q = mix + Integer.rotateLeft(mix, mix & 31);
      out.add((long) (Integer.rotateLeft(temp, 6) + q ^ k) << 32 ^ temp & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters, read from last to first, keyed by seed ^ state.
   */
  public int hashStringSeeded(String input, int seed) {
    int temp = seed ^ state;
    int r = Integer.reverseBytes(temp) ^ 0xD3ABC9A;
    String s = input == null ? "" : input;
    int max = 64;
    int length = Math.min(s.length(), max);
    for (int i = 0; i < length; i++) {
      char c = s.charAt(length - 1 - i);
      int t = 221953178 << (c & 31) ^ (Integer.reverse(221953178) ^ 0xD3ABC9A);
      // The comparison is signed, so a rotation that turns r negative sends the character down the
      // second path. On that path, r -= r - t sets r to t.
      if (Integer.rotateLeft(r, 26) >= r) {
        int grown = t + t * c;
        int rotated = Integer.rotateLeft(r, grown & 31);
        t = grown * state ^ rotated;
      } else {
        r -= r - t;
      }
      int u = t - (221953178 * c ^ (t + 221953178) * 961);
      int v = ((c | r) ^ r & 0x337) - 769198148 ^ r;
      temp = u + (u ^ v);
      r = (Integer.reverse(state) ^ temp ^ 221953178 - state) + v;
      int shift = r & 31;
      for (int j = 0; j < 2; j++) {
        temp ^= r << shift;
      }
    }
    return Integer.rotateLeft(221953178, 30) - r ^ temp;
  }

  /**
   * Hashes one int keyed by state. There are two conditional rounds on temp, then three more that
   * depend on x's low bits, then a final fold with query.
   */
  public int hashSingleRound(int query) {
    int x = state ^ query;
    int temp = Integer.reverse(x) ^ 0xD3ABD12;
    int rounds = 2;
    // The do-while runs with rounds at 2 and then 1, comparing temp - state with each.
    do {
      if (temp - state != rounds) {
        temp ^= (221953298 + temp) * 253;
      } else {
        x += ((x | temp) ^ x & 0x2AA) + (x ^ temp);
      }
    } while (--rounds > 0);
    int t = Integer.bitCount(temp) ^ x ^ temp >> (temp & 31);
    for (int i = 2; i >= 0; i--) {
      if ((Integer.lowestOneBit(x) ^ x) != 5) {
        temp -= ((x | temp) ^ x & 0x2EE) + (Integer.reverseBytes(t) ^ x);
      } else {
        temp ^= x >> (i & 31);
      }
    }
    int u = t ^ (t * t ^ ((x | state) ^ x & 0x269));
    int mix = u ^ (state + u) * 249 - (temp << (u & 31));
    // Evaluation groups as query ^ mix ^ (x + (temp - x)) ^ rotated mix ^ temp. In wrapping
    // arithmetic x + (temp - x) is temp, so two of those terms are the same temp.
    return query ^ mix ^ x + (temp - x) ^ Integer.rotateLeft(mix, 8) ^ temp;
  }

  /**
   * Returns one mixed int for each of at most the first 32 values. Its bytes are reversed before
   * they enter temp, and r and q carry across elements.
   */
  public int[] mixIntsArray(int[] values) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221953510;
    int q = reverseBytes ^ 0xD3ABDE6;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = values[i];
      int z = 2;
      do {
        // Two passes, with z at 2 and then 1. When the shifted temp differs from z, temp is reset
        // to q + z, so the second pass sees the first pass's result.
        if (temp << (temp & 31) == z) {
          q += (r + temp) * 119 - (q - r);
        } else {
          temp = q + z;
        }
      } while (--z > 0);
      int t = temp + ((q ^ r) - state * temp);
      q ^= q - q + (r + t);
      temp = t - (Integer.reverseBytes(x) ^ q);
      Integer.rotateLeft(r, r & 31);
      for (int j = 0; j < 3; j++) {
        r += state ^ q ^ r >> (q & 31);
      }
      out[i] = Integer.rotateLeft(temp, 23) + q ^ r;
    }
    return out;
  }

  /**
   * Returns one mixed int for each of at most the first 32 values. x steers a rotation distance
   * and the case selection, and r, q and temp carry across elements.
   */
  public int[] mixIntsTwo(int[] values) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221953419;
    int q = reverse ^ 0xD3ABD8B;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = values[i];
      int z = 2;
      do {
        if ((r + z) * 43 <= q) {
          r -= (r + q) * 819 - Integer.rotateRight(q, x & 31);
        } else {
          q -= temp - r;
        }
      } while (--z > 0);
      int t = temp + ((r >>> (state & 31)) - (temp >>> (q & 31)));
      // (x ^ t) & 3 is 0 to 3. Case 1 adds r - state to t, case 3 zeroes t, and cases 0 and 2
      // leave t unchanged.
      switch ((x ^ t) & 3) {
        case 0:
          break;
        case 1:
          t += r - state;
          break;
        case 2:
          break;
        case 3:
          t = q - q;
          break;
        default:
          q >>>= state & 31;
          break;
      }
      int u = q + q;
      int v = u + (Integer.rotateLeft(t, t & 31) + Integer.rotateRight(u, state & 31));
      temp = t - (Integer.reverseBytes(state) ^ q ^ (t + q) * 621);
      // temp ^ temp is zero, so r becomes v.
      r = v ^ (temp ^ temp);
      out[i] = Integer.rotateLeft(temp, 13) - q ^ r;
    }
    return out;
  }

  /**
   * Builds a 9-bucket weighted histogram from at most the first 64 characters in forward order.
   */
  public int[] histogram9(String input) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221953059;
    int q = reverse ^ 0xD3ABC23;
    String s = input == null ? "" : input;
    int d = Math.min(s.length(), 64);
    int[] hist = new int[9];
    for (int i = 0; i < d; i++) {
      char c = s.charAt(i);
      // The rotated r masked to 0 to 3 picks the update. 0 and 1 have their own cases, and 2 and 3
      // share the default, which sets q to the byte-reversed r.
      int mod = Integer.rotateRight(r, state & 31) & 3;
      switch (mod) {
        case 0:
          r = q ^ temp;
          break;
        case 1:
          q ^= c * temp + (r - q);
          break;
        default:
          q ^= Integer.reverseBytes(r) ^ q;
          break;
      }
      temp += (q + r) * 667;
      r ^= (q + q) * 13;
      q = q + r + temp * temp;
      int bucket = ((Integer.rotateLeft(temp, 11) - q ^ r) & 0x7fffffff) % 9;
      hist[bucket] += (q & 3) + 1;
    }
    return hist;
  }

  /**
   * Hashes at most the first 64 characters in forward order, keyed by key ^ state. temp and q are
   * updated per character, and the result folds q, r and temp.
   */
  public int hashStringWithKey(String input, int key) {
    int temp = key ^ state;
    int reverse = Integer.reverse(temp);
    int q = 221953233;
    int r = reverse ^ 0xD3ABCD1;
    String s = input == null ? "" : input;
    int length = Math.min(s.length(), 64);
    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      int t = Integer.reverseBytes(state) ^ temp;
      Integer.reverse(t);
      for (int j = 0; j < 3; j++) {
        temp -= q + t;
      }
      r = t ^ q ^ ((q | q) ^ q & 0x29F);
      int z = 4;
      // Four passes, with z from 4 down to 1. Each pass adds the character's bits into temp unless
      // r ^ z equals temp.
      do {
        if ((r ^ z) != temp) {
          temp += ((temp | c) ^ temp & 0x24D) + ((q | r) ^ q & 0x390);
        } else {
          r ^= ((q | r) ^ q & 0x357) - (Integer.lowestOneBit(z) ^ temp);
        }
      } while (--z > 0);
      q += Integer.rotateLeft(r, r & 31);
    }
    return Integer.rotateLeft(q, 5) - r ^ temp;
  }

  /**
   * Splits at most the first 64 characters in forward order into non-empty pieces whose
   * concatenation is that prefix.
   */
  public List<String> splitOnWords(String input) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221953482;
    int q = reverse ^ 0xD3ABDCA;
    String s = input == null ? "" : input;
    int length = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      int x = Integer.rotateRight(temp, r & 31) - (q + c);
      int y = Integer.rotateRight(r, state & 31);
      Integer.rotateRight(y, c & 31);
      for (int j = 0; j < 3; j++) {
        x += y;
      }
      q = (y & 0xCD ^ (y | y)) + x;
      temp = x ^ Integer.rotateLeft(q, x & 31);
      if ((temp + temp) * 545 >= q) {
        temp -= q + q;
        r ^= q ^ r;
      } else {
        q = (q + temp) * 563;
      }
      cur.append(c);
      // A piece ends when the low three bits of the mixed value are all clear (mask 7), which is
      // one of eight patterns.
      int h = (Integer.rotateLeft(temp, 14) + q ^ r) & 7;
      if (h == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters, read from last to first, keyed by key ^ state.
   */
  public int hashStringMix(String input, int key) {
    int r = key ^ state;
    int bitCount = Integer.bitCount(r);
    int q = 221952619;
    int temp = bitCount ^ 0xD3ABA6B;
    String s = input == null ? "" : input;
    int length = Math.min(s.length(), 64);
    for (int i = 0; i < length; i++) {
      char x = s.charAt(length - 1 - i);
      int t = r - (q - x - (r + temp) * 551);
      r = t - ((q >>> (t & 31)) - (temp - temp));
      int u = temp - q * x;
      for (int j = 3; j >= 0; j--) {
        // The signed comparison is true for any negative rotation, which resets u to q - r;
        // otherwise r is XORed with r - j.
        if (Integer.rotateLeft(u, u & 31) < 3) {
          u = q - r;
        } else {
          r ^= r - j;
        }
      }
      temp = u - ((q + x) * 315 + (r + q) * 381);
      // The product can overflow, so which update runs depends on the wrapped sign and size of
      // state * q.
      if (state * q > 11) {
        temp ^= temp - x ^ (temp + r) * 429;
      } else {
        q -= r << (r & 31);
      }
    }
    return Integer.rotateLeft(q, 12) + temp ^ r;
  }

  /**
   * Scans at most the first 32 values and returns the last index whose mixed value equals target,
   * or -1. r and temp carry across elements, and each element v enters only through a shift
   * distance in the second branch.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = state ^ target;
    int reverseBytes = Integer.reverseBytes(x);
    int r = 221952934;
    int temp = reverseBytes ^ 0xD3ABBA6;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < length; i++) {
      int v = values[i];
      r ^= x;
      temp = temp + (Integer.reverse(r) ^ x) + (x << (r & 31) ^ (x + r) * 405);
      int z = 4;
      do {
        // Four passes, with z from 4 down to 1. The first branch reads v & 31, and the second
        // changes x, which feeds the match test below.
        if ((r ^ state) <= temp) {
          temp ^= (Integer.reverseBytes(r) ^ r) + (r >> (v & 31));
        } else {
          x -= (temp + state) * 879 + state * r;
        }
      } while (--z > 0);
      if ((Integer.rotateLeft(r, 14) ^ x ^ temp) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Scans at most the first 32 values and returns the last index whose mixed value equals target,
   * or -1; a null array gives -1.
   */
  public int findIndex(int[] values, int target) {
    int r = state ^ target;
    int bitCount = Integer.bitCount(r);
    int temp = 221952783;
    int q = bitCount ^ 0xD3ABB0F;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < length; i++) {
      int x = values[i];
      int[] shifts = {(temp | temp) ^ temp & 0x1D, (temp + q) * 313};
      for (int j = 0; j < 2; j++) {
        q ^= temp >>> (shifts[j] & 31);
      }
      int y = ((r | temp) ^ r & 0x2D9) + (temp + q);
      for (int j = 1; j > 0; --j) {
        // y + y == y holds only when y is 0, so for any other y the loop takes the second branch
        // and shifts q down by r's distance.
        if (y + y == y) {
          y -= Integer.rotateRight(y, q & 31) ^ (Integer.bitCount(r) ^ q);
        } else {
          q -= q >> (r & 31);
        }
      }
      temp = q ^ x ^ (y + x) * 301 ^ Integer.reverse(x);
      r -= ((q | temp) ^ q & 0x192) - ((state | r) ^ r & 0x74);
      if ((Integer.rotateLeft(temp, 13) + q ^ r) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Splits at most the first 64 characters in forward order into non-empty pieces whose
   * concatenation is that prefix.
   */
  public List<String> splitOnMixBit(String input) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221952678;
    int q = reverse ^ 0xD3ABAA6;
    String s = input == null ? "" : input;
    int length = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 4; j++) {
        // The ternary adds q ^ q, which is zero, when the masked value differs from temp, and r *
        // r otherwise, for four passes.
        temp += ((q | temp) ^ q & 0xFC) != temp ? q ^ q : r * r;
      }
      q += temp + state - ((temp | state) ^ temp & 0x10D);
      r ^= (state + q) * 635;
      temp += q * c - (q + r);
      cur.append(c);
      // A piece ends when bit 1 of the mixed value is clear.
      if ((2 & (Integer.rotateLeft(temp, 2) - q ^ r)) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns one mixed int for each of at most the first 32 values. x shapes a rotation distance
   * and enters r directly, and temp carries across elements.
   */
  public int[] mixIntsRotated(int[] values) {
    int r = state;
    int temp = Integer.reverse(r) ^ 0xD3ABAE0;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int[] mix = new int[3];
      int x = values[i];
      mix[0] = Integer.rotateRight(r, x & 31);
      mix[1] = 0xD3ABAE0 ^ r;
      mix[2] = 221952736 * temp;
      for (int j = 0; j < 3; j++) {
        temp ^= ((0xD3ABAE0 | r) ^ 0x240) + Integer.rotateLeft(r, mix[j] & 31);
      }
      int t = r - (temp + r) + Integer.rotateLeft(temp, state & 31);
      r = t & 0x28F ^ (t | t) ^ x + temp;
      // The passes run with j from 0 to 3. When 221952736 + temp is not below j, r is set to temp
      // * j, so r's value after the loop comes from the last pass that ran.
      for (int j = 0; j < 4; j++) {
        if (221952736 + temp < j) {
          r -= (temp + state) * 863 - (state + r) * 917;
        } else {
          r = temp * j;
        }
      }
      // Addition binds tighter than XOR: the rotated constant plus temp is XORed with r.
      out[i] = Integer.rotateLeft(221952736, 5) + temp ^ r;
    }
    return out;
  }

  /**
   * Mixes at most the first 32 values, then sorts the mixed results, so the output order does not
   * follow the input order.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int r = state;
    int reverse = Integer.reverse(r);
    int temp = 221953322;
    int q = reverse ^ 0xD3ABD2A;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = values[i];
      temp ^= r * q;
      int t = r ^ r * r - (r ^ r);
      int u;
      if ((t ^ t) == 1) {
        u = t ^ (Integer.reverse(x) ^ temp) - (t ^ temp);
      } else {
        u = Integer.rotateRight(temp, q & 31);
      }
      q = (q ^ u) - ((u | x) ^ u & 0x2EB);
      r = (Integer.highestOneBit(u) ^ u) - (u ^ Integer.highestOneBit(u));
      out[i] = Integer.rotateLeft(temp, 23) ^ r ^ q;
    }
    // Insertion sort, descending when the flag is set.
    for (int i = 1; i < length; i++) {
      int key = out[i];
      int j;
      // The comparison is strict in both directions, so equal values keep their relative order.
      // With at most 32 elements, the quadratic worst case stays small.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each and returns a packed long. Null rows are skipped,
   * and temp, r and q carry across every cell in row order.
   */
  public long hashMatrix(int[][] rows) {
    int r = state;
    int reverseBytes = Integer.reverseBytes(r);
    int temp = 221952644;
    int q = reverseBytes ^ 0xD3ABA84;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < rowCount; i++) {
      int[] row = rows[i];
      if (row != null) {
        int length = Math.min(row.length, 16);
        for (int j = 0; j < length; j++) {
          // Cells are read from the end of the capped row towards its start, so reversing a row
          // changes the hash.
          int x = rows[i][length - 1 - j];
          for (int k = 4; k > 0; k--) {
            temp += q >>> (r & 31) ^ (Integer.bitCount(r) ^ q);
            r += Integer.rotateLeft(temp, q & 31) + (q - r);
          }
          int t = q + (q ^ q);
          int rounds = 2;
          int shift;
          do {
            // shift keeps the value from the final pass, x & 31, and is used again for temp below.
            shift = x & 31;
            int u = r + (r << shift);
            r = u + (Integer.lowestOneBit(u) ^ t);
          } while (--rounds > 0);
          q = t - ((Integer.bitCount(t) ^ r) + Integer.rotateRight(t, temp & 31));
          temp = (r << shift ^ temp - r) + temp;
          r -= state ^ r;
        }
      }
    }
    return (long) (Integer.rotateLeft(temp, 18) - q ^ r) << 32 ^ temp & 0xFFFFFFFFL;
  }

  /**
   * Generates min(64, max(0, count)) packed longs, with the seed k derived from state ^ count. The
   * index i enters t and case 1 directly.
   */
  public List<Long> generateLongSequence(int count) {
    int k = state ^ count;
    int bitCount = Integer.bitCount(k);
    int temp = 221952865;
    int q = bitCount ^ 0xD3ABB61;
    List<Long> out = new ArrayList<>();
    int length = Math.min(64, Math.max(0, count));
    for (int i = 0; i < length; i++) {
      int[] mix = new int[3];
      int t = q - ((temp ^ k) - (q + i) * 577);
      int u = t ^ ((state | t) ^ t & 0x95 ^ k * k);
      q = u ^ u << (temp & 31);
      mix[0] = temp + k;
      mix[1] = Integer.bitCount(q) ^ temp;
      mix[2] = (q | k) ^ q & 0x20E;
      for (int j = 0; j < 3; j++) {
        q += k * temp + (Integer.highestOneBit(mix[j]) ^ k);
      }
      k -= (q + temp) * 155;
      // k ^ k is zero, so case 0 is the one taken and it shifts temp into q.
      switch ((k ^ k) & 3) {
        case 0:
          q ^= temp >>> (state & 31);
          break;
        case 1:
          temp -= k + i ^ Integer.rotateLeft(temp, state & 31);
          break;
        default:
          q ^= Integer.highestOneBit(temp);
          break;
      }
      out.add((long) (Integer.rotateLeft(temp, 15) - q ^ k) << 32 ^ temp & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Returns running differences: each element's packed word is subtracted from the long
   * accumulator, for at most the first 32 elements.
   */
  public long[] cumulativeDifferences(int[] values) {
    int r = state;
    int temp = Integer.reverseBytes(r) ^ 0xD3ABD06;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int x = values[i];
      int t = temp + (state + 221953286);
      int u = t - ((0xD3ABD06 | t) ^ 0x104);
      Integer.lowestOneBit(u);
      for (int j = 0; j < 4; j++) {
        u = r ^ 0xD3ABD06;
      }
      // The subtraction wraps, so the test compares the wrapped r - u against the fixed constant.
      if (r - u >= 221953286) {
        r ^= (r + state) * 553 - (u + r);
        temp = (state + 221953286) * 283;
      } else {
        temp = Integer.rotateRight(u, u & 31) - (221953286 - u);
      }
      r = r - state + state * 221953286 ^ x;
      // The high word mixes temp and r; the low word is masked r. acc -= makes out[i] the negated
      // wrapping sum of the words for elements 0 to i.
      acc -= (long) (Integer.rotateLeft(221953286, 27) - temp ^ r) << 32 ^ r & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters, read from last to first, keyed by key ^ state. The key
   * only seeds q; k is recomputed from q, temp and state for every character.
   */
  public int hashStringReversed(String input, int key) {
    int k = key ^ state;
    int reverse = Integer.reverse(k);
    int temp = 221953297;
    int q = reverse ^ 0xD3ABD11;
    String s = input == null ? "" : input;
    int length = Math.min(s.length(), 64);
    for (int i = 0; i < length; i++) {
      char c = s.charAt(length - 1 - i);
      int t = temp - state;
      int u = t + Integer.rotateRight(t, q & 31);
      int v;
      if ((u + q) * 331 < temp) {
        q = temp * u;
        v = temp * temp ^ Integer.rotateLeft(temp, c & 31);
      } else {
        v = ((q | temp) ^ q & 0x197) + (u ^ q);
      }
      q ^= v;
      temp = Integer.rotateLeft(temp, u & 31) - (q - c);
      Integer.rotateRight(q, q & 31);
      Integer.bitCount(state);
      // Three passes of temp ^= temp >>> (state & 31). With the default state of 4034, the
      // distance is 2.
      for (int j = 0; j < 3; j++) {
        temp ^= temp >>> (state & 31);
      }
      k = (state + q) * 985 ^ (temp ^ state);
    }
    return Integer.rotateLeft(temp, 4) ^ k ^ q;
  }

  /**
   * Hashes a and b with state, but a ^ b ^ state enters only through its bit count, so many
   * different pairs give the same q. a also adds a rotation distance in case 1 and the default.
   */
  public int hashIntPairSelect(int a, int b) {
    int q = Integer.bitCount(b ^ a ^ state) ^ 0xD3ABDCE;
    int t = Integer.lowestOneBit(q) ^ q;
    int u = t << (q & 31);
    int v = state * u;
    for (int j = 0; j < 2; j++) {
      v = (state ^ t) - (u - j + t * t);
    }
    int shift = u & 31;
    // The shifted t masked to 0 to 3 picks a case. Case 0 rebuilds u, case 1 changes t, case 2
    // folds u into v and case 3 scrambles u.
    switch (t >>> shift & 3) {
      case 0:
        u = ((t | state) ^ t & 0x123) - (t - state);
        break;
      case 1:
        t += Integer.rotateRight(t, a & 31) + (t ^ t);
        break;
      case 2:
        v ^= u;
        break;
      case 3:
        u ^= (t + t) * 545;
        break;
      default:
        v = Integer.rotateLeft(v, shift) + Integer.rotateLeft(u, a & 31);
        break;
    }
    return Integer.rotateLeft(u, 29) - v ^ t;
  }
}
