/*
 * Scrambles ints, strings, byte and double arrays, int grids and string maps into hashed ints and
 * longs, bucket maps, token counts, split pieces and printable strings, all driven by the public
 * seed field. Each method copies seed into local registers, walks its input in a fixed order and
 * updates those registers per element, so results depend on element order as well as content, and
 * all 32-bit arithmetic wraps silently. Arrays are capped at 32 elements, strings at 64 characters
 * and grids at 16 by 16, while the map methods read every entry. No method here assigns a field,
 * so seed is the only state the methods share. The gcdMix methods run Euclid's algorithm on
 * seed-offset operands and XOR the divisor with a derived mask.
 */
package app.hash109;

import app.hash112.HashMixer4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class Mixer {

  /**
   * Public and mutable; every method reads it at call time and none writes it, so assigning a new
   * value changes all later results.
   */
  public int seed;

  public final long stamp;

  /**
   * Every new instance starts with the same seed and stamp values.
   */
  public Mixer() {

    seed = 866939;

    stamp = 765658740L;

  }

  /**
   * Hashes a single int in two stages: the input first goes through a new HashMixer4, and that
   * result is then combined with seed by bit reversal, a fixed four-round subtract-and-rotate loop
   * and a final rotate by 6. All arithmetic is 32-bit and wraps, so any input, including zero or
   * Integer.MIN_VALUE, yields some int.
   */
  public int mixInt(int value) {

    int left = (new HashMixer4()).mixInt(value);

    int mixed = this.seed ^ left;

    int rev = Integer.reverse(mixed) ^ 0x2da306b5;

    int step = (left ^ 0x2da306b5) + ((0x2da306b5 | rev) ^ 0x31) ^ 0x2da306b5;

    // Expands to -100 * mixed - 101 * step under wrapping arithmetic; for mixed = 1 and step = 1
    // it gives 1 - (0 + 202) = -201.
    int spread = step - (step - mixed + (mixed + step) * 101);

    // Only the low five bits are kept, so the later unsigned shift moves spread by 0 to 31 places.
    int shift = spread & 0x1f;

    for (int round = 0; round < 4; round++) {

      // The rotate distance rev & 0x1f is the same for all four rounds; if it is 0 the first round
      // computes mixed - mixed and mixed stays 0 afterwards.
      mixed -= Integer.rotateLeft(mixed, rev & 0x1f);

    }

    int w = rev + mixed * rev;

    int h = this.seed;

    // Shifts and & bind tighter than ^, so spread >>> shift is XORed with the two masked terms,
    // that XOR is rotated by 6, w is subtracted, and only then is mixed XORed in.
    return Integer.rotateLeft(spread >>> shift ^ ((w | h) ^ w & 0x218) ^ ((h | mixed) ^ mixed & 0x123), 6) - w ^ mixed;

  }

  /**
   * Builds a seven-slot histogram from the first 64 characters of s: each character adds between 1
   * and 4, taken from (t & 3) + 1, to one slot chosen by the evolving state. A null or empty
   * string gives seven zeros, and for "ab" the slots sum to somewhere from 2 to 8.
   */
  public int[] bucketChars(String s) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659140;

    int t = reverse ^ 0x2da30804;

    if (s == null) {

      s = "";

    }

    // Longer strings are truncated here, so characters from index 64 on never affect the counts.
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[7];

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      Integer.rotateLeft(c, h & 0x1f);

      int shifted = h >>> (t & 0x1f);

      // On the first character h still equals seed, so c is 0 in that step; later h drifts and c
      // follows it.
      c = h - this.seed;

      int md = h ^ (ch ^ shifted);

      t = shifted ^ (Integer.reverseBytes(c) ^ md) + (this.seed + c) * 621;

      h = md + ((md | 1) ^ md & 0x1ec ^ md);

      // Masking with 0x7fffffff clears the sign bit before % 7, so the index is 0..6; a negative
      // remainder would otherwise throw ArrayIndexOutOfBoundsException. The + binds before ^, so
      // the rotated c plus t is XORed with h.
      buckets[((Integer.rotateLeft(c, 5) + t ^ h) & 0x7fffffff) % 7] += (t & 3) + 1;

    }

    return buckets;

  }

  /**
   * Returns a running accumulation over the first 32 values: each step derives a packed long from
   * the state and v, subtracts it from acc with long wraparound, and stores acc, so out[i]
   * reflects every input up to i. Null gives an empty array, and the output length equals the
   * number of values read.
   */
  public long[] cumulativeLongs(int[] values) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765658839;

    int t = reverseBytes ^ 0x2da306d7;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    long[] out = new long[count];

    long acc = 0L;

    for (int i = 0; i < count; i++) {

      int v = values[i];

      int z = h + (Integer.rotateLeft(c, this.seed & 0x1f) - h * t);

      // Counts down from 1, so the body runs exactly once per value.
      for (int round = 1; round > 0; round--) {

        // t is XORed in twice and cancels, leaving y equal to Integer.reverse(seed) whatever t
        // holds.
        int y = t ^ (Integer.reverse(this.seed) ^ t);

        t = y ^ z * z - (Integer.bitCount(y) ^ c);

      }

      int w;

      // & binds before ^, so this compares (z | t) ^ (z & 0x91) with the input value; only on an
      // exact match are z and w derived from v.
      if (((z | t) ^ z & 0x91) == v) {

        z ^= (t + v) * 523 - (z ^ v);

        w = t + (z ^ c);

      } else {

        w = (t + t) * 743;

      }

      int sd = this.seed;

      int r = c - ((z | sd) ^ z & 0x126);

      h = z ^ ((sd | r) ^ r & 0x2e5 ^ w - sd);

      t = w ^ v + w;

      // r + (t - r) reduces to t under wrapping arithmetic, so c is simply set to the new t.
      c = r + (t - r);

      // The cast applies to the parenthesised int, which is shifted into the high 32 bits; c &
      // 0xffffffffL fills the low 32 bits without sign extension, so the XOR joins two halves that
      // never overlap.
      acc -= (long) (Integer.rotateLeft(c, 21) - t ^ h) << 32 ^ c & 0xffffffffL;

      out[i] = acc;

    }

    return out;

  }

  /**
   * Cuts the first 64 characters of s into consecutive pieces, ending a piece after any character
   * whose derived state has bit 2 clear. Every character lands in exactly one piece and order is
   * kept, so joining the result gives back the truncated input; null or empty input gives an empty
   * array.
   */
  public String[] splitChunksA(String s) {

    int h = this.seed;

    int c = 0x2da309a0 ^ Integer.bitCount(h);

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      for (int round = 0; round < 4; round++) {

        h += Integer.lowestOneBit(c) ^ h;

      }

      // Always 0, so the next two lines reduce to c += (reverse(h) ^ c) - c * 41 and w = h * c +
      // h, because rotating by zero places leaves h unchanged.
      int zero = h - h;

      c += (Integer.reverse(h) ^ c) - (zero + c) * 41;

      int w = zero ^ h * c + Integer.rotateRight(h, zero & 0x1f);

      cur.append(ch);

      // The test runs after the character is appended, so a cut always falls after the current
      // character and no piece is empty.
      if (((Integer.rotateLeft(w, 24) ^ h ^ c) & 4) == 0) {

        parts.add(cur.toString());

        cur = new StringBuilder();

      }

    }

    // Flushes the tail that did not end on a cut; skipped when the last character already closed a
    // piece.
    if (cur.length() > 0) {

      parts.add(cur.toString());

    }

    return parts.toArray(new String[parts.size()]);

  }

  /**
   * Computes the greatest common divisor of two seed-adjusted positive operands and XORs it with a
   * mask derived from the same state. Before that, a two-bit mode from b picks one of four tweaks
   * to b or u.
   */
  public long gcdMixA(int x, int y) {

    int z = x ^ y ^ seed;

    int b = Integer.reverse(z) ^ 0x2da309fe;

    int u = (z + z) * 923;

    // >>> binds before &, so mode is the low two bits of b shifted right by its own low five bits,
    // a value from 0 to 3.
    int mode = b >>> (b & 0x1f) & 3;

    if (mode != 0) {

      if (mode != 1) {

        if (mode != 2) {

          b += Integer.rotateRight(b, seed & 0x1f) - (b + x) * 557;

        } else {

          b ^= 765659646 + b + (u - x);

        }

      } else {

        // b ^ b is 0, so in mode 1 u keeps its value.
        u += b ^ b;

      }

    } else {

      u ^= Integer.rotateLeft(u, 30) ^ u * b;

    }

    // Both subtractions are from constants, so p is b plus fixed constants, wrapped to 32 bits.
    int p = 765659646 - (-2080943788 - (b + 765659646));

    int w = ((u ^ u + x) + x) * 855 ^ b;

    int q = (seed | p) ^ p & 0x90;

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather than a
    // negative int), and adding the low byte of q plus 1 makes both operands at least 1, so the
    // first pass never divides by zero.
    long left = Math.abs((long) x) + (q & 0xff) + 1L;

    long right = Math.abs((long) y) + (p & 0xff) + 1L;

    // Euclid's algorithm on the derived operands
    while (true) {

      // Remainder loop: with left = 12 and right = 8 the pairs go (8, 4), then (4, 0), and 4 XOR
      // the mask is returned. It stops because each remainder is strictly smaller than the
      // divisor.
      long prev = left;

      left = right;

      if (left == 0L) {

        // The int mask is sign-extended when XORed into the long gcd, so a negative mask sets all
        // upper 32 bits.
        return prev ^ (q ^ Integer.rotateLeft(p, 25) - w);

      }

      right = prev % left;

    }

  }

  /**
   * Distributes up to the first 32 values into 15 buckets keyed 0..14, storing each value XORed
   * with the running t rather than the raw value. The LinkedHashMap keeps buckets in order of
   * first use, and keys with no values never appear.
   */
  public Map<Integer, List<Integer>> bucketIntsByHashA(int[] values) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659734;

    int t = reverseBytes ^ 0x2da30a56;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < count; i++) {

      // Reads index count - 1 - i, so the first count elements are visited from last to first; for
      // five values the order is 4, 3, 2, 1, 0.
      int v = values[count - 1 - i];

      // Four rounds stir c using h and t before v is mixed in on the next line.
      for (int round = 4; round > 0; round--) {

        int z = c + h * t;

        c = z ^ t + z + ((z | h) ^ z & 0x3e3);

      }

      int mix = h + ((t + v) * 95 + (t ^ Integer.bitCount(this.seed)));

      t = c * mix;

      int sd = this.seed;

      h = mix - (((mix | sd) ^ mix & 0x19c) - (mix + sd));

      int step;

      if ((Integer.lowestOneBit(sd) ^ c) <= 19) {

        h ^= t - this.seed - ((c | h) ^ h & 0x9e);

        // t | t is t, so c takes the product value computed above.
        c = t | t;

        step = t & 0x23f;

      } else {

        step = c * t;

      }

      c ^= step;

      // Clearing the sign bit before % 15 keeps the key in 0..14.
      int idx = ((Integer.rotateLeft(c, 19) - t ^ h) & 0x7fffffff) % 15;

      List<Integer> bucket = out.get(idx);

      // Lists are created on first use only, so every bucket in the result has at least one
      // element.
      if (bucket == null) {

        bucket = new ArrayList<Integer>();

        out.put(idx, bucket);

      }

      // The stored number is v ^ t with this iteration's t, so callers get transformed values, not
      // the inputs.
      bucket.add(Integer.valueOf(v ^ t));

    }

    return out;

  }

  /**
   * Hashes the first 64 characters of s, read from the last toward the first, into one int
   * starting from salt ^ seed. Each character picks one of several updates through a two-bit mode,
   * and x, h and c carry state from one character to the next; an empty or null string returns a
   * value from the initial state alone.
   */
  public int mixStringWithSeed(String s, int salt) {

    int x = salt ^ seed;

    int reverseBytes = Integer.reverseBytes(x);

    int c = 765658950;

    int h = reverseBytes ^ 0x2da30746;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {

      // n - 1 - i walks backward through the truncated prefix, so for a 70-character string the
      // first character read is index 63.
      char ch = s.charAt(n - 1 - i);

      int merged = x | ch;

      int mix = c ^ (x + ch) * 467 - (x & 0x37b ^ merged);

      // Runs once per character.
      for (int round = 1; round > 0; round--) {

        mix -= ((seed | x) ^ x & 0x91) - (x + mix);

        h -= h ^ x;

      }

      // ch * mix & 3 yields 0 to 3, and that value selects one of the branches below.
      int mode = ch * mix & 3;

      if (mode != 0) {

        if (mode != 1) {

          if (mode != 2) {

            if (mode != 3) {

              x -= (Integer.highestOneBit(seed) ^ x) + Integer.rotateLeft(h, mix & 0x1f);

            } else {

              mix = x & 0x29 ^ merged ^ (x + x) * 545;

            }

          } else {

            // mix & 0x1d6 ^ mix clears the bits of 0x1d6 in mix; for mix = 0x1ff the result is
            // 0x029.
            mix = mix & 0x1d6 ^ (mix | mix);

          }

        } else {

          mix -= h * x;

        }

      } else {

        mix += ((x | x) ^ x & 0x28f) - (Integer.highestOneBit(mix) ^ mix);

      }

      // Same pattern: fold is mix with the bits of 0x36e cleared, and c becomes three times fold
      // on the next line.
      int fold = mix & 0x36e ^ (mix | mix);

      c = fold + (fold + fold);

      // x - (x - seed + 210 * h) simplifies to x = seed - 210 * h, so the new x depends on the old
      // one only through h.
      x -= x - seed + (h + h) * 105;

    }

    return Integer.rotateLeft(c, 15) ^ x ^ h;

  }

  /**
   * Mixes seed with a salt through a two-pass loop and one combining expression; salt enters
   * through x and again directly in the final term.
   */
  public int mixRound(int salt) {

    int x = this.seed ^ salt;

    int y = (Integer.bitCount(x) ^ 0x2da30936) + ((this.seed | x) ^ x & 0x16b);

    int rounds = 2;

    do {

      // Adding the same constant to both sides keeps equality exact under wrapping, so this is
      // true only when y is 0; then x is replaced, otherwise y is doubled.
      if (765659446 + y == 765659446) {

        int h = this.seed;

        x = 765659446 * h + (h ^ y);

      } else {

        // Doubling can turn a nonzero y into 0: y = 0x80000000 becomes 0 in the first pass, and
        // the second pass then takes the branch above.
        y += y;

      }

    } while (--rounds > 0);

    int low = Integer.lowestOneBit(x) ^ y;

    int swapped = Integer.reverseBytes(this.seed) ^ low;

    int h = this.seed;

    // Subtraction binds before ^, so the value is (rotated low minus the y terms) XOR (x minus the
    // salt product and the shifted low).
    return Integer.rotateLeft(low, 12) - (y - (swapped - y * h)) ^ x - ((salt + x) * 815 + (low << (h & 0x1f)));

  }

  /**
   * Same bucket scheme as bucketIntsByHashA but over 12 keys, with values visited in array order
   * and a different state update.
   */
  public Map<Integer, List<Integer>> bucketIntsByHashB(int[] values) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659561;

    int t = reverseBytes ^ 0x2da309a9;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < count; i++) {

      int v = values[i];

      for (int round = 3; round >= 0; round--) {

        // Compares a scaled sum with the round counter 3..0; only when it is smaller is t rebuilt,
        // otherwise h is lowered by the round number.
        if ((c + h) * 533 < round) {

          t = (c ^ h) + ((this.seed | h) ^ h & 0x2a6);

        } else {

          h -= round;

        }

      }

      int sd = this.seed;

      h += t + sd;

      int shift = h & 0x1f;

      // t >> shift is an arithmetic shift, so a negative t keeps its sign bits.
      t += (t >> shift) + ((t | sd) ^ t & 0x21a);

      // c ^ c is 0, so c is unchanged here.
      c -= c ^ c;

      // Addition binds before &, so mode is (c + seed) & 3; modes 2 and 3 share the first branch
      // below.
      int mode = c + sd & 3;

      if (mode != 0) {

        if (mode != 1) {

          // Only the low five bits of v decide the shift, so v = 33 shifts by 1.
          c -= t >>> (v & 0x1f);

        } else {

          t += c << shift ^ (c ^ t);

        }

      } else {

        h ^= (sd | c) ^ c & 0x2ed ^ ((c | t) ^ c & 0xca);

      }

      // Sign bit cleared before % 12, giving a key from 0 to 11.
      int idx = ((Integer.rotateLeft(c, 8) - t ^ h) & 0x7fffffff) % 12;

      List<Integer> bucket = out.get(idx);

      if (bucket == null) {

        bucket = new ArrayList<Integer>();

        out.put(idx, bucket);

      }

      bucket.add(Integer.valueOf(v ^ t));

    }

    return out;

  }

  /**
   * Combines seed and value through one data-dependent branch and a final three-way XOR; value
   * also sets a left shift of 0..31 in the last line.
   */
  public int mixFold(int value) {

    int x = this.seed ^ value;

    int y = Integer.bitCount(x) ^ 0x2da3089f;

    int h = this.seed;

    int z = y ^ (x - value ^ 765659295 + h);

    int w = 0x2da3089f ^ z + x;

    int r;

    // Chooses the branch by comparing w with its own right rotation by seed's low five bits; when
    // that amount is 0 the two are equal and the else branch runs.
    if (Integer.rotateRight(w, h & 0x1f) < w) {

      x -= x >>> (z & 0x1f);

      r = w * w - Integer.rotateRight(x, w & 0x1f);

    } else {

      r = (z & 0x13a ^ (z | w)) + (w + w);

    }

    int q = r ^ w;

    // lowestOneBit(x) ^ x clears the lowest set bit of x, so x = 12 (binary 1100) contributes 8;
    // the shift uses only value & 0x1f.
    return (value + x) * 697 ^ (q << (value & 0x1f)) + (Integer.lowestOneBit(x) ^ x) ^ (x ^ Integer.rotateLeft(q, 18));

  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex tag from the running state and
   * whose values are the originals passed through String.valueOf. The tag depends on every entry
   * seen before, so reordering the input changes the keys; if two entries produce the same new key
   * the later one replaces the earlier.
   */
  public Map<String, String> prefixKeysA(Map<String, String> map, String prefix) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659076;

    int t = bitCount ^ 0x2da307c4;

    Map<String, String> out = new LinkedHashMap<String, String>();

    // A null map yields an empty map, checked before the prefix default is applied.
    if (map == null) {

      return out;

    }

    if (prefix == null) {

      prefix = "";

    }

    for (Map.Entry<String, String> entry : map.entrySet()) {

      // String.valueOf turns a null key into the text "null", so hashCode below never sees null.
      String key = String.valueOf(entry.getKey());

      int hashCode = key.hashCode();

      int sd = this.seed;

      c += sd * c ^ (h + sd) * 47;

      for (int round = 0; round < 3; round++) {

        // Three rounds; whenever the rotated c exceeds h, c is reset to t plus the key hash, and
        // later rounds may keep or change that value.
        if (Integer.rotateRight(c, h & 0x1f) > h) {

          c = t + hashCode;

        } else {

          c += (c | h) ^ c & 0x278;

        }

      }

      // Starts at 0 and stops below 0, so the body runs once with round = 0 and rotateRight(c, 0)
      // is just c.
      for (int round = 0; round >= 0; round--) {

        c += t - this.seed ^ h - c;

        h += (Integer.lowestOneBit(h) ^ t) - Integer.rotateRight(c, round & 0x1f);

      }

      h = h + (t + t) * 497 - c;

      t -= (c + t) * 165;

      // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so the
      // tag is 1 to 8 characters; -1 gives "ffffffff".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 3) + t ^ h), String.valueOf(entry.getValue()));

    }

    return out;

  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token and a hex tag from 0 to 1f
   * computed from the running state. Equal tokens at different positions may get different tags
   * and so be counted separately; the map keeps first-seen order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765658993;

    int t = reverse ^ 0x2da30771;

    int count = (tokens == null ? 0 : Math.min(tokens.length, 32));

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < count; i++) {

      String token = tokens[i];

      // Null tokens hash as 0 and are keyed as the empty string plus the tag.
      int code = (token == null ? 0 : token.hashCode());

      Integer.bitCount(t);

      int diff = t - h;

      // c gains t ^ h three times with neither changing in between.
      for (int round = 0; round < 3; round++) {

        c += t ^ h;

      }

      int mix = t - (diff ^ (this.seed ^ c));

      h -= h * mix;

      int w = mix - (((h | h) ^ h & 0x20b) + (code ^ h));

      for (int round = 3; round >= 0; round--) {

        // & binds before ^, so the test is (c | round) ^ (c & 0x103) != round, checked for round
        // 3, 2, 1 and 0.
        if (((c | round) ^ c & 0x103) != round) {

          h -= (w << (c & 0x1f)) + Integer.rotateRight(c, w & 0x1f);

        } else {

          w -= c * c;

        }

      }

      t = (w | h) ^ h & 0xbd ^ ((this.seed | h) ^ h & 0xce);

      String raw = tokens[i];

      // Masking with 0x1f limits the tag to "0" through "1f"; token " ab " with tag 0x1a becomes
      // "ab1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) ^ h ^ t) & 0x1f);

      Integer old = out.get(key);

      int next = 1;

      // A missing key starts at 1 and an existing one is incremented.
      if (old != null) {

        next = 1 + old.intValue();

      }

      out.put(key, next);

    }

    return out;

  }

  /**
   * Turns the first 64 characters of s, taken last to first, into the same number of printable
   * characters. Each output character is the low six bits of the state plus 32, so it lies between
   * space (32) and underscore (95).
   */
  public String scrambleToAscii(String s) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659344;

    int t = bitCount ^ 0x2da308d0;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(n - 1 - i);

      // The conditional binds before -=, so h loses either (h + h) * 529 or rotateLeft(c, 1) ^ (c
      // + h), depending on whether t * h differs from t.
      h -= t * h != t ? (h + h) * 529 : Integer.rotateLeft(c, 1) ^ c + h;

      for (int round = 0; round < 2; round++) {

        // highestOneBit of the character keeps only its top bit, so 'a' (97) contributes 64.
        h -= Integer.highestOneBit(ch) ^ h;

        t += (this.seed + c) * 879;

      }

      int z = c - (t ^ Integer.reverseBytes(c));

      t = z + h;

      c = (z ^ Integer.reverseBytes(h)) + (ch + t) * 835;

      // A masked value of 0 maps to ' ' and 63 to '_', so every output character is in 32..95.
      sb.append((char) (((Integer.rotateLeft(c, 17) ^ h ^ t) & 0x3f) + 32));

    }

    return sb.toString();

  }

  /**
   * Like prefixKeysA, copies each entry into a new LinkedHashMap under prefix + key + hex tag, but
   * derives the tag from a four-element noise array rebuilt for every entry.
   */
  public Map<String, String> rehashEntries(Map<String, String> map, String prefix) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659156;

    int t = reverse ^ 0x2da30814;

    Map<String, String> out = new LinkedHashMap<String, String>();

    if (map == null) {

      return out;

    }

    if (prefix == null) {

      prefix = "";

    }

    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

    while (it.hasNext()) {

      // A fresh array per entry, so no noise carries over between entries; only h and c do.
      int[] noise = new int[4];

      Map.Entry<String, String> e = it.next();

      String key = String.valueOf(e.getKey());

      int kh = key.hashCode();

      int gh = (Integer.reverseBytes(c) ^ c) - Integer.rotateRight(h, c & 0x1f);

      noise[0] = this.seed * h;

      noise[1] = (h | kh) ^ h & 0x259;

      // (h | h) ^ h & 0xfb is h with the bits of 0xfb cleared.
      noise[2] = (h | h) ^ h & 0xfb;

      // t ^ t is 0, so the last round adds only the shifted gh and t.
      noise[3] = t ^ t;

      for (int idx = 0; idx < 4; idx++) {

        h ^= (gh >>> (t & 0x1f)) + (noise[idx] ^ t);

      }

      h -= Integer.reverse(kh) ^ h;

      // Precedence makes this (seed + t) ^ gh; t is assigned only before the loop, so it keeps its
      // initial value for every entry.
      c = this.seed + t ^ gh;

      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 4) - t ^ h), String.valueOf(e.getValue()));

    }

    return out;

  }

  /**
   * Splits the first 64 characters of s in order into contiguous pieces; a piece closes after a
   * character when bit 2 of rotateLeft(c, 11) ^ h ^ t is clear.
   */
  public String[] splitChunksB(String s) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659463;

    int t = reverseBytes ^ 0x2da30947;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int base = h ^ h * ch;

      int x = base - ((base | c) ^ base & 0xe8);

      int y;

      // bitCount(seed) is 0..32, so the XOR alters only the low six bits of x before the
      // comparison picks the branch.
      if ((Integer.bitCount(this.seed) ^ x) < x) {

        y = x - (x + c) * 991;

        c ^= (c | t) ^ c & 0x83;

      } else {

        y = x - (Integer.rotateRight(x, ch & 0x1f) ^ Integer.rotateLeft(c, this.seed & 0x1f));

      }

      // Mode comes from t rotated by the character's low five bits; modes 2 and 3 both take the
      // first branch.
      int mode = Integer.rotateLeft(t, ch & 0x1f) & 3;

      if (mode != 0) {

        if (mode != 1) {

          t -= Integer.highestOneBit(y) ^ y;

        } else {

          c += (Integer.reverseBytes(this.seed) ^ t) - (this.seed + c);

        }

      } else {

        c ^= c - y;

      }

      // Precedence reads y + (c - y) - ((seed + c) ^ (t + t)), and y + (c - y) is just c.
      h = y + (c - y) - (this.seed + c ^ t + t);

      cur.append(ch);

      if (((Integer.rotateLeft(c, 11) ^ h ^ t) & 4) == 0) {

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
   * Buckets the first 32 values, visited last to first, into 13 keys 0..12 and stores v ^ t.
   * Unlike the LinkedHashMap variants, the TreeMap returns keys in ascending numeric order
   * whatever order they were first used.
   */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659056;

    int t = reverse ^ 0x2da307b0;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < count; i++) {

      int v = values[count - 1 - i];

      int sd = this.seed;

      h -= (t + sd) * 939;

      int z = t - (h * v ^ ((t | v) ^ t & 0x3ae));

      c ^= z << (c & 0x1f);

      // (h | h) ^ h & 0x18c equals h with bits 0x18c cleared, so the test is true only when h has
      // no bits outside 0x18c.
      if (((h | h) ^ h & 0x18c) == 0) {

        // h >>> (v & 0x1f) uses only the low five bits of v.
        t = z ^ z - sd - (h >>> (v & 0x1f));

      } else {

        t = h - z;

      }

      // Key in 0..12 after the sign bit is cleared.
      int idx = ((Integer.rotateLeft(c, 23) - t ^ h) & 0x7fffffff) % 13;

      List<Integer> bucket = out.get(idx);

      if (bucket == null) {

        bucket = new ArrayList<Integer>();

        out.put(idx, bucket);

      }

      bucket.add(Integer.valueOf(v ^ t));

    }

    return out;

  }

  /**
   * Produces one byte for each of the first 32 input bytes; each output is the low eight bits of
   * state that has already absorbed the current input byte. Bytes are signed in Java, so 0xFF
   * enters the arithmetic as -1.
   */
  public byte[] xorBytes(byte[] in, int salt) {

    int x = salt ^ this.seed;

    int bitCount = Integer.bitCount(x);

    int c = 765658906;

    int t = bitCount ^ 0x2da3071a;

    int count = (in == null ? 0 : Math.min(in.length, 32));

    byte[] out = new byte[count];

    for (int i = 0; i < count; i++) {

      byte b = in[i];

      // h is reset to seed for each byte and never carried over.
      int h = this.seed;

      c -= t >> (c & 0x1f) ^ ((t | h) ^ t & 0x36c);

      // b & 0x1f of a negative byte still gives 0..31; (byte) -1 shifts by 31.
      int z = x - ((c >>> (b & 0x1f)) + (x << (x & 0x1f)));

      x = z ^ ((c | z) ^ c & 0x57);

      // Only when the scaled x + h equals t exactly does the input byte update c and x; otherwise
      // it changes t.
      if ((x + h) * 591 == t) {

        c += c * b + (c + b);

        x = (b + c) * 567 - Integer.rotateRight(x, x & 0x1f);

      } else {

        t ^= Integer.rotateLeft(t, h & 0x1f) - b * c;

      }

      // The cast keeps the low eight bits, so only the bottom byte of the mixed int reaches the
      // output.
      out[i] = (byte) (Integer.rotateLeft(c, 16) - t ^ x);

    }

    return out;

  }

  /**
   * Same shape as gcdMixA: two positive operands offset by seed-derived bytes, the remainder loop,
   * and a mask XORed into the gcd.
   */
  public long gcdMixB(int x, int y) {

    int z = x ^ y ^ this.seed;

    int reverse = Integer.reverse(z);

    int c = 765658920;

    int h = this.seed;

    int u = (reverse ^ 0x2da30728) * x - (765658920 >> (h & 0x1f));

    // Always 0, so zero >> (x & 0x1f) below is 0 and w starts at 0.
    int zero = z ^ z;

    int p = u ^ ((h | u) ^ u & 0x3b9 ^ zero >> (x & 0x1f));

    int w = zero - (zero >> (p & 0x1f));

    for (int round = 1; round > 0; round--) {

      // With w = 0 the product term vanishes, so after this single round w = -(p << (c & 0x1f)).
      w -= p * w + (p << (c & 0x1f));

      // c - c - (c + c) is -2c, so c = 5 would become -10; the shift above already used the old c.
      c = c - c - (c + c);

    }

    // p - p is 0, so q is lowestOneBit(c) ^ w.
    int q = Integer.lowestOneBit(c) ^ w ^ p - p;

    // Both operands are at least 1 and at most 2^31 + 256, so the long remainders cannot overflow.
    long left = Math.abs((long) x) + (w & 0xff) + 1L;

    long right = Math.abs((long) y) + (q & 0xff) + 1L;

    // Euclid's algorithm on the derived operands
    while (true) {

      // Returns when the divisor reaches 0 and prev holds the gcd; operands 18 and 12 pass (12,
      // 6), (6, 0) and yield 6.
      long prev = left;

      left = right;

      if (left == 0L) {

        return prev ^ (w ^ Integer.rotateLeft(q, 23) ^ p);

      }

      right = prev % left;

    }

  }

  /**
   * Seven-slot histogram like bucketChars, with three inner rounds updating c before each
   * character and two XOR rounds on h after.
   */
  public int[] bucketChars2(String s) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659622;

    int t = reverse ^ 0x2da309e6;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    int[] buckets = new int[7];

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      for (int round = 3; round > 0; round--) {

        int rot = Integer.rotateRight(c, h & 0x1f);

        int sd = this.seed;

        c = c - (rot - h * sd) + (h ^ sd);

      }

      // (t | t) ^ t & 0x219 is t with the 0x219 bits cleared; the character then enters through (h
      // + ch) * 683.
      h = ((t | t) ^ t & 0x219) + (h + ch) * 683;

      int shift = c & 0x1f;

      // The shift takes c's own low five bits, so c = 32 shifts by 0 and stays 32.
      int shifted = c << shift;

      for (int round = 0; round < 2; round++) {

        h ^= (this.seed ^ t) + Integer.rotateRight(c, shift);

      }

      t ^= h + t + shifted;

      c -= h - t - ((c | t) ^ c & 0x11e);

      // Key 0..6 after clearing the sign bit; the slot grows by 1 to 4.
      buckets[((Integer.rotateLeft(c, 7) ^ h ^ t) & 0x7fffffff) % 7] += (t & 3) + 1;

    }

    return buckets;

  }

  /**
   * Rescales each of the first 32 doubles by k / (|t| + 1), where k is 1..128 from the state and t
   * is the running int state. The divisor is at least 1, so no division by zero occurs; NaN stays
   * NaN and an infinity keeps its sign.
   */
  public double[] scaleDoublesA(double[] src) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659584;

    int t = reverseBytes ^ 0x2da309c0;

    int count = (src == null ? 0 : Math.min(src.length, 32));

    double[] out = new double[count];

    for (int i = 0; i < count; i++) {

      // Only the low five bits of the raw IEEE-754 pattern are used; 1.0, 0.0 and -0.0 all have
      // zero low bits and give shift 0.
      int shift = (int) Double.doubleToLongBits(src[i]) & 0x1f;

      int g;

      if (Integer.rotateRight(h, shift) > c) {

        g = c ^ h - t;

        int sd = this.seed;

        t += (t ^ sd) - (h << (sd & 0x1f));

      } else {

        g = this.seed * t ^ Integer.rotateRight(h, t & 0x1f);

      }

      // Unsigned shift by its own low five bits, so t = 33 becomes 16.
      t >>>= t & 0x1f;

      int rot = Integer.rotateLeft(g, shift);

      int sd = this.seed;

      int z = g + (rot ^ t - sd);

      c = z + ((h | t) ^ h & 0x2c6 ^ (sd ^ z));

      // With src 2.0, a masked value of 3 and t = -1 the result is 2.0 * 4.0 / 2.0 = 4.0.
      out[i] = src[i] * (((Integer.rotateLeft(c, 1) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);

    }

    return out;

  }

  /**
   * Same running-output shape as cumulativeLongs, but acc adds each packed value instead of
   * subtracting it.
   */
  public long[] cumulativeLongsB(int[] values) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659045;

    int t = bitCount ^ 0x2da307a5;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    long[] out = new long[count];

    long acc = 0L;

    for (int i = 0; i < count; i++) {

      int v = values[i];

      for (int round = 3; round >= 0; round--) {

        // The conditional is evaluated first and then subtracted from c, for round 3, 2, 1 and 0.
        c -= Integer.rotateRight(c, round & 0x1f) < c ? (h + c) * 705 ^ t * h : Integer.bitCount(round) ^ t;

      }

      // t ^ t is 0, so z is h + (c + v) * 293.
      int z = h + ((c + v) * 293 + (t ^ t));

      for (int round = 0; round < 2; round++) {

        c ^= (c << (t & 0x1f)) + (z - t);

      }

      h = z + (((c | v) ^ c & 0x245) + (v + c));

      // c += h - c leaves c equal to h.
      c += h - c;

      t = (t ^ h) - t * c;

      acc += (long) (Integer.rotateLeft(c, 12) - t ^ h) << 32 ^ c & 0xffffffffL;

      out[i] = acc;

    }

    return out;

  }

  /**
   * Generates min(64, max(0, n)) longs from seed and n, each holding a derived int in the high
   * half and c in the low half. Zero or negative n gives an empty list and n = 100 gives 64
   * entries.
   */
  public List<Long> listLongsA(int n) {

    int x = seed ^ n;

    int bitCount = Integer.bitCount(x);

    int c = 765659210;

    int t = bitCount ^ 0x2da3084a;

    List<Long> out = new ArrayList<Long>();

    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {

      int g = (seed | x) ^ x & 0x1ec;

      int z = Integer.rotateLeft(c, x & 0x1f) ^ g ^ t;

      int w = (z | c) ^ z & 0x279;

      for (int round = 4; round > 0; round--) {

        z ^= (c + c) * 529;

        c ^= (seed ^ c) + ((w | c) ^ w & 0x1b4);

      }

      t = z + (z - i + ((z | c) ^ z & 0x242));

      // The loop index takes part in the test, so the branch can change from one element to the
      // next.
      if ((w + w) * 863 != i) {

        int y = w ^ (w >>> (t & 0x1f) ^ ((t | i) ^ t & 0xb8));

        w = y + (Integer.bitCount(y) ^ y);

      } else {

        c = (t + i) * 421;

      }

      x = w + ((seed + w) * 547 - (c << (c & 0x1f)));

      // The low half is c as an unsigned 32-bit value and the high half is rotateLeft(c, 9) ^ x ^
      // t; the two never overlap.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 9) ^ x ^ t) << 32 ^ c & 0xffffffffL));

    }

    return out;

  }

  /**
   * Third running-output variant: acc is combined by XOR, so out[i] is the XOR of all packed
   * values from 0 to i and out[0] is the first packed value.
   */
  public long[] cumulativeLongsC(int[] values) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659725;

    int t = bitCount ^ 0x2da30a4d;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    long[] out = new long[count];

    long acc = 0L;

    for (int i = 0; i < count; i++) {

      int v = values[i];

      h += this.seed * h ^ c - t;

      t += (t + c) * 933 - (c + v) * 257;

      int rounds = 3;

      // Runs with rounds = 3, 2 and 1; the counter itself feeds the else branch.
      do {

        if ((Integer.reverse(t) ^ c) <= c) {

          h = (h + t) * 73 ^ (h + v) * 309;

        } else {

          h ^= (h + c) * 619 - (h + rounds) * 59;

        }

      } while (--rounds > 0);

      // Two rounds; each either folds bit facts of v into h or XORs the reversed h into c.
      for (int round = 2; round > 0; round--) {

        if (c * h <= h) {

          h ^= Integer.highestOneBit(v) ^ t ^ (Integer.bitCount(v) ^ c);

        } else {

          c ^= Integer.reverse(h);

        }

      }

      c ^= this.seed + t + (h ^ c);

      acc ^= (long) (Integer.rotateLeft(c, 4) - t ^ h) << 32 ^ c & 0xffffffffL;

      out[i] = acc;

    }

    return out;

  }

  /**
   * Maps the first 64 characters of s, in order, to printable characters 32..95, one per input;
   * each character enters only as a shift amount, through its low five bits.
   */
  public String scrambleToAsciiB(String s) {

    int reverseBytes = Integer.reverseBytes(this.seed);

    int c = 765658790;

    int t = reverseBytes ^ 0x2da306a6;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {

      int z = (t >>> (s.charAt(i) & 0x1f)) - (Integer.lowestOneBit(t) ^ c);

      for (int round = 2; round > 0; round--) {

        // Each of the two rounds adds either c - seed or z * c, chosen by whether rotating c by
        // z's low bits gives a value no greater than c.
        t += Integer.rotateLeft(c, z & 0x1f) <= c ? c - this.seed : z * c;

      }

      c += t - this.seed + (Integer.bitCount(z) ^ t);

      int h = this.seed;

      int w = z - (t ^ Integer.bitCount(h) ^ ((z | h) ^ z & 0x1c7));

      // t is rebuilt from w and the updated c, and that t feeds both the output character and the
      // next step.
      t = w - c;

      sb.append((char) (((w ^ Integer.rotateLeft(c, 22) - t) & 0x3f) + 32));

    }

    return sb.toString();

  }

  /**
   * Gcd of |a| and |b| each raised by a state-derived byte plus 1, returned XORed with a mask from
   * q, w and rev.
   */
  public long gcdMixC(int a, int b) {

    int z = a ^ b ^ this.seed;

    int rev = Integer.reverse(z) ^ 0x2da3067e;

    int h = this.seed;

    int u = z ^ (rev + h) * 105;

    int p = u ^ ((h | u) ^ u & 0x318 ^ u * h);

    int q = 765658750 + (0x2da3067e ^ a) + Integer.rotateRight(p, rev & 0x1f);

    for (int round = 0; round < 2; round++) {

      Integer.reverse(a);

      // (q | q) ^ q & 0x1b4 is q with the 0x1b4 bits cleared, added to a seed and rev term.
      p = ((this.seed | rev) ^ rev & 0x20e) + ((q | q) ^ q & 0x1b4);

    }

    int w = rev - p + (p ^ q);

    long left = Math.abs((long) a) + (w & 0xff) + 1L;

    long right = Math.abs((long) b) + (q & 0xff) + 1L;

    // Euclid's algorithm on the derived operands
    while (true) {

      // Operands 7 and 5 pass (5, 2), (2, 1), (1, 0) and yield gcd 1.
      long prev = left;

      left = right;

      if (left == 0L) {

        return prev ^ (Integer.rotateLeft(q, 16) ^ w ^ rev);

      }

      right = prev % left;

    }

  }

  /**
   * Splits the first 64 characters of s into consecutive pieces like splitChunksA but returns the
   * ArrayList itself; pieces follow the state, not whitespace, so a space can sit inside a piece.
   */
  public List<String> splitWords(String s) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659511;

    int t = bitCount ^ 0x2da30977;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> words = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int sd = this.seed;

      // The addition may wrap: with h = Integer.MAX_VALUE and seed = 1 the sum is
      // Integer.MIN_VALUE, the test fails and the else branch runs.
      if (h + sd > h) {

        int z = t + (c ^ t ^ h + sd);

        t = z - (h - sd - (c - z));

      } else {

        c -= Integer.lowestOneBit(t) ^ c;

      }

      // Mode 0 and modes 2 or 3 each add a step to h; mode 1 changes c instead.
      int mode = (h ^ ch) & 3;

      int step;

      if (mode != 0) {

        if (mode == 1) {

          c += Integer.rotateRight(t, t & 0x1f) ^ (c ^ ch);

        } else {

          step = ((t | ch) ^ t & 0x300) + (h << (h & 0x1f));

          h += step;

        }

      } else {

        step = Integer.rotateLeft(c, this.seed & 0x1f);

        h += step;

      }

      int sum = t + (t ^ c);

      t = (sum & 0x8d ^ (this.seed | sum)) - Integer.rotateRight(c, h & 0x1f);

      // h -= seed * h makes h = h * (1 - seed) under wrapping.
      h -= this.seed * h;

      c ^= Integer.rotateLeft(h, t & 0x1f);

      cur.append(ch);

      // A piece ends when bit 2 of (rotateLeft(c, 21) + t) ^ h is clear.
      if (((Integer.rotateLeft(c, 21) + t ^ h) & 4) == 0) {

        words.add(cur.toString());

        cur = new StringBuilder();

      }

    }

    if (cur.length() > 0) {

      words.add(cur.toString());

    }

    return words;

  }

  /**
   * Gcd variant: a two-bit mode from t and z adjusts c or t, then p and q set the operand offsets
   * and w joins the mask.
   */
  public long gcdMixD(int a, int b) {

    int z = a ^ b ^ this.seed;

    int reverse = Integer.reverse(z);

    int c = 765659228;

    int t = reverse ^ 0x2da3085c;

    int mode = (Integer.bitCount(t) ^ z) & 3;

    if (mode != 0) {

      if (mode != 1) {

        // Equals twice the constant minus z, wrapped to 32 bits.
        c = 765659228 - (z - 765659228);

      } else {

        // t -= t - a leaves t equal to a.
        t -= t - a;

      }

    } else {

      // t >>> 28 keeps only the top four bits of t, a value from 0 to 15.
      c = (t >>> 28) + t * a;

    }

    int p = z + (Integer.rotateLeft(z, t & 0x1f) ^ ((c | c) ^ c & 0x296));

    int w = t - ((p >> (this.seed & 0x1f)) - (p + t));

    int q = c + Integer.rotateLeft(w, w & 0x1f);

    long left = Math.abs((long) a) + (p & 0xff) + 1L;

    long right = Math.abs((long) b) + (q & 0xff) + 1L;

    // Euclid's algorithm on the derived operands
    while (true) {

      // The loop starts with right at least 1, so the first pass always computes a remainder
      // before any return.
      long prev = left;

      left = right;

      if (left == 0L) {

        return prev ^ (p ^ Integer.rotateLeft(q, 24) ^ w);

      }

      right = prev % left;

    }

  }

  /**
   * Second list generator with the same count rule as listLongsA and the same packing of two ints
   * per long.
   */
  public List<Long> listLongsB(int n) {

    int x = this.seed ^ n;

    int reverseBytes = Integer.reverseBytes(x);

    int c = 765659301;

    int t = reverseBytes ^ 0x2da308a5;

    List<Long> out = new ArrayList<Long>();

    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {

      // Addition binds before &, so mode is (t + c) & 3; modes 2 and 3 share the first branch.
      int mode = t + c & 3;

      if (mode != 0) {

        if (mode != 1) {

          c = (c & 0x17b ^ (c | c)) + (c ^ i);

        } else {

          int h = this.seed;

          t = x - h + (t ^ h);

        }

      } else {

        c = ((c | t) ^ c & 0x5c) - (Integer.lowestOneBit(c) ^ x);

      }

      // x cancels in the double XOR, so y is bitCount(seed), a value from 0 to 32.
      int y = x ^ (Integer.bitCount(this.seed) ^ x);

      // Simplifies to x = 2 * y + t, since y - y is 0.
      x = y + (y + t - (y - y));

      // highestOneBit(0) is 0, so the first element gets no index term, while i = 5 contributes 4.
      c += x - this.seed - (Integer.highestOneBit(i) ^ x);

      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 16) + t ^ x) << 32 ^ c & 0xffffffffL));

    }

    return out;

  }

  /**
   * Folds up to a 16 by 16 corner of a jagged grid into one packed long. Rows are visited top to
   * bottom, each row's first 16 cells right to left, and null rows are skipped; a null or empty
   * grid returns the packed initial state.
   */
  public long mixGrid(int[][] grid) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659043;

    int t = reverse ^ 0x2da307a3;

    int rows = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < rows; i++) {

      int[] row = grid[i];

      if (row != null) {

        int cols = Math.min(row.length, 16);

        for (int j = 0; j < cols; j++) {

          // cols - 1 - j reads the row backwards within its first 16 cells, so a 20-cell row is
          // read from index 15 down to 0.
          int val = grid[i][cols - 1 - j];

          int sd = this.seed;

          int z = h + (h >>> (sd & 0x1f));

          int w = c - sd * z;

          // val enters only here, through its low five bits as a shift and through its highest set
          // bit.
          c = w ^ (t << (val & 0x1f)) - (Integer.highestOneBit(val) ^ w);

          int sd2 = this.seed;

          h = z ^ (c + sd2) * 739;

          t = (h + c) * 531;

          // The first branch is skipped only when h - t is exactly 7.
          if (h - t != 7) {

            h -= (h >>> (t & 0x1f)) + (Integer.reverse(t) ^ c);

          } else {

            t >>>= sd2 & 0x1f;

          }

        }

      }

    }

    return (long) (Integer.rotateLeft(c, 19) - t ^ h) << 32 ^ c & 0xffffffffL;

  }

  /**
   * Second double rescaler with the same k / (|t| + 1) form as scaleDoublesA and the same
   * 32-element cap.
   */
  public double[] scaleDoublesB(double[] src) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659301;

    int t = reverse ^ 0x2da308a5;

    int count = (src == null ? 0 : Math.min(src.length, 32));

    double[] out = new double[count];

    for (int i = 0; i < count; i++) {

      Double.doubleToLongBits(src[i]);

      int sd = this.seed;

      int zero = t - t;

      // zero is 0, so h becomes -(seed + ((h | seed) ^ (h & 0x3bb))).
      h = h - (h + sd + ((h | sd) ^ h & 0x3bb)) + zero;

      // z equals t, since both added terms are 0.
      int z = t + ((t ^ t) + zero);

      int zero2 = h ^ h;

      int w;

      // zero2 is 0, so the first branch runs exactly when t is positive.
      if (zero2 < z) {

        // The z terms cancel and c - c is 0, leaving y = Integer.reverse(z).
        int y = z ^ (Integer.reverse(z) ^ z) - (c - c);

        w = y ^ (y - c ^ h * c);

      } else {

        w = z - (sd + h) * 153;

      }

      c = Integer.reverseBytes(h) ^ w;

      // zero2 is 0, so t = w ^ (w + c).
      t = w ^ (w + c ^ zero2);

      out[i] = src[i] * (((Integer.rotateLeft(c, 3) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);

    }

    return out;

  }

  /**
   * Gcd variant whose operand offsets come from p and from c, with w added into the mask.
   */
  public long gcdMixE(int a, int b) {

    int z = a ^ b ^ this.seed;

    Integer.reverse(z);

    int shift = a & 0x1f;

    int c = 765659096;

    int rot = Integer.rotateLeft(765659096, shift);

    int h = this.seed;

    int u = z + z + (rot - (z + h));

    // Reads (z - h) ^ (u >> shift), an arithmetic shift by a's low five bits.
    int p = z - h ^ u >> shift;

    int sum = u + p;

    // sum - sum is 0, so w starts equal to u.
    int w = u + (sum - sum);

    for (int round = 4; round > 0; round--) {

      // p ^ p is 0, so c keeps its starting value through every round.
      c += p ^ p;

      // p - p is 0, so each round does w -= c ^ w.
      w -= (c ^ w) - (p - p);

    }

    long left = Math.abs((long) a) + (p & 0xff) + 1L;

    long right = Math.abs((long) b) + (c & 0xff) + 1L;

    // Euclid's algorithm on the derived operands
    while (true) {

      long prev = left;

      left = right;

      if (left == 0L) {

        return prev ^ (p ^ Integer.rotateLeft(c, 9) + w);

      }

      right = prev % left;

    }

  }

  /**
   * Splits the first 64 characters taken from last to first, so each piece holds characters in
   * reverse order and the pieces run from the end of the prefix toward its start; "abc" could come
   * back as {"cb", "a"}. A cut follows any character for which bit 0 of the state is clear.
   */
  public String[] splitChunksC(String s) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765658940;

    int t = reverse ^ 0x2da3073c;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(n - 1 - i);

      int z = c - (h + c);

      // mode is (h * t) & 3, and each value picks a different adjustment of z or h.
      int mode = h * t & 3;

      if (mode != 0) {

        if (mode != 1) {

          if (mode != 2) {

            // z & 0xa0 ^ z clears the 0xa0 bits of z.
            z = z & 0xa0 ^ (z | z);

          } else {

            z += Integer.bitCount(ch) ^ h ^ (t + t) * 829;

          }

        } else {

          z -= t - t;

        }

      } else {

        h += ((z | z) ^ z & 0x178) + (h + z);

      }

      h ^= (z | ch) ^ z & 0x242 ^ (t + ch) * 271;

      c = (z + t) * 303;

      int w;

      // The rotation uses only the character's low five bits.
      if (Integer.rotateRight(c, ch & 0x1f) >= h) {

        t -= Integer.reverse(ch) ^ c;

        w = t * ch;

      } else {

        w = (h + ch) * 501;

      }

      int y = t + w;

      t = y - y * y;

      cur.append(ch);

      if (((Integer.rotateLeft(c, 4) ^ h ^ t) & 1) == 0) {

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
   * Same counting scheme as countTokens, with tags 0..1f from a different update of c, t and h.
   */
  public Map<String, Integer> countTokensB(String[] tokens) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659522;

    int t = reverse ^ 0x2da30982;

    int count = (tokens == null ? 0 : Math.min(tokens.length, 32));

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < count; i++) {

      String token = tokens[i];

      int code = (token == null ? 0 : token.hashCode());

      int z = h - this.seed - (Integer.reverse(code) ^ t);

      t += Integer.rotateLeft(c, t & 0x1f) - (Integer.bitCount(code) ^ c);

      for (int round = 2; round >= 0; round--) {

        if ((Integer.lowestOneBit(z) ^ t) >= round) {

          // Simplifies to c = code - c - z, pulling the token hash directly into c.
          c -= c - code + (c + z);

        } else {

          z ^= c >> (z & 0x1f);

        }

      }

      int w = z ^ (c - code ^ c * t);

      // w ^ w cancels and >>> binds before ^, so h becomes t >>> (c & 0x1f).
      h = w ^ w ^ t >>> (c & 0x1f);

      String raw = tokens[i];

      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 11) - t ^ h) & 0x1f);

      Integer prev = out.get(key);

      int next = 1;

      if (prev != null) {

        next = 1 + prev.intValue();

      }

      out.put(key, next);

    }

    return out;

  }

  /**
   * Reverse-order splitter: pieces are built from the last character of the prefix back to the
   * first, and a cut follows any character for which bits 1 and 2 of the state are both clear.
   */
  public String[] splitChunksD(String s) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659164;

    int t = bitCount ^ 0x2da3081c;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(n - 1 - i);

      int z = t ^ (this.seed + c) * 909 - (c + ch);

      for (int round = 0; round < 4; round++) {

        // z << (h & 0x1f) is a left shift by h's low bits, while z >> (seed & 0x1f) keeps z's
        // sign.
        c -= (z << (h & 0x1f)) - (z >> (0x1f & this.seed));

      }

      int x = c ^ Integer.rotateLeft(h, z & 0x1f) - (c - ch);

      int y = z - (x * h + ((x | ch) ^ x & 0x21b));

      // Subtraction binds before &, so mode is (x - y) & 3.
      int mode = x - y & 3;

      if (mode != 0) {

        if (mode != 1) {

          if (mode != 2) {

            if (mode != 3) {

              x ^= y << (ch & 0x1f);

            } else {

              y ^= Integer.highestOneBit(x) ^ h;

            }

          } else {

            y = (y ^ x) - (y - this.seed);

          }

        } else {

          h -= x + y;

        }

      } else {

        // x shifted by h's low five bits replaces h entirely.
        h = x << (h & 0x1f);

      }

      c = x ^ h;

      t = y ^ c + c;

      cur.append(ch);

      // & 6 tests bits 1 and 2 together, so a value of 8 cuts and a value of 2 does not.
      if (((Integer.rotateLeft(c, 31) ^ h ^ t) & 6) == 0) {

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
   * Third rescaler in the k / (|t| + 1) form; t is XORed with c * c at each element, so state
   * carries across elements.
   */
  public double[] scaleDoublesC(double[] src) {

    int reverseBytes = Integer.reverseBytes(seed);

    int c = 765659353;

    int t = reverseBytes ^ 0x2da308d9;

    int count = (src == null ? 0 : Math.min(src.length, 32));

    double[] out = new double[count];

    for (int i = 0; i < count; i++) {

      Double.doubleToLongBits(src[i]);

      t ^= c * c;

      int rot = Integer.rotateLeft(t, seed & 0x1f);

      for (int round = 0; round < 2; round++) {

        // c -= reverseBytes(rot) ^ c, then rot -= rot ^ t; the second round uses the values left
        // by the first.
        c -= Integer.reverseBytes(rot) ^ c;

        rot -= rot ^ t;

      }

      int w = c - c == 11 ? rot + ((seed + c) * 747 + (Integer.reverse(t) ^ rot)) + (t + c)
          : rot ^ Integer.rotateLeft(rot, seed & 0x1f);

      // Precedence gives w ^ (rotateLeft(c, 22) + t), masked to seven bits so k is 1..128.
      out[i] = src[i] * (((w ^ Integer.rotateLeft(c, 22) + t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);

    }

    return out;

  }

  /**
   * Walks up to the first 32 longs from last to first and returns a packed long built from the
   * final c, t and h.
   */
  public long foldLongsReversed(long[] values) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659236;

    int t = reverse ^ 0x2da30864;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    for (int i = 0; i < count; i++) {

      long v = values[count - 1 - i];

      int sd = this.seed;

      h += t * sd;

      int mode = t - t & 3;

      if (mode != 0) {

        if (mode != 1) {

          c -= sd + h - (t + h) * 53;

        } else {

          t ^= Integer.rotateLeft(c, c & 0x1f) ^ ((h | h) ^ h & 0xae);

        }

      } else {

        t = t * h + (c >> (c & 0x1f));

      }

      // h << (c & 0x1f) uses only c's low five bits as the shift.
      c ^= c - h - (h << (c & 0x1f));

      // t + (h - t + X) reduces to h + X, where X = (t | c) ^ (t & 0x1bf) is taken from the old t.
      t += h - t + ((t | c) ^ t & 0x1bf);

    }

    // High half is (rotateLeft(c, 25) + t) ^ h, low half c read as unsigned.
    return (long) (Integer.rotateLeft(c, 25) + t ^ h) << 32 ^ c & 0xffffffffL;

  }

  /**
   * Derives an int from seed and value through a two-pass while loop, a two-pass do-while and a
   * final combining expression; value enters at the start through x and again in the last
   * multiply.
   */
  public int mixShift(int value) {

    int x = this.seed ^ value;

    int bitCount = Integer.bitCount(x);

    int c = 765658896;

    int z = x - (0x2da30710 ^ x);

    int w = z - (z ^ 0x2da30710);

    int y = bitCount ^ 0x2da30710 ^ Integer.reverse(765658896);

    int round = 0;

    int rounds;

    while (true) {

      // rounds is reset to 2 on each pass, so it still holds 2 when the loop breaks and the
      // do-while below runs twice.
      rounds = 2;

      if (round >= 2) {

        break;

      }

      int h = this.seed;

      w = (Integer.lowestOneBit(h) ^ y) - (w + w);

      round++;

      // c is set from y shifted right by seed's low five bits, and that c drives the first shift
      // below.
      c = y >>> (h & 0x1f);

    }

    do {

      // The shift amount is the previous c's low five bits, so each pass depends on the last.
      c = y << (c & 0x1f);

      w -= y - rounds;

    } while (--rounds > 0);

    int q = w + (Integer.highestOneBit(y) ^ c);

    // Reads rotateLeft(c, 25) ^ q ^ (y + (value + c) * 269).
    return Integer.rotateLeft(c, 25) ^ q ^ y + (value + c) * 269;

  }

  /**
   * Forward splitter like splitChunksA; a cut follows any character for which bit 2 of
   * (rotateLeft(c, 9) - t) ^ h is clear.
   */
  public String[] splitChunksE(String s) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659247;

    int t = reverseBytes ^ 0x2da3086f;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int sd = this.seed;

      int z = t + sd + (h + c) * 355;

      c ^= t * ch - (c ^ sd);

      int w = t + c * 197;

      int y;

      // c ^ c is 0, so the first branch runs only when w is negative.
      if ((c ^ c) > w) {

        w += (c >> (c & 0x1f)) - (c + ch);

        y = w << (ch & 0x1f);

      } else {

        // Reads (c + z) ^ (c >>> (seed & 0x1f)).
        y = c + z ^ c >>> (sd & 0x1f);

      }

      int q = y ^ z;

      t = w - (q & 0xd6 ^ (q | w));

      h = t - c;

      cur.append(ch);

      if (((Integer.rotateLeft(c, 9) - t ^ h) & 4) == 0) {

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
   * Yields one printable character in 32..95 for each of the first 64 positions of s, so the
   * output length equals min(length, 64).
   */
  public String scrambleToAsciiC(String s) {

    int h = this.seed;

    int c = 0x2da3077d ^ Integer.bitCount(h);

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {

      s.charAt(i);

      // shift is the low five bits of c at the start of the step and serves both rotations and the
      // arithmetic shift of h.
      int shift = c & 0x1f;

      int z = Integer.rotateRight(c, shift) - (h >> shift);

      int w = h ^ Integer.rotateLeft(c, this.seed & 0x1f);

      for (int round = 0; round < 4; round++) {

        // & binds before ^, so each round adds (seed | w) ^ (w & 0x31); w is fixed inside the
        // loop, so z grows by four times that amount.
        z += (this.seed | w) ^ w & 0x31;

      }

      // Reads w ^ (rotateRight(z, shift) + (seed ^ c)).
      h = w ^ Integer.rotateRight(z, shift) + (this.seed ^ c);

      sb.append((char) (((Integer.rotateLeft(z, 29) + c ^ h) & 0x3f) + 32));

    }

    return sb.toString();

  }

  /**
   * Maps the first 64 characters in order to characters 32..95; each character feeds h through (z
   * | ch) ^ (z & 0x1e4) and sets a shift for t.
   */
  public String scrambleToAsciiD(String s) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765658819;

    int t = reverse ^ 0x2da306c3;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int z = h + ((c >>> (c & 0x1f)) + h * t);

      // lowestOneBit(seed) is 0 when seed is 0 and otherwise a single bit.
      c -= Integer.lowestOneBit(this.seed) ^ t;

      h = z ^ ((z | ch) ^ z & 0x1e4);

      for (int round = 0; round < 3; round++) {

        // Three rounds; t either loses its right-shifted copy or is reduced by a rotated c,
        // depending on c shifted left by t's low bits versus h.
        if (c << (t & 0x1f) >= h) {

          t ^= t >>> (ch & 0x1f);

        } else {

          t -= Integer.rotateRight(c, c & 0x1f) - (t >> (this.seed & 0x1f));

        }

      }

      sb.append((char) (((Integer.rotateLeft(c, 30) + t ^ h) & 0x3f) + 32));

    }

    return sb.toString();

  }

  /**
   * Grid fold like mixGrid, but cells are read left to right within the first 16 columns of each
   * non-null row.
   */
  public long mixGridB(int[][] grid) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765659516;

    int t = reverse ^ 0x2da3097c;

    int rows = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < rows; i++) {

      int[] row = grid[i];

      if (row != null) {

        int cols = Math.min(row.length, 16);

        for (int j = 0; j < cols; j++) {

          int val = grid[i][j];

          int rounds = 2;

          int shift;

          // Runs twice; shift keeps the value from the second pass and is used again after the
          // loop.
          do {

            int z = t - (Integer.highestOneBit(c) ^ h);

            int w = this.seed * z;

            shift = h & 0x1f;

            t = z ^ (w ^ Integer.rotateRight(z, shift));

          } while (--rounds > 0);

          int sd = this.seed;

          t ^= t * sd + sd * h;

          int y = c + t;

          // Uses the shift from the loop, h's low five bits before h is replaced here.
          h = y - (h >>> shift);

          c += y;

          for (int round = 0; round < 2; round++) {

            int sd2 = this.seed;

            // h is shifted left by seed's low five bits and added back in both rounds.
            h += ((t | sd2) ^ t & 0xa4) + (h << (sd2 & 0x1f));

          }

        }

      }

    }

    return (long) (Integer.rotateLeft(c, 17) + t ^ h) << 32 ^ c & 0xffffffffL;

  }

  /**
   * Forward splitter returning the list; a cut follows any character for which bits 0 and 2 of
   * (rotateLeft(c, 27) + t) ^ h are both clear.
   */
  public List<String> splitWordsB(String s) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659403;

    int t = reverseBytes ^ 0x2da3090b;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> words = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int sum = h + c;

      int z = t ^ sum * 677;

      int sd = this.seed;

      int w = c - (sum * 419 + (h ^ sd));

      c = w ^ w * z ^ Integer.rotateRight(h, sd & 0x1f);

      int y = z - (c + z);

      // Compares a state value with the character code, so the branch depends directly on the
      // character, with 'A' counting as 65.
      if ((Integer.bitCount(y) ^ y) > ch) {

        t = (Integer.reverse(h) ^ c) - (c ^ h);

        h -= c;

      } else {

        t = y & 0x371 ^ (y | c) ^ (Integer.highestOneBit(h) ^ h);

      }

      for (int round = 3; round >= 0; round--) {

        // h - h is 0, so c is XORed with the negation of (t | h) ^ (t & 0x200).
        c ^= h - h - ((t | h) ^ t & 0x200);

        // round runs 3, 2, 1, 0, and each value enters the update of h.
        h = (h ^ t) - (t - round);

      }

      cur.append(ch);

      if (((Integer.rotateLeft(c, 27) + t ^ h) & 5) == 0) {

        words.add(cur.toString());

        cur = new StringBuilder();

      }

    }

    if (cur.length() > 0) {

      words.add(cur.toString());

    }

    return words;

  }

  /**
   * Returns the position among the first 32 values at which a value derived from the state equals
   * target, or -1 if none; the raw value is never compared with target directly. Null or empty
   * input returns -1.
   */
  public int indexOfMatch(int[] values, int target) {

    int x = seed ^ target;

    int reverseBytes = Integer.reverseBytes(x);

    int c = 765659413;

    int t = reverseBytes ^ 0x2da30915;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    int found = -1;

    for (int i = 0; i < count; i++) {

      int v = values[i];

      c += (t | x) ^ t & 0x2f2;

      for (int round = 3; round > 0; round--) {

        // Three rounds; whether c or x changes depends on highestOneBit(seed) ^ x against x.
        if ((Integer.highestOneBit(seed) ^ x) < x) {

          c ^= c >>> (x & 0x1f) ^ Integer.rotateLeft(x, v & 0x1f);

        } else {

          x ^= c * c;

        }

      }

      // mode 0 changes x, and modes 1 to 3 change c.
      int mode = 3 & (Integer.reverse(c) ^ x);

      if (mode != 0) {

        int step;

        if (mode != 1) {

          if (mode == 2) {

            c = t - x - (c >>> (c & 0x1f));

          } else {

            step = x + t ^ (seed ^ t);

            c ^= step;

          }

        } else {

          step = (c + t) * 147;

          c ^= step;

        }

      } else {

        x -= t - c;

      }

      int y = x ^ (c + c) * 367 - (v ^ t);

      // t + t * t equals t * (t + 1), a product of neighbouring integers, so the rotation amount
      // is always even; t = 3 gives 12.
      x = y + Integer.rotateLeft(y, t + t * t & 0x1f);

      t = (c | x) ^ c & 0x384;

      // the last matching position wins
      if ((Integer.rotateLeft(c, 13) ^ x ^ t) == target) {

        found = i;

      }

    }

    return found;

  }

  /**
   * Forward splitter returning the list; cuts follow characters for which bits 1 and 2 of
   * (rotateLeft(c, 15) + t) ^ h are both clear.
   */
  public List<String> splitWordsC(String s) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659291;

    int t = bitCount ^ 0x2da3089b;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    List<String> words = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(i);

      int z = c + (t ^ c ^ h + c);

      // Four rounds; h is set to z * seed each time, and t absorbs the previous h.
      for (int round = 0; round < 4; round++) {

        int sd = this.seed;

        t -= h & 0x163 ^ (h | t) ^ (t ^ sd);

        h = z * sd;

      }

      int w = h + this.seed * t;

      int mode = (Integer.highestOneBit(t) ^ w) & 3;

      if (mode != 0) {

        // Mode 1 takes the second option, which brings in the character; modes 2 and 3 use (z | w)
        // ^ (z & 0x272).
        t += mode != 1 ? (z | w) ^ z & 0x272 : (Integer.reverseBytes(this.seed) ^ z) - (t + ch) * 431;

      } else {

        z += z ^ t;

      }

      c = z - this.seed;

      // Reads w ^ ((w | t) ^ (w & 0xdb)).
      h = w ^ ((w | t) ^ w & 0xdb);

      cur.append(ch);

      if (((Integer.rotateLeft(c, 15) + t ^ h) & 6) == 0) {

        words.add(cur.toString());

        cur = new StringBuilder();

      }

    }

    if (cur.length() > 0) {

      words.add(cur.toString());

    }

    return words;

  }

  /**
   * Gcd variant whose offsets come from w and u and whose mask also includes p, the bit count of a
   * ^ b ^ seed XORed with a constant.
   */
  public long gcdMixF(int a, int b) {

    int p = Integer.bitCount(a ^ b ^ seed) ^ 0x2da30746;

    for (int round = 3; round > 0; round--) {

    }

    int z = 0x2da30746 ^ a;

    // Subtraction binds before & 0x1f, so p is arithmetic-shifted by 0..31 places, then z * a is
    // added.
    int u = (p >> (765658950 - (((z | z) ^ z & 0x81) + Integer.rotateRight(z, a & 0x1f)) & 0x1f)) + z * a;

    // z + (z - a) is 2 * z - a.
    int w = z + (z - a);

    long left = Math.abs((long) a) + (w & 0xff) + 1L;

    long right = Math.abs((long) b) + (u & 0xff) + 1L;

    // Euclid's algorithm on the derived operands
    while (true) {

      long prev = left;

      left = right;

      if (left == 0L) {

        // Reads w ^ (rotateLeft(u, 2) + p), sign-extended into the long.
        return prev ^ (w ^ Integer.rotateLeft(u, 2) + p);

      }

      right = prev % left;

    }

  }

  /**
   * Second string hash over the first 64 characters read from last to first, with salt ^ seed as
   * the starting x; a two-bit mode chooses whether w, x or c takes the character's effect.
   */
  public int mixStringWithSeedB(String s, int salt) {

    int x = salt ^ this.seed;

    int bitCount = Integer.bitCount(x);

    int c = 765659622;

    int t = bitCount ^ 0x2da309e6;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(n - 1 - i);

      int z = t + Integer.rotateRight(x, c & 0x1f);

      int h = this.seed;

      int w = z + ((c + h) * 351 + (x + z) * 695);

      // Precedence gives (w - ch) & 3; modes 2 and 3 share the first branch.
      int mode = w - ch & 3;

      if (mode != 0) {

        if (mode != 1) {

          // Reads (c + x) ^ (h + c).
          w = c + x ^ h + c;

        } else {

          x ^= w ^ c;

        }

      } else {

        c ^= (Integer.lowestOneBit(x) ^ w) - (ch + x);

      }

      t = w + (c + w + Integer.rotateRight(w, this.seed & 0x1f));

    }

    // Reads (rotateLeft(c, 17) - t) ^ x.
    return Integer.rotateLeft(c, 17) - t ^ x;

  }

  /**
   * Combines two ints and seed; b enters only through z = a ^ b ^ seed, while a also sets the
   * initial shift and one masked term.
   */
  public int mixPairA(int a, int b) {

    int z = b ^ a ^ seed;

    int t = Integer.reverseBytes(z) ^ 0x2da30705;

    int shift = a & 0x1f;

    // z - z is 0, so w is 0x2da30705 ^ (-rotateRight(765658885, shift)).
    int w = 0x2da30705 ^ z - z - Integer.rotateRight(765658885, shift);

    int rounds = 2;

    // Runs twice; each pass updates either t or w.
    do {

      if ((Integer.lowestOneBit(seed) ^ w) < w) {

        t = (t >>> (seed & 0x1f)) + (t - z);

      } else {

        w -= (Integer.highestOneBit(seed) ^ t) + Integer.rotateRight(w, z & 0x1f);

      }

    } while (--rounds > 0);

    int y = t - z - ((a | w) ^ w & 0x240) - (Integer.rotateLeft(w, t & 0x1f) - (Integer.reverse(w) ^ t));

    int q = (seed | y) ^ y & 0x1d ^ t;

    Integer.rotateRight(y, shift);

    for (int round = 0; round < 4; round++) {

      // Four rounds; each XORs w with its right-shifted copy plus a masked term.
      w ^= (w >>> (y & 0x1f)) + ((w | y) ^ w & 0x127);

    }

    // Reads y ^ (rotateLeft(w, 28) - q).
    return y ^ Integer.rotateLeft(w, 28) - q;

  }

  /**
   * Folds up to 32 longs in array order into one packed long; each long is first collapsed to an
   * int by XORing its upper and lower halves.
   */
  public long foldLongs(long[] values) {

    int h = this.seed;

    int bitCount = Integer.bitCount(h);

    int c = 765659702;

    int t = bitCount ^ 0x2da30a36;

    int count = (values == null ? 0 : Math.min(values.length, 32));

    for (int i = 0; i < count; i++) {

      long v = values[i];

      // v = 0x0000000100000002L folds to 1 ^ 2 = 3; the cast keeps the low 32 bits of the XOR.
      int folded = (int) (v ^ v >>> 32);

      for (int round = 0; round < 2; round++) {

        if (Integer.rotateRight(h, h & 0x1f) < h) {

          h ^= (h + h) * 647;

        } else {

          c -= h >> (this.seed & 0x1f);

        }

      }

      for (int round = 4; round > 0; round--) {

        // Four rounds multiply c by the folded value; with folded = 0 the product vanishes and c
        // becomes c + t.
        c = c * folded + (c + t);

        t -= c ^ h ^ Integer.rotateRight(h, c & 0x1f);

      }

      h = (c + t) * 879 + (Integer.reverse(this.seed) ^ t);

      // c - (c ^ (c & 0x351)) leaves c & 0x351, so c = 0xfff becomes 0x351.
      c -= (c | c) ^ c & 0x351;

    }

    return (long) (Integer.rotateLeft(c, 14) ^ h ^ t) << 32 ^ c & 0xffffffffL;

  }

  /**
   * Produces one character in 32..95 for each of the first 64 characters, taking them from last to
   * first.
   */
  public String scrambleToAsciiE(String s) {

    int h = this.seed;

    int reverse = Integer.reverse(h);

    int c = 765658756;

    int t = reverse ^ 0x2da30684;

    if (s == null) {

      s = "";

    }

    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {

      char ch = s.charAt(n - 1 - i);

      int shift = h & 0x1f;

      int z = c ^ (t + c ^ Integer.rotateRight(t, shift));

      int w;

      if (t - t == 31) {

        w = (t >> shift) - ((this.seed | z) ^ z & 0x1b4);

        z -= Integer.reverseBytes(ch) ^ h;

      } else {

        w = t - (z + t);

      }

      // When h's low five bits are 0 the rotation returns z itself and c becomes 0.
      c = z - Integer.rotateLeft(z, shift);

      int y = w + h * h;

      Integer.bitCount(c);

      for (int round = 0; round < 4; round++) {

        c ^= y - this.seed;

      }

      // Reads y + ((y >>> (seed & 0x1f)) - (reverseBytes(c) ^ y)).
      t = y + ((y >>> (this.seed & 0x1f)) - (Integer.reverseBytes(c) ^ y));

      sb.append((char) (((Integer.rotateLeft(c, 2) + t ^ h) & 0x3f) + 32));

    }

    return sb.toString();

  }

  /**
   * Third grid fold: rows in order, each row's first 16 cells right to left, null rows skipped,
   * result packed into a long.
   */
  public long mixGridC(int[][] grid) {

    int h = this.seed;

    int reverseBytes = Integer.reverseBytes(h);

    int c = 765659483;

    int t = reverseBytes ^ 0x2da3095b;

    int rows = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < rows; i++) {

      int[] row = grid[i];

      if (row != null) {

        int cols = Math.min(row.length, 16);

        for (int j = 0; j < cols; j++) {

          int val = grid[i][cols - 1 - j];

          // (h ^ c) == c holds exactly when h is 0.
          if ((h ^ c) == c) {

            int z = h ^ Integer.rotateLeft(h, this.seed & 0x1f);

            t = (z & 0x18f ^ (z | val)) + c * val;

          } else {

            c += Integer.rotateLeft(h, t & 0x1f);

          }

          int rounds = 4;

          // Declared outside the loop so its last value, seed, is still available for the final h
          // update.
          int sd;

          // Four passes, each XORing c with (c * val) ^ (t * seed).
          do {

            int w = c * val;

            sd = this.seed;

            c ^= w ^ t * sd;

          } while (--rounds > 0);

          c ^= val + c;

          // h becomes t + seed, so this cell reaches h only through t.
          h = t + sd;

        }

      }

    }

    return (long) (Integer.rotateLeft(c, 23) ^ h ^ t) << 32 ^ c & 0xffffffffL;

  }

  /**
   * Copies entries into a new LinkedHashMap under prefix + key + hex tag, as prefixKeysA does,
   * deriving the tag from the key hash and the running c and h.
   */
  public Map<String, String> rehashEntriesB(Map<String, String> map, String prefix) {

    int h = this.seed;

    int c = Integer.reverseBytes(h) ^ 0x2da306f8;

    Map<String, String> out = new LinkedHashMap<String, String>();

    if (map == null) {

      return out;

    }

    if (prefix == null) {

      prefix = "";

    }

    for (Map.Entry<String, String> entry : map.entrySet()) {

      String key = String.valueOf(entry.getKey());

      int kh = key.hashCode();

      int sd = this.seed;

      int z = c + (c - sd);

      // z - (seed + z) is -seed, so w starts as the negated seed whatever c holds.
      int w = z - (sd + z);

      Integer.rotateLeft(w, w & 0x1f);

      Integer.highestOneBit(765658872);

      for (int round = 0; round < 4; round++) {

        // Four rounds of w -= seed * w + (h ^ 0x2da306f8); h does not change inside the loop.
        w -= this.seed * w + (h ^ 0x2da306f8);

      }

      // The bit-reversed key hash enters here, XORed with the same constant used above.
      int y = w - (-1988599728 - (Integer.reverse(kh) ^ 0x2da306f8));

      c = y + (y ^ h ^ y * h);

      h += (this.seed + c) * 223 ^ (c ^ 0x2da306f8);

      // The tag is (rotateLeft(765658872, 28) - c) ^ h written in lowercase hex.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(765658872, 28) - c ^ h),
          String.valueOf(entry.getValue()));

    }

    return out;

  }

  /**
   * Combines a, b and seed; a two-bit mode from z and a picks one of several settings of c or, in
   * mode 1, rewrites z.
   */
  public int mixPairB(int a, int b) {

    int z = b ^ a ^ this.seed;

    int reverseBytes = Integer.reverseBytes(z);

    int c = 765659173;

    int t = reverseBytes ^ 0x2da30825;

    // Takes (z | a) ^ (z & 0x31), then its low two bits, giving 0 to 3.
    int mode = ((z | a) ^ z & 0x31) & 3;

    if (mode != 0) {

      if (mode != 1) {

        if (mode != 2) {

          if (mode != 3) {

            c = 0x2da30825 ^ ((a | t) ^ t & 0xe3);

          } else {

            // Simplifies to (z + z) * 15 - t.
            c = 765659173 - (765659173 + t - (z + z) * 15);

          }

        } else {

          c = 765659173 + ((a + z) * 763 + (this.seed ^ 0x2da30825));

        }

      } else {

        z = ((t | 0x2da30825) ^ t & 0x2ab) + (765659173 >>> (a & 0x1f));

      }

    } else {

      c = Integer.rotateLeft(765659173, a & 0x1f);

    }

    int zero = z - z;

    int h = this.seed;

    // zero is 0, so p reads (-((c | h) ^ (c & 0x2f1))) ^ c.
    int p = zero - ((c | h) ^ c & 0x2f1) ^ c;

    int q = p + t * p;

    int w = t ^ q + t - ((h | t) ^ t & 0x39b);

    int y = (z + q) * 191;

    for (int round = 2; round > 0; round--) {

      w -= Integer.rotateRight(w, this.seed & 0x1f);

      q -= (Integer.highestOneBit(w) ^ y) - (this.seed + y);

    }

    int u = w ^ (y ^ w) + (this.seed + w) * 261;

    // Reads (rotateLeft(q, 5) + u) ^ y.
    return Integer.rotateLeft(q, 5) + u ^ y;

  }

  /**
   * Buckets up to the first 32 values into 9 keys 0..8 and stores v ^ key. h is never reassigned,
   * so it stays equal to seed, and c evolves from seed alone; the bucket index and key therefore
   * follow position, not the value.
   */
  public Map<Integer, List<Integer>> bucketIntsMod9(int[] values) {

    int h = this.seed;

    Integer.reverseBytes(h);

    int count = (values == null ? 0 : Math.min(values.length, 32));

    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    int c = 765659498;

    for (int i = 0; i < count; i++) {

      int v = values[i];

      Integer.rotateLeft(c, this.seed & 0x1f);

      Integer.reverseBytes(h);

      for (int round = 0; round < 3; round++) {

        // Three rounds of c ^= seed * c.
        c ^= this.seed * c;

      }

      c ^= (c | c) ^ c & 0xe8 ^ Integer.rotateRight(h, h & 0x1f);

      Integer.rotateLeft(h, v & 0x1f);

      int key = c - this.seed;

      // Sign bit cleared before % 9, giving a key from 0 to 8.
      int idx = ((Integer.rotateLeft(c, 11) + key ^ h) & 0x7fffffff) % 9;

      List<Integer> bucket = out.get(idx);

      if (bucket == null) {

        bucket = new ArrayList<Integer>();

        out.put(idx, bucket);

      }

      bucket.add(Integer.valueOf(v ^ key));

    }

    return out;

  }

  /**
   * Copies entries into a new LinkedHashMap under prefix + key + hex tag; per entry, c absorbs the
   * key hash and h is rebuilt from itself and a shift.
   */
  public Map<String, String> rehashEntriesC(Map<String, String> map, String prefix) {

    int h = this.seed;

    int c = Integer.reverse(h) ^ 0x2da30a3d;

    Map<String, String> result = new LinkedHashMap<String, String>();

    if (map == null) {

      return result;

    }

    if (prefix == null) {

      prefix = "";

    }

    for (Map.Entry<String, String> entry : map.entrySet()) {

      String key = String.valueOf(entry.getKey());

      int code = key.hashCode();

      // h << (code & 0x1f) shifts by the key hash's low five bits.
      int z = c - (h << (code & 0x1f)) - (Integer.reverse(765659709) ^ h);

      int shift = h & 0x1f;

      // Tests h >>> (h & 0x1f) against 4; h = 8 shifts by 8 and gives 0, so the first branch runs.
      if (h >>> shift != 4) {

        c = z ^ (code + h) * 729;

      } else {

        c = z + (h - 1 + ((z | 0x2da30a3d) ^ z & 0x79));

      }

      // (h & 0x37d) ^ h clears the 0x37d bits of h, then the constant shifted right by h's low
      // five bits is subtracted.
      h = (h & 0x37d ^ (h | h)) - (765659709 >> shift);

      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(765659709, 14) + c ^ h),
          String.valueOf(entry.getValue()));

    }

    return result;

  }

}
