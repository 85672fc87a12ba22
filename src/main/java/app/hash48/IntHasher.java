/*
 * Deterministic scrambling routines that turn ints, pairs, strings, byte and long arrays, double
 * arrays, matrices and string maps into hashes, scrambled copies, printable encodings, histograms,
 * buckets, split pieces or sorted derived values. Each method starts local state from the seed
 * field and fixed constants, then folds in input elements one at a time, with each step's result
 * feeding the next. Input length is capped: 64 characters for strings, 32 elements for arrays, 16
 * by 16 for matrices, and anything past the cap has no effect. Methods share only the seed field
 * and never assign it, so results depend only on the arguments and the current seed. No method
 * writes into its argument arrays or maps; each returns a newly built array, string, list or map.
 */
package app.hash48;

import app.hash22.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
  public final long salt = 149767068L;
  /**
   * Read by every method when it sets up its starting state, so changing it between calls changes
   * every later result. With the default 60581, seed & 0x1f is 5, so each rotation by seed & 0x1f
   * turns by 5 bits.
   */
  public int seed = 60581;

  /** Adds string contents into the hash and finalizes with an int. */
  public int mixStringSeeded(String input, int base) {
    // Starting from base ^ seed lets the same text give different results for different bases or
    // seeds.
    int v = base ^ seed;
    int reversed = Integer.reverseBytes(v);
    int acc = 149767125;
    int h = reversed ^ 0x8ed43d5;
    // A null string is treated as empty: the loop is skipped and the result comes from the
    // starting state alone, so null and "" hash the same.
    if (input == null) {
      input = "";
    }
    // Only the first 64 characters are mixed in; longer strings that share those 64 characters
    // give the same result.
    int limit = Math.min(input.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      v ^= Integer.rotateRight(v, v & 0x1f) ^ (h ^ acc);
      int t = (h ^ c) + (h + h) * 475 ^ h;
      int u = t ^ v;
      Integer.lowestOneBit(v);
      // Four subtractions equal acc -= 4 * u under 32-bit wraparound.
      for (int r = 0; r < 4; r++) {
        acc -= u;
      }
      int w = acc - (v - acc);
      int rounds = 3;
      do {
        int step;
        // With the default seed the rotation is by 5, and since 5 and 32 share no factor, only w
        // equal to 0 or -1 survives it unchanged, so the first branch needs one of those two
        // values.
        if (Integer.rotateRight(w, seed & 0x1f) == w) {
          v = Integer.rotateRight(v, v & 0x1f);
          step = w >>> (t & 0x1f);
        } else {
          // Precedence makes this ((v + t) * 571) ^ (t - v).
          step = (v + t) * 571 ^ t - v;
        }
        v += step;
      } while (--rounds > 0);
      // Precedence makes this w - ((v + v) ^ ((v | c) ^ (v & 0x3e5))), so each character enters
      // through c here as well as through t.
      acc = w - (v + v ^ ((v | c) ^ v & 0x3e5));
      h = (acc * t ^ c * v) + t;
    }
    // Evaluated as (rotateLeft(acc, 3) - h) ^ v, because subtraction binds tighter than XOR.
    return Integer.rotateLeft(acc, 3) - h ^ v;
  }

  /** Builds a tiny histogram using the hash to route each input sample. */
  public int[] bucketHistogram(String input) {
    // All state here comes from seed and constants, so the bins depend only on the characters and
    // the seed.
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767593;
    int mix = reversed ^ 0x8ed45a9;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    // Each consumed character adds between 1 and 4 to exactly one of ten bins, so the bin total
    // for n characters lies between n and 4n; for "ab" it is between 2 and 8.
    int[] bins = new int[10];
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      int q = acc + ((acc + c) * 991 + mix * c);
      int rounds = 3;
      do {
        // The product can wrap around, so this test depends on overflow and not only on the sign
        // of hash.
        if (seed * hash <= hash) {
          mix ^= (mix ^ hash) + q * mix;
        } else {
          hash ^= Integer.rotateRight(q, mix & 0x1f);
        }
      } while (--rounds > 0);
      // For a positive seed this holds unless mix - seed wraps below Integer.MIN_VALUE.
      if (mix - seed < mix) {
        mix *= hash;
        Integer.rotateRight(q, hash & 0x1f);
      }
      int t = (mix + hash) * 771 ^ (Integer.reverse(mix) ^ mix);
      acc = t + (mix >> (mix & 0x1f) ^ t - seed);
      hash ^= Integer.reverse(c) ^ acc;
      // Masking off the sign bit makes the value non-negative, so the remainder below falls in
      // 0..9 and can index bins.
      int bucket = (Integer.rotateLeft(hash, 14) - mix ^ acc) & 0x7fffffff;
      // The weight (mix & 3) + 1 is 1, 2, 3 or 4, decided by the two low bits of mix.
      bins[bucket % bins.length] += (mix & 3) + 1;
    }
    return bins;
  }

  /** Scrambles a single int. */
  public int mixValue(int base) {
    // reverseBytes moves the low byte of v, where small bases differ, into the high byte before it
    // meets the constant.
    int v = base ^ seed;
    int reversed = Integer.reverseBytes(v);
    int acc = 149767824;
    int h = reversed ^ 0x8ed4690;
    int t = h - (h * seed + (v ^ h));
    int selector = Integer.reverse(seed) ^ t;
    int rounds = 3;
    // The two low bits of selector choose one of four adjustments. Case 1 sets v from constants
    // alone, so in that case base reaches the result only through t and acc.
    switch (selector & 3) {
      case 0:
        acc = 149767824 - (v + t ^ Integer.rotateLeft(149767824, 16));
        break;
      case 1:
        v = Integer.reverseBytes(149767824) ^ 0x8ed4690;
        break;
      case 2:
        v ^= t - seed;
        break;
      default:
        t += v * t;
        break;
    }
    int w = t - (Integer.highestOneBit(seed) ^ acc ^ Integer.rotateRight(t, acc & 0x1f));
    // Because v - v is zero and & binds tighter than ^, r starts as (acc & 0xf6) ^ (seed | acc).
    int r = (acc & 0xf6 ^ (seed | acc)) + (v - v);
    // The do-while body runs exactly three times, as rounds counts 3, 2, 1.
    do {
      r ^= w;
      w -= v + w;
    } while (--rounds > 0);
    // Evaluated as v ^ (rotateLeft(r, 12) + (w ^ (r * v + (v - r)))), since + binds tighter than
    // ^.
    return v ^ Integer.rotateLeft(r, 12) + (w ^ r * v + (v - r));
  }

  /**
   * Uses the bit count of seed ^ base rather than the value itself, so h takes only 33 values (bit
   * counts 0 to 32 XORed with the constant) before base re-enters through t and u.
   */
  public int foldBits(int base) {
    int v = seed ^ base;
    int bits = Integer.bitCount(v);
    int acc = 149767494;
    int h = bits ^ 0x8ed4546;
    int t = v + (h * base + 149767494 * h);
    int u = t + (((base | 0x8ed4546) ^ 0x106) + Integer.rotateRight(t, seed & 0x1f));
    int w = (h >>> 6) - (u + (u + 149767494 + (h - u))) * 149767494;
    // The low five bits of the constant are 6, so shift is (bits ^ 6) & 31; for example, 3 set
    // bits give shift 5.
    int shift = h & 0x1f;
    // The constant lies between 2^27 and 2^28, so shifting it right gives 1 only when shift is 27.
    // That requires bits ^ 6 to be 27, i.e. exactly 29 set bits in seed ^ base; only that case
    // takes the else branch.
    if (149767494 >> shift != 1) {
      w ^= h - w - (Integer.lowestOneBit(149767494) ^ h);
      // acc keeps its starting value in the else branch, so it differs from the constant only when
      // the shift branch runs.
      acc = 149767494 << shift;
    } else {
      h ^= w + h ^ ((h | 0x8ed4546) ^ h & 0x235);
    }
    return w - seed * h ^ Integer.rotateLeft(acc, 10) ^ h;
  }

  /**
   * The output has min(input.length, 32) bytes, and a null input gives an empty array. State
   * carries from byte to byte, so each input byte feeds into its own output byte and the state
   * used for later ones.
   */
  public byte[] scrambleBytes(byte[] input, int base) {
    int v = base ^ seed;
    int reversed = Integer.reverseBytes(v);
    int acc = 149767676;
    int h = reversed ^ 0x8ed45fc;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      int t = h + (h - v - (v + seed) * 661);
      int q;
      // The branch picks whether b enters q directly (and v is updated from it) or q comes from
      // rotating t; in the second case b enters only through h.
      if ((t ^ seed) <= acc) {
        q = acc - (v ^ b);
        v = q + t;
      } else {
        q = acc ^ Integer.rotateLeft(t, seed & 0x1f);
      }
      h = t + (q * q - (q - b)) + (Integer.reverse(b) ^ q);
      acc = q ^ q - seed;
      // The cast to byte keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 28) - h ^ v);
    }
    return out;
  }

  /**
   * Returns the index of the last element among the first 32 at which the running mix equals
   * target, or -1 when none does or arr is null. State carries across elements, so whether index i
   * matches depends on every earlier element too.
   */
  public int indexOfHash(int[] arr, int target) {
    int v = seed ^ target;
    int reversed = Integer.reverse(v);
    int acc = 149767380;
    int h = reversed ^ 0x8ed44d4;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      v ^= (acc | x) ^ acc & 0x2a9;
      int t = acc ^ acc - h;
      acc = t + (t + v);
      int u = h - (Integer.rotateRight(v, v & 0x1f) - (x ^ v));
      h = (u + v) * 441 ^ (u ^ u);
      for (int r = 0; r < 3; r++) {
        // Precedence makes this (acc & 0x342) ^ (acc | h) ^ (seed + acc). Each of the three rounds
        // feeds on the last one's acc.
        acc = acc & 0x342 ^ (acc | h) ^ seed + acc;
      }
      if ((Integer.rotateLeft(acc, 1) + h ^ v) == target) {
        // found is overwritten on every match, so a later match replaces an earlier one.
        found = i;
      }
    }
    return found;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order, renaming each key to tag + key + a
   * hex suffix from the running mix. Null keys and values become the text "null" through
   * String.valueOf. If two renamed keys come out equal, the later entry's value replaces the
   * earlier one.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> map, String tag) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767448;
    int mix = reversed ^ 0x8ed4518;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // Only the key's hashCode enters the mix, so keys with equal hash codes drive the state
      // identically; they still stay apart through the key text in the new name.
      int kh = k.hashCode();
      int shift = hash & 0x1f;
      mix -= Integer.rotateLeft(mix, shift) + (hash + kh) * 679;
      // The two low bits of mix, after a rotation chosen by the key hash, pick which of four state
      // updates runs.
      switch (Integer.rotateRight(mix, kh & 0x1f) & 3) {
        case 0:
          hash += (Integer.highestOneBit(acc) ^ acc) + (mix >> shift);
          break;
        case 1:
          hash += (acc | hash) ^ acc & 0x316;
          break;
        case 2:
          acc += hash ^ mix;
          break;
        default:
          acc -= seed ^ hash;
          break;
      }
      acc += Integer.lowestOneBit(hash) ^ hash;
      hash += mix - seed;
      // toHexString writes the int as unsigned hex with no leading zeros, so the suffix is 1 to 8
      // characters long.
      String key = tag + k + Integer.toHexString(Integer.rotateLeft(hash, 2) + mix ^ acc);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reads the first 64 characters from the last one backwards, so every piece holds its characters
   * in reverse and joining the pieces gives the reversed prefix; for "abc" the joined pieces read
   * "cba". A piece ends wherever the low three bits of the mixed value are zero, and null or empty
   * text yields an empty array.
   */
  public String[] splitByHash(String text) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767584;
    int mix = reversed ^ 0x8ed45a0;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      int t = mix >>> (hash & 0x1f) ^ seed + mix;
      for (int r = 0; r < 2; r++) {
        t -= acc ^ seed;
        acc ^= mix - seed;
      }
      // & binds tighter than ^, so acc becomes (mix | c) ^ (mix & 0x20a); this is where the
      // character enters the state.
      acc = (mix | c) ^ mix & 0x20a;
      hash = t + (seed + t) * 375;
      sb.append(c);
      boolean cut = ((Integer.rotateLeft(hash, 15) ^ acc ^ mix) & 7) == 0;
      if (cut) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Characters after the last cut still form a final piece; the length check keeps an empty
    // piece out.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /** Deterministic mixing for an int with alternate scheduling. */
  public int mixIntAlt(int base) {
    int v = seed ^ base;
    int bits = Integer.bitCount(v);
    int acc = 149767583;
    int h = bits ^ 0x8ed459f;
    // The constant is added as a negative number, so t = v - 346744639 - (seed + h) under
    // wraparound.
    int t = v + (-346744639 - (seed + h));
    int shift = base & 0x1f;
    int w = Integer.rotateRight(h, shift) + (149767583 - h);
    // The two low bits of t ^ base choose one of four adjustments to t, w or acc before the final
    // mix.
    switch ((t ^ base) & 3) {
      case 0:
        t ^= 149767583 - seed;
        break;
      case 1:
        w = (w + w) * 41;
        break;
      case 2:
        acc = 149767583 - (Integer.rotateRight(t, shift) ^ 149767583 << (w & 0x1f));
        break;
      default:
        w -= t - base;
        break;
    }
    // Evaluated as ((w >>> shift) - (acc >> (w & 0x1f))) ^ w.
    int u = (w >>> shift) - (acc >> (w & 0x1f)) ^ w;
    // acc does not change inside the loop, so after it t holds acc * acc whatever the count.
    for (int r = 0; r < 3; r++) {
      t = acc * acc;
    }
    // Evaluated as t ^ (rotateLeft(acc, 21) + u).
    return t ^ Integer.rotateLeft(acc, 21) + u;
  }

  /** Computes a gcd-like hash with trimmed ranges. */
  public long gcdHash(int x, int y) {
    // x, y and seed are XORed together, so swapping x and y gives the same v; the result still
    // differs because x and y enter separately later.
    int v = x ^ y ^ seed;
    int h = Integer.bitCount(v) ^ 0x8ed43c9;
    int acc = 149767113 - (seed + v) * 247;
    int w = v - (h & 0x190 ^ (h | acc));
    for (int r = 4; r > 0; r--) {
      w += seed + acc;
      acc += Integer.reverseBytes(acc) ^ w;
    }
    int t = w ^ x;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (w & 0xff) + 1
    // makes p at least 1. Likewise q is at least 1, so the Euclid loop below never divides by
    // zero.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm: when q reaches zero, p holds the gcd. For example, x = 12 and y = 18
    // with both byte offsets zero give p = 13 and q = 19, which ends with p = 1.
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int on the right is sign-extended to long before the XOR, and + binds tighter than ^, so
    // it reads w ^ (rotateLeft(acc, 3) + t).
    return p ^ (w ^ Integer.rotateLeft(acc, 3) + t);
  }

  /** Counts occurrences of trimmed strings under hashed bucket keys. */
  public Map<String, Integer> countDistinct(String[] arr) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767096;
    int mix = reversed ^ 0x8ed43b8;
    // At most 32 strings are counted, and a null array gives an empty map.
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = arr[i];
      // A null element contributes hash 0 here and an empty base text in its key below.
      int sh = s == null ? 0 : s.hashCode();
      for (int r = 0; r < 3; r++) {
        acc -= Integer.reverse(hash) ^ mix;
      }
      acc -= Integer.reverse(acc) ^ acc ^ ((mix | sh) ^ mix & 0x42);
      mix = mix - (mix - mix - (mix << (mix & 0x1f))) + (sh + acc) * 995 ^ ((hash | acc) ^ hash & 0x77);
      for (int r = 3; r > 0; r--) {
        int remaining = r - 1;
        hash -= Integer.rotateRight(mix, seed & 0x1f) - (hash ^ mix);
        mix ^= (acc | remaining) ^ acc & 0x2d8 ^ ((acc | mix) ^ acc & 0x1c5);
      }
      // The suffix is one or two hex digits for a value in 0..31, and the same trimmed text can
      // get different suffixes at different positions because the state runs on.
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(hash, 5) ^ acc ^ mix) & 0x1f);
      // Keys repeat when the trimmed text and the suffix both match, and getOrDefault starts a new
      // key at 0 before adding one.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Sorts up to 32 values into buckets 0..4. The LinkedHashMap keeps buckets in the order they
   * first receive a value, and each list stores v ^ mix for that element rather than v itself.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int hash = 149767151;
    int mix = bits ^ 0x8ed43ef;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      Integer.bitCount(mix);
      int t = ((acc | acc) ^ acc & 0x1cb) + (seed + hash) * 621;
      int u;
      // hash - hash is zero, so this branch runs exactly when acc is negative.
      if (hash - hash > acc) {
        t = (t + v) * 161 + (hash ^ Integer.reverseBytes(acc));
        u = (seed + acc) * 453;
      } else {
        u = hash ^ (Integer.highestOneBit(t) ^ acc);
      }
      int[] parts = new int[4];
      // Precedence makes this u ^ ((seed ^ u) + t * acc).
      hash = u ^ (seed ^ u) + t * acc;
      parts[0] = Integer.rotateRight(hash, t & 0x1f);
      int shift = v & 0x1f;
      parts[1] = Integer.rotateLeft(hash, shift);
      parts[2] = (hash | t) ^ hash & 0x38c;
      parts[3] = seed ^ t;
      // Subtracting the four parts folds two rotations of hash, a masked form of hash and seed ^ t
      // back into hash.
      for (int r = 0; r < 4; r++) {
        hash -= parts[r];
      }
      int w = t ^ hash * v;
      mix = w - (acc ^ hash ^ Integer.rotateLeft(w, shift));
      // Clearing the sign bit before % 5 keeps the bucket in 0..4.
      int bucket = ((Integer.rotateLeft(hash, 18) + mix ^ acc) & 0x7fffffff) % 5;
      List<Integer> list = out.get(bucket);
      // A bucket's list is created the first time that bucket is chosen, so absent keys mean no
      // element landed there.
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return out;
  }

  /**
   * Produces min(input.length, 32) bytes, or none for null input. key plays the role base has in
   * the other byte scramblers, and every byte passes through several rounds of mixing into acc and
   * h.
   */
  public byte[] scrambleBytesKeyed(byte[] input, int key) {
    int v = key ^ seed;
    int reversed = Integer.reverse(v);
    int acc = 149767383;
    int h = reversed ^ 0x8ed44d7;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      // Precedence makes this v ^ ((seed + h) - rotateRight(v, v & 0x1f)).
      int t = v ^ seed + h - Integer.rotateRight(v, v & 0x1f);
      acc += (Integer.highestOneBit(h) ^ t) - (Integer.highestOneBit(t) ^ h);
      int p = h * b;
      v = p + (p - b ^ (seed + acc) * 219) ^ acc;
      for (int r = 0; r < 4; r++) {
        // seed is fixed within a call, so reverseBytes(seed) is the same in every round; the
        // changing part comes from acc.
        int q = Integer.reverseBytes(seed) ^ acc;
        acc ^= q ^ v + seed;
        h ^= acc >> (seed & 0x1f);
      }
      // The loop body runs once with remaining = 0, so the test is whether v + h is negative after
      // wraparound.
      for (int r = 1; r > 0; r--) {
        int remaining = r - 1;
        int sum = v + h;
        if (sum < remaining) {
          v = h * acc - (h + acc) * 623;
        } else {
          acc += sum * 283;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(acc, 18) - h ^ v);
    }
    return out;
  }

  /**
   * Emits one character per input character for up to 64 characters. Each output character is
   * (bits & 0x3f) + 32, so it lies between 32 (space) and 95 (underscore).
   */
  public String encodeText(String s) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767316;
    int mix = reversed ^ 0x8ed4494;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // Precedence makes the selector (hash - c) & 3, so the character picks which of the update
      // cases runs.
      switch (hash - c & 3) {
        case 0:
          hash -= (mix ^ seed) + ((hash | acc) ^ hash & 0x1f5);
          break;
        case 1:
          hash -= Integer.rotateLeft(mix, hash & 0x1f);
          break;
        case 2:
          acc -= (mix + acc) * 433;
          break;
        case 3:
          hash += mix + hash;
          break;
        default:
          Integer.rotateLeft(hash, c & 0x1f);
          break;
      }
      int[] parts = new int[2];
      int t = Integer.rotateLeft(hash, acc & 0x1f) ^ acc - hash;
      // t - t is zero, so mix becomes t.
      mix = t - (t - t);
      int u = acc - (mix + mix);
      hash += (hash + mix) * 73 - mix * seed;
      acc = u + (hash + mix - (u ^ mix));
      parts[0] = hash ^ acc;
      parts[1] = Integer.rotateLeft(mix, seed & 0x1f);
      // Both parts are added through the same masked expression, so each round's change to acc
      // depends on a different part.
      for (int r = 0; r < 2; r++) {
        acc += ((parts[r] | mix) ^ mix & 0x19a) + Integer.rotateLeft(mix, mix & 0x1f);
      }
      sb.append((char) (((Integer.rotateLeft(hash, 5) - mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 where the running mix equals target, or -1 when none
   * does or arr is null; earlier elements shape the state used for later ones.
   */
  public int indexOfMatch(int[] arr, int target) {
    int v = seed ^ target;
    int reversed = Integer.reverse(v);
    int acc = 149767260;
    int h = reversed ^ 0x8ed445c;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      h ^= acc - x;
      int rounds = 3;
      do {
        // rounds takes values 3, 2 and 1 here and is XORed in, so the three passes differ even
        // with unchanged h and acc.
        v = (v + (((h | acc) ^ h & 0xdf) + ((acc | v) ^ acc & 0x75)) ^ rounds) + (h + h);
      } while (--rounds > 0);
      for (int r = 3; r > 0; r--) {
        // Each pass sets v from acc and h alone, so the v built by the do-while enters later steps
        // only through acc and h.
        v = (acc | h) ^ acc & 0x27d;
        h ^= Integer.reverseBytes(v) ^ h;
      }
      acc += v - x;
      v -= Integer.rotateLeft(h, acc & 0x1f);
      if ((Integer.rotateLeft(acc, 6) - h ^ v) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Walks up to 32 elements from the last to the first and sorts them into buckets 0..6. The
   * TreeMap returns buckets in ascending order, and each list stores v ^ t, where t = 149767312 -
   * v.
   */
  public Map<Integer, List<Integer>> bucketTreeByHash(int[] arr) {
    int acc = seed;
    Integer.bitCount(acc);
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int v = arr[limit - 1 - i];
      Integer.rotateRight(149767312, 16);
      int rounds = 2;
      do {
        // For rounds 2 and 1 the thresholds are 0x0aed4490 and 0x09ed4490, compared with the
        // running acc.
        if ((Integer.reverseBytes(rounds) ^ 0x8ed4490) <= acc) {
          acc += acc >> (v & 0x1f) ^ acc - 149767312;
        }
      } while (--rounds > 0);
      int t = 149767312 - v;
      // t ^ t is zero, so acc becomes acc + (acc ^ 0x8ed4490 ^ rotateRight(t, t & 0x1f)).
      acc = acc + (acc ^ 0x8ed4490 ^ Integer.rotateRight(t, t & 0x1f)) - (t ^ t);
      // Masking the sign bit before % 7 keeps the bucket in 0..6.
      int bucket = ((Integer.rotateLeft(149767312, 25) ^ acc ^ t) & 0x7fffffff) % 7;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ t);
    }
    return out;
  }

  /**
   * Like rehashMapKeys, it builds a new insertion-ordered map keyed by tag + key + hex suffix,
   * with null keys and values turned into "null". The suffix comes from a different mixing
   * schedule, and colliding new keys keep the later value.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String tag) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767767;
    int mix = reversed ^ 0x8ed4657;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Precedence makes this hash - (rotateLeft(acc, kh & 0x1f) - (mix ^ (mix & 0x39a))).
      int t = hash - (Integer.rotateLeft(acc, kh & 0x1f) - ((mix | mix) ^ mix & 0x39a));
      for (int r = 0; r < 2; r++) {
        if ((Integer.lowestOneBit(acc) ^ mix) < mix) {
          t = t ^ acc ^ seed + mix;
        } else {
          mix ^= (seed | t) ^ t & 0x378;
        }
      }
      hash = (Integer.highestOneBit(mix) ^ acc) + Integer.rotateRight(t, t & 0x1f);
      int u = mix ^ ((seed | acc) ^ acc & 0xb3 ^ (acc ^ hash));
      for (int r = 4; r > 0; r--) {
        int remaining = r - 1;
        // remaining runs 3, 2, 1, 0. The square can wrap negative, so the rotation case is chosen
        // whenever u * u is below remaining, not only for small u.
        hash ^= u * u < remaining
            ? Integer.rotateRight(u, hash & 0x1f)
            : hash * hash - (Integer.reverse(remaining) ^ u);
      }
      mix = u ^ hash * u - (kh + u);
      String key = tag + k + Integer.toHexString(Integer.rotateLeft(hash, 27) + mix ^ acc);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  public long gcdMix(int x, int y) {
    // Since x and y meet seed through XOR, swapping them leaves v unchanged; they enter separately
    // in the later steps.
    int v = x ^ y ^ seed;
    int h = Integer.reverse(v) ^ 0x8ed452b;
    for (int r = 1; r > 0; r--) {
      int remaining = r - 1;
      // The loop runs once with remaining = 0. The expression is v with the bits of 0x36 cleared,
      // so it is zero only when v has no bits outside 0x36; then v becomes -v. Otherwise
      // highestOneBit(0) is 0 and h drops by the constant.
      if (((v | v) ^ v & 0x36) == remaining) {
        v -= v + v;
      } else {
        h -= Integer.highestOneBit(remaining) ^ 0x8ed452b;
      }
    }
    int m = 0x8ed452b | h;
    int t;
    if ((m ^ 0x12a) > x) {
      v += Integer.rotateLeft(h, seed & 0x1f) ^ (m ^ 0x12a);
      t = v - x;
    } else {
      t = 149767467 + (149767467 * h + v * x);
    }
    int u = t ^ (Integer.rotateRight(h, t & 0x1f) ^ (t ^ h));
    int w = v ^ u - h + (v - v);
    int z = h ^ ((h + h) * 405 ^ w - h);
    // As in gcdHash, the long widening and the + 1 make p and q at least 1, so the remainder loop
    // always ends with p holding their gcd.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (w ^ Integer.rotateLeft(u, 3) ^ z);
  }

  /**
   * Computes one mixed value per element (not the inputs themselves) and sorts those values by
   * insertion sort, ascending or descending. Null gives an empty array, and at most 32 values are
   * produced.
   */
  public int[] sortHashed(int[] arr, boolean descending) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767436;
    int mix = reversed ^ 0x8ed450c;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      for (int r = 3; r > 0; r--) {
        int remaining = r - 1;
        if ((mix ^ remaining) > mix) {
          mix = Integer.rotateLeft(hash, hash & 0x1f) ^ Integer.rotateRight(acc, v & 0x1f);
        } else {
          acc = acc ^ mix ^ (hash ^ remaining);
        }
      }
      // The product can wrap, so this is a signed test on mix * v, not on mix alone.
      if (mix * v > v) {
        acc -= mix - acc + (seed + mix);
        mix += ((hash | v) ^ hash & 0x129) - ((acc | acc) ^ acc & 0x66);
      } else {
        hash = mix - seed + acc * seed;
      }
      int t = hash ^ (Integer.bitCount(v) ^ acc);
      // The arithmetic shift keeps the sign of t, so a negative t stays negative in acc.
      acc = t >> (acc & 0x1f);
      int u = t - ((acc + t) * 243 - (acc + mix));
      mix ^= mix << (seed & 0x1f) ^ ((u | mix) ^ u & 0x3b9);
      hash = u ^ (Integer.reverse(acc) ^ u) + Integer.rotateLeft(u, u & 0x1f);
      out[i] = Integer.rotateLeft(hash, 2) ^ acc ^ mix;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so duplicates keep their relative order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns min(input.length, 32) scrambled bytes, or none for null input. h is rotated by the
   * running v at each byte before acc is rebuilt from v * h.
   */
  public byte[] scrambleBytesSeeded(byte[] input, int base) {
    int v = base ^ seed;
    int reversed = Integer.reverse(v);
    int acc = 149767705;
    int h = reversed ^ 0x8ed4619;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      h = Integer.rotateLeft(h, v & 0x1f);
      int rounds = 2;
      do {
        if (Integer.rotateLeft(acc, acc & 0x1f) >= v) {
          acc -= Integer.reverse(h) ^ acc;
        } else {
          // acc ^ acc is zero, so this branch leaves v unchanged.
          v -= acc ^ acc;
        }
      } while (--rounds > 0);
      acc = v * h;
      for (int r = 2; r > 0; r--) {
        // Precedence makes the test (v | acc) ^ (v & 0x8c); when it differs from h, v drops by
        // (acc >> (acc & 0x1f)) + seed * v, otherwise by acc >> (h & 0x1f).
        v -= ((v | acc) ^ v & 0x8c) != h ? (acc >> (acc & 0x1f)) + seed * v : acc >> (h & 0x1f);
      }
      int t = v - (h - b - (v - h));
      v = t ^ ((t | t) ^ t & 0x1aa) - (acc - t);
      out[i] = (byte) (Integer.rotateLeft(acc, 19) ^ v ^ h);
    }
    return out;
  }

  public String encodeStringMix(String s) {
    // acc is never reassigned in this method, so it equals seed throughout.
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767933;
    int mix = reversed ^ 0x8ed46fd;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // The selector is the bits of hash below its top set bit, masked to two; values 2 and 3 both
      // take the default update to mix.
      switch ((Integer.highestOneBit(hash) ^ hash) & 3) {
        case 0:
          hash = hash * mix ^ c * mix;
          break;
        case 1:
          hash += acc - hash ^ (mix + mix) * 859;
          break;
        default:
          mix += Integer.rotateLeft(mix, seed & 0x1f) + mix * acc;
          break;
      }
      Integer.lowestOneBit(hash);
      for (int r = 0; r < 2; r++) {
        // Both rounds assign the same product, so hash ends as acc * mix, replacing whatever the
        // switch produced.
        hash = acc * mix;
      }
      int t = (mix ^ Integer.rotateRight(mix, seed & 0x1f) - (mix - acc)) - (seed ^ hash);
      mix = t ^ (Integer.rotateLeft(hash, acc & 0x1f) ^ (Integer.reverseBytes(t) ^ hash));
      // Each output character is (bits & 0x3f) + 32, a character from space to underscore.
      sb.append((char) (((Integer.rotateLeft(hash, 12) - mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public long gcdMixWide(int x, int y) {
    int v = x ^ y ^ seed;
    int bits = Integer.bitCount(v);
    int acc = 149767786;
    int h = bits ^ 0x8ed466a;
    int shiftX = x & 0x1f;
    for (int r = 0; r < 3; r++) {
      h -= (Integer.highestOneBit(v) ^ v) - seed * 149767786;
    }
    // When v differs from 329393124, v - (0 + (v - 149767786)) leaves v equal to 149767786, so in
    // that branch later terms built from v no longer depend on the inputs; x and y still enter
    // through h, u and the gcd step.
    if (329393124 != v) {
      v -= (v ^ v) + (v - 149767786);
      h = (h ^ v) + (149767786 + x) * 53;
    } else {
      // Precedence makes this 0x8ed466a ^ (h >>> 10).
      acc = 0x8ed466a ^ h >>> 10;
    }
    int shiftV = v & 0x1f;
    int t = h + (acc << shiftV);
    int u = acc ^ acc - x - (acc >> shiftX);
    int w = v + (v << shiftV) - (t + t - (Integer.bitCount(x) ^ t));
    int z = u - ((Integer.reverseBytes(t) ^ w) - (seed ^ t));
    // The byte offsets keep p and q at least 1; the loop ends with p holding their gcd, which is
    // then XORed with the mixed value.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (z & 0xff) + 1L;
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (w ^ Integer.rotateLeft(z, 5) ^ t);
  }

  public int mixPair(int x, int y) {
    // XOR is symmetric, so v is the same for (x, y) and (y, x); x then enters alone through acc
    // and the final highestOneBit(x).
    int v = y ^ x ^ seed;
    int h = Integer.reverse(v) ^ 0x8ed46cf;
    int acc = 149767887 + (v + x) * 131;
    int t = v - ((h >> (h & 0x1f)) + (v + h) * 29);
    int u = t + ((acc | t) ^ acc & 0x108);
    int w = acc & 0x24e ^ (acc | acc) ^ ((h | acc) ^ h & 0x33c);
    int m = w + (Integer.rotateRight(w, w & 0x1f) - (w + u));
    int n = h ^ ((m | u) ^ m & 0x5d) + (h >>> (u & 0x1f));
    int p = (seed | m) ^ m & 0x60 ^ Integer.rotateLeft(n, n & 0x1f);
    int q = n ^ (m + p) * 469 + (p + p) * 677;
    // Precedence makes this highestOneBit(x) ^ q ^ p ^ (rotateLeft(m, 11) - q).
    return Integer.highestOneBit(x) ^ q ^ p ^ Integer.rotateLeft(m, 11) - q;
  }

  /** Mixes a single int with minimal branching. */
  public int mixSingle(int base) {
    // A new MixHasher7 is built on every call, and its scrambleInt result replaces base as the
    // input to the mixing below.
    int v = new MixHasher7().scrambleInt(base);
    int h = seed ^ v;
    Integer.reverse(h);
    int acc = seed ^ h;
    int rounds = 4;
    do {
      h -= (0x8ed4718 | v) ^ 0x100;
      // Each round rotates the constant by the previous acc's low five bits, so acc is always a
      // rotation of 149767960.
      acc = Integer.rotateLeft(149767960, acc & 0x1f);
    } while (--rounds > 0);
    int t = acc + (Integer.lowestOneBit(v) ^ h) + (Integer.rotateLeft(149767960, seed & 0x1f) - (h + h));
    // Evaluated as (rotateLeft(149767960, 12) - t) ^ h.
    return Integer.rotateLeft(149767960, 12) - t ^ h;
  }

  /** Deterministic matrix hashing with seeded rounds. */
  public long hashMatrix(int[][] a) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767143;
    int mix = reversed ^ 0x8ed43e7;
    // At most 16 rows and 16 columns per row are read, and null rows are skipped without changing
    // the state.
    int rows = a == null ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < rows; i++) {
      if (a[i] == null) {
        continue;
      }
      int cols = Math.min(a[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row from its last included column to its first.
        int v = a[i][cols - 1 - j];
        int t = hash ^ hash * mix - Integer.rotateLeft(hash, mix & 0x1f);
        // & binds tighter than ^, so the test is ((acc | t) ^ (acc & 0xd6)) == acc.
        if (((acc | t) ^ acc & 0xd6) == acc) {
          acc = t + v;
          t -= (Integer.reverse(t) ^ mix) + (seed ^ mix);
        } else {
          mix += Integer.rotateRight(mix, t & 0x1f) ^ mix * acc;
        }
        hash = t - ((t | mix) ^ t & 0xda) - (v ^ acc);
      }
    }
    // The high 32 bits hold the mixed expression and the low 32 hold hash; the 0xffffffffL mask
    // stops hash's sign from spreading into the high half.
    return (long) (Integer.rotateLeft(hash, 25) - mix ^ acc) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Produces min(input.length, 32) bytes, or none for null input. A three-way switch on the state
   * picks which of h, v or acc changes before each byte is folded in.
   */
  public byte[] scrambleBytesRolling(byte[] input, int base) {
    int v = base ^ seed;
    int reversed = Integer.reverseBytes(v);
    int acc = 149767307;
    int h = reversed ^ 0x8ed448b;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      // Values 2 and 3 of the selector both take the default branch.
      switch ((Integer.highestOneBit(v) ^ acc) & 3) {
        case 0:
          h = (acc ^ v) + (h >>> (acc & 0x1f));
          break;
        case 1:
          v = Integer.rotateLeft(acc, h & 0x1f) ^ acc + b;
          break;
        default:
          acc -= Integer.reverse(h) ^ acc ^ (h ^ v);
          break;
      }
      int t = acc - (h * v ^ (Integer.reverse(h) ^ v));
      if (v + seed >= h) {
        v += Integer.rotateRight(v, seed & 0x1f) ^ (t + v) * 667;
        acc = t - (t + b + (Integer.bitCount(v) ^ v));
      } else {
        // The shift uses only v's low five bits, so acc becomes v shifted left by 0 to 31.
        acc = v << (v & 0x1f);
      }
      // Precedence makes this v ^ (v >>> (b & 0x1f)) ^ ((b | h) ^ (h & 0xde)).
      v = v ^ v >>> (b & 0x1f) ^ ((b | h) ^ h & 0xde);
      out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ v ^ h);
    }
    return out;
  }

  public int mixIntDeep(int base) {
    int v = seed ^ base;
    int h = Integer.reverse(v) ^ 0x8ed43b4;
    // highestOneBit keeps one bit of the mixed value, so t is v with at most one bit flipped.
    int t = Integer.highestOneBit(149767092 + h ^ ((v | base) ^ v & 0x24)) ^ v;
    int m = t | h;
    int u;
    if ((t & 0x2f5 ^ m) < base) {
      int shift = t & 0x1f;
      h += t - base + (h << shift);
      u = t + Integer.rotateRight(v, shift);
    } else {
      u = t - (m ^ t & 0x2f3 ^ ((h | h) ^ h & 0x273));
    }
    int shiftU = u & 0x1f;
    for (int r = 0; r < 3; r++) {
      // Each pass sets h to -u, so after the loop h is -u whichever branch ran above.
      h -= h + u;
    }
    // Since v = seed ^ base, seed ^ v equals base, and this simplifies to w = base + base; for
    // base 7, w is 14.
    int w = h - (h - base - (seed ^ v));
    // Evaluated as v - (reverse(base) ^ w ^ (v - seed)).
    int z = v - (Integer.reverse(base) ^ w ^ v - seed);
    return Integer.rotateLeft(u >> shiftU ^ w * w, 15) + w ^ z;
  }

  /** Hashes a pair with a gcd pass and trimmed final mix. */
  public long gcdMixPair(int x, int y) {
    int v = x ^ y ^ seed;
    int h = Integer.reverseBytes(v) ^ 0x8ed445a;
    int acc = v + (h >> 26);
    // Precedence makes the selector (149767258 - x) & 3, so the low bits of x choose the case.
    switch (149767258 - x & 3) {
      case 0:
        h = h + h ^ (Integer.highestOneBit(x) ^ h);
        break;
      case 1:
        acc += h - seed;
        break;
      case 2:
        acc += h * x ^ acc >>> (acc & 0x1f);
        break;
      default:
        acc ^= acc + acc + (h ^ x);
        break;
    }
    if (h * 149767258 == 26) {
      int t = h + (149767258 + h) * 423;
      h = t ^ Integer.rotateLeft(t, seed & 0x1f);
    } else {
      acc ^= (0x8ed445a | seed) ^ 0x48;
    }
    int u = acc - (acc ^ x);
    int w = h + ((h | u) ^ h & 0x2e2);
    // w ^ w is zero, so q is |y| + 1 and the rotation term in the result is zero.
    int z = w ^ w;
    // Both operands are at least 1, so the gcd loop ends; the result is the gcd XORed with u ^ w.
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    long q = Math.abs((long) y) + (z & 0xff) + 1L;
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (u ^ Integer.rotateLeft(z, 12) + w);
  }

  /**
   * Returns the last index among the first 32 whose running mix equals target, or -1 when none
   * does or arr is null.
   */
  public int indexOfCheck(int[] arr, int target) {
    int v = seed ^ target;
    int reversed = Integer.reverseBytes(v);
    int acc = 149767469;
    int h = reversed ^ 0x8ed452d;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      acc ^= (acc + acc) * 25;
      int t = v - Integer.rotateRight(h, v & 0x1f);
      for (int r = 4; r > 0; r--) {
        int remaining = r - 1;
        // Precedence makes this ((acc + remaining) * 661) != acc, so the else branch runs only
        // where that product wraps back to acc.
        if ((acc + remaining) * 661 != acc) {
          // Precedence makes this t ^ (t * x) ^ (h + t), bringing the element into t.
          t ^= t * x ^ h + t;
        } else {
          h = t ^ remaining;
        }
      }
      v = t + ((acc >>> (t & 0x1f)) - (seed ^ acc));
      if ((Integer.rotateLeft(acc, 31) - h ^ v) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Reads up to 16 by 16 values row by row, left to right, skipping null rows, and packs the state
   * into a long with the mixed value high and hash low.
   */
  public long hashMatrixWide(int[][] a) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767354;
    int mix = reversed ^ 0x8ed44ba;
    int rows = a == null ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < rows; i++) {
      if (a[i] == null) {
        continue;
      }
      int cols = Math.min(a[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = a[i][j];
        int t = acc ^ (hash ^ mix) + Integer.rotateLeft(mix, v & 0x1f);
        int u = t - v + (t ^ Integer.bitCount(seed));
        for (int r = 2; r > 0; r--) {
          // u + mix equals mix exactly when u is zero.
          if (u + mix == mix) {
            hash -= (hash | hash) ^ hash & 0xa5 ^ u >> (seed & 0x1f);
          } else {
            mix -= u + hash;
          }
        }
        mix = u - v;
        // & binds tighter than ^, so acc becomes (seed | u) ^ (u & 0xb7) ^ mix.
        acc = (seed | u) ^ u & 0xb7 ^ mix;
      }
    }
    return (long) (Integer.rotateLeft(hash, 16) - mix ^ acc) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in their original order, ending a piece wherever bit 2 of the
   * mixed value is zero. Joining the pieces gives back that prefix, and null or empty text gives
   * an empty array.
   */
  public String[] splitByMask(String s) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767368;
    int mix = reversed ^ 0x8ed44c8;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // Precedence makes the selector (hash - mix) & 3, one of four state updates.
      switch (hash - mix & 3) {
        case 0: {
          hash -= (acc | mix) ^ acc & 0x325;
          break;
        }
        case 1: {
          acc -= Integer.rotateRight(acc, c & 0x1f) - mix * hash;
          break;
        }
        case 2: {
          acc ^= Integer.rotateLeft(acc, seed & 0x1f);
          break;
        }
        case 3: {
          mix = (mix + acc) * 137;
          break;
        }
        default: {
          acc ^= (seed + mix) * 421;
          break;
        }
      }
      int t = acc + (mix + acc);
      hash += t;
      acc = t ^ Integer.rotateLeft(hash, seed & 0x1f);
      sb.append(c);
      boolean cut = ((Integer.rotateLeft(hash, 29) ^ acc ^ mix) & 4) == 0;
      if (cut) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Like bucketHistogram but with five bins: each of up to 64 characters adds 1 to 4 to one bin,
   * chosen by the mixed value modulo 5 after the sign bit is cleared.
   */
  public int[] histogram5(String s) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767283;
    int mix = reversed ^ 0x8ed4473;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[5];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      mix += (hash + hash) * 103 - Integer.rotateLeft(hash, seed & 0x1f);
      int t = acc + Integer.rotateRight(mix, seed & 0x1f);
      for (int r = 0; r < 2; r++) {
        mix ^= Integer.rotateRight(t, mix & 0x1f);
        int u = Integer.reverseBytes(hash) ^ t;
        hash = Integer.rotateLeft(hash, seed & 0x1f) + u;
      }
      int w = t - ((Integer.reverseBytes(mix) ^ mix) - ((mix | c) ^ mix & 0x15b));
      // Precedence makes the selector ((w | hash) ^ (w & 0x17)) & 3.
      switch (((w | hash) ^ w & 0x17) & 3) {
        case 0:
          w = (seed | mix) ^ mix & 0x11b;
          w ^= mix - hash;
          break;
        case 1:
          mix += Integer.highestOneBit(mix) ^ w;
          break;
        case 2:
          w ^= Integer.rotateRight(w, c & 0x1f) + (Integer.highestOneBit(w) ^ hash);
          break;
        default:
          mix += hash + hash ^ (seed ^ w);
          break;
      }
      hash ^= hash - w;
      // acc is rebuilt from hash alone on each character, so the previous acc reaches later
      // characters only through t.
      acc = (hash + hash) * 971;
      int bucket = (Integer.rotateLeft(hash, 28) ^ acc ^ mix) & 0x7fffffff;
      bins[bucket % bins.length] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Folds up to 32 longs, taken from the last to the first, into a 64-bit result with the mixed
   * value in the high half and hash in the low half.
   */
  public long hashLongs(long[] nums) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767182;
    int mix = reversed ^ 0x8ed440e;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < limit; i++) {
      long value = nums[limit - 1 - i];
      switch (hash * acc & 3) {
        case 0:
          acc ^= hash >>> (hash & 0x1f);
          break;
        case 1:
          hash -= mix - mix + Integer.rotateRight(acc, seed & 0x1f);
          break;
        case 2:
          mix = mix * seed ^ (acc ^ seed);
          break;
        case 3:
          mix -= hash - hash + (hash + hash);
          break;
        default:
          hash -= ((mix | acc) ^ mix & 0x23f) - (Integer.bitCount(mix) ^ mix);
          break;
      }
      // Each long is folded to an int by XORing its high and low halves, e.g. (1L << 32) | 5 gives
      // 1 ^ 5 = 4. Precedence makes the line (hash + (mix ^ acc)) ^ folded.
      int t = hash + (mix ^ acc) ^ (int) (value ^ (value >>> 32));
      for (int r = 4; r > 0; r--) {
        // For a positive seed this holds unless t - seed wraps; t ^ t is zero, so each pass
        // subtracts 2t.
        if (t - seed <= t) {
          acc -= t + t + (t ^ t);
        }
      }
      hash = t - (t + t) * 423;
      int square = acc * acc;
      mix = (square + hash) * 813;
      // Precedence makes this square ^ (mix * mix).
      acc = square ^ mix * mix;
    }
    return (long) (Integer.rotateLeft(hash, 21) - mix ^ acc) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters last to first, so output character i comes from input index
   * limit - 1 - i. Each emitted character lies between space and underscore.
   */
  public String encodeTextAlt(String s) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767377;
    int mix = reversed ^ 0x8ed44d1;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = mix + (hash - acc + Integer.rotateLeft(acc, mix & 0x1f));
      hash ^= (c + acc) * 553;
      for (int r = 4; r > 0; r--) {
        t += Integer.rotateRight(acc, t & 0x1f) ^ (hash + t) * 647;
        // acc - acc is zero and - binds tighter than ^, so acc becomes reverse(t) ^ hash.
        acc = acc - acc ^ (Integer.reverse(t) ^ hash);
      }
      mix = t + acc * hash;
      sb.append((char) (((Integer.rotateLeft(hash, 19) - mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 where the mixed value equals target, or -1 when none
   * does or arr is null.
   */
  public int indexOfLast(int[] arr, int target) {
    int v = seed ^ target;
    int h = 0x8ed474f ^ Integer.reverse(v);
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      int z = v + v + (seed + h);
      int rounds = 4;
      do {
        int d = z + v;
        // d is recomputed from the fixed z and the changing v, and only d equal to 11 takes the
        // XOR branch.
        if (d == 11) {
          v ^= Integer.lowestOneBit(x) ^ h ^ ((h | v) ^ h & 0x14b);
        } else {
          h -= d * 411 ^ v + h;
        }
      } while (--rounds > 0);
      switch (((v | v) ^ v & 0x2f5) & 3) {
        case 0:
          v = Integer.reverseBytes(x) ^ z;
          break;
        case 1:
          z -= h + x - (v >>> (x & 0x1f));
          break;
        case 2:
          h += Integer.rotateLeft(v, x & 0x1f) + (z - h);
          break;
        case 3:
          h ^= z - z - (Integer.bitCount(z) ^ v);
          break;
        default:
          h = Integer.rotateRight(v, v & 0x1f);
          h += (seed | z) ^ z & 0x71;
          break;
      }
      // v - v is zero, so u is z.
      int u = z - (v - v);
      v = v << (h & 0x1f) ^ u - h;
      if ((Integer.rotateLeft(u - ((v + u) * 29 + (seed ^ u)), 16) + h ^ v) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns a new array of at most 32 doubles, each the input value times a factor of 1 to 128
   * divided by |mix| + 1. The divisor is at least 1, so no value grows by more than 128 times;
   * zero stays zero, and NaN and infinities keep their kind.
   */
  public double[] scaleDoubles(double[] arr) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767968;
    int mix = reversed ^ 0x8ed4720;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // The cast keeps only the low 32 bits of the double's raw bit pattern, so values differing
      // only in the high bits give the same v.
      int v = (int) Double.doubleToLongBits(arr[i]);
      acc -= mix << (hash & 0x1f);
      // mix - mix is zero, so mix is acc shifted left by v's low five bits.
      mix = (acc << (v & 0x1f)) - (mix - mix);
      hash = ((acc | v) ^ acc & 0x167) - ((mix | v) ^ mix & 0x29f);
      switch (mix * v & 3) {
        case 0:
          hash -= hash ^ hash;
          break;
        case 1:
          mix ^= seed * mix;
          break;
        case 2:
          hash = ((hash | hash) ^ hash & 0x63) - (hash + acc);
          break;
        case 3:
          acc = (mix + hash) * 57 + acc * v;
          break;
        default:
          acc ^= hash - acc;
          break;
      }
      // (bits & 0x7f) + 1.0 lies between 1 and 128, and widening mix to double before Math.abs
      // keeps Integer.MIN_VALUE positive.
      out[i] = arr[i] * (((Integer.rotateLeft(hash, 31) + mix ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns a mutable ArrayList of pieces from the first 64 characters read last to first, so each
   * piece's characters appear in reverse. A piece ends where bit 2 of the mixed value is zero, and
   * null or empty text gives an empty list.
   */
  public List<String> splitToList(String s) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767701;
    int mix = reversed ^ 0x8ed4615;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t;
      if ((mix + acc) * 851 > mix) {
        hash += acc * hash + Integer.rotateRight(acc, mix & 0x1f);
        t = mix ^ acc * mix - (acc << (seed & 0x1f));
      } else {
        t = mix + (acc - c ^ hash * hash);
      }
      int rounds = 4;
      do {
        if ((Integer.reverse(t) ^ t) >= 29) {
          // acc ^ acc is zero, so this branch leaves t unchanged.
          t += acc ^ acc;
        } else {
          t -= acc >>> (hash & 0x1f);
        }
      } while (--rounds > 0);
      int shift = acc & 0x1f;
      int u = t ^ Integer.rotateLeft(t, shift) - (t - hash);
      int w = hash - (Integer.bitCount(hash) ^ acc);
      int z = u ^ (Integer.reverseBytes(w) ^ acc);
      hash = w - (z >>> shift);
      mix = z - (hash + hash) * 609;
      sb.append(c);
      boolean cut = ((Integer.rotateLeft(hash, 18) - mix ^ acc) & 4) == 0;
      if (cut) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Computes a mixed value per element and sorts those values in place by selection sort: each
   * pass finds the smallest (or largest, when descending) remaining value and swaps it forward.
   * Null gives an empty array, and at most 32 values are produced.
   */
  public int[] sortSelection(int[] arr, boolean descending) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int hash = 149767819;
    int mix = reversed ^ 0x8ed468b;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      acc += (Integer.reverseBytes(seed) ^ mix) + seed * hash;
      switch ((Integer.lowestOneBit(acc) ^ hash) & 3) {
        case 0:
          acc -= Integer.bitCount(acc) ^ mix ^ mix * mix;
          break;
        case 1:
          hash -= mix >> (hash & 0x1f);
          break;
        case 2:
          acc = seed + mix;
          break;
        default:
          hash += (hash + v) * 521 - Integer.rotateRight(acc, seed & 0x1f);
          break;
      }
      int t = mix ^ (v + acc ^ acc * v);
      mix = t - ((Integer.highestOneBit(hash) ^ t) - (hash ^ t));
      // Evaluated as (rotateLeft(hash, 19) + mix) ^ acc.
      out[i] = Integer.rotateLeft(hash, 19) + mix ^ acc;
    }
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        // Ties keep the first position found, since only a strictly better value replaces best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  public int mixPairWide(int x, int y) {
    int v = y ^ x ^ seed;
    int reversed = Integer.reverse(v);
    int acc = 149767897;
    int h = reversed ^ 0x8ed46d9;
    int t = v ^ (v + seed) * 297 + (v + seed) * 15;
    int u = t ^ (149767897 - t ^ (t + t) * 331);
    // A square is 0 mod 4 for even h and 1 mod 4 for odd h, which also holds under 32-bit
    // wraparound, so this case is chosen by h's lowest bit.
    switch (h * h & 3) {
      case 0:
        // u - u is zero, so acc becomes 149767897 - (u ^ seed).
        acc = 149767897 - ((u ^ seed) - (u - u));
        break;
      case 1:
        u -= h & 0x3be ^ (h | seed);
        break;
      case 2:
        u += 149767897 - x;
        break;
      default:
        break;
    }
    int w = acc - (acc + u) * 839;
    int m = (u | x) ^ u & 0x300;
    int result;
    // & binds tighter than ^, so the test is ((seed | m) ^ (m & 0x11c)) >= m.
    if (((seed | m) ^ m & 0x11c) >= m) {
      int shift = w & 0x1f;
      result = Integer.rotateLeft(m - (Integer.rotateLeft(m, shift) ^ w >> (u & 0x1f)), shift)
          - (seed ^ u) ^ w;
    } else {
      result = w - (m + x) * 905;
    }
    int rotated = Integer.rotateRight(result, u & 0x1f);
    // result is rotated twice, left by 22 and right by u's low five bits, and both are XORed with
    // u.
    return Integer.rotateLeft(result, 22) ^ u ^ rotated;
  }

  /** Derives a hashed value per element and sorts the results. */
  public int[] sortIntsFast(int[] arr, boolean descending) {
    // acc, hash and mix carry from element to element, so each output value depends on every
    // earlier input.
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767138;
    int mix = reversed ^ 0x8ed43e2;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      hash -= (mix + acc) * 113 + (acc >> (mix & 0x1f));
      // Four rounds multiply hash by mix each time and grow acc from mix, before the mixed value
      // is computed.
      for (int r = 0; r < 4; r++) {
        hash *= mix;
        acc = (acc + mix) * 33;
      }
      mix = hash >>> (((mix | hash) ^ mix & 0x118) - (mix - seed) & 0x1f);
      int t = acc + ((mix << (hash & 0x1f)) + (acc + hash) * 481);
      acc = t - (Integer.reverse(v) ^ t ^ t * v);
      out[i] = Integer.rotateLeft(hash, 13) - mix ^ acc;
    }
    // Selection sort over the derived values; descending flips the comparison so the largest
    // remaining value moves forward each pass.
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Walks up to 32 elements from the last to the first into buckets 0..10. The TreeMap keeps
   * bucket keys ascending, and each list holds v ^ mix in the order elements were visited.
   */
  public Map<Integer, List<Integer>> bucketTreeByMod(int[] arr) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int hash = 149767456;
    int mix = reversed ^ 0x8ed4520;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int v = arr[limit - 1 - i];
      int t = (hash ^ acc) - (mix + acc) * 631 - ((acc ^ v) + (acc & 0x2c1 ^ (acc | acc)));
      hash = t - (t ^ mix);
      acc = ((seed | mix) ^ mix & 0x333) + ((hash | mix) ^ hash & 0x1aa);
      mix = mix ^ (Integer.bitCount(hash) ^ mix) ^ acc >> (v & 0x1f);
      int rounds = 3;
      do {
        hash -= Integer.reverseBytes(v) ^ acc;
        // lowestOneBit of rounds 3, 2, 1 is 1, 2, 1, so the second pass differs slightly from the
        // other two.
        mix -= (Integer.lowestOneBit(rounds) ^ hash) + ((hash | acc) ^ hash & 0x302);
      } while (--rounds > 0);
      // Clearing the sign bit before % 11 keeps the bucket in 0..10.
      int bucket = ((Integer.rotateLeft(hash, 7) + mix ^ acc) & 0x7fffffff) % 11;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return out;
  }
}
