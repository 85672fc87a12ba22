/*
 * Deterministic scrambling routines keyed by the public seed field. Each method starts its own
 * local registers from seed and fixed constants, then walks its input, folding each element in
 * with shifts, rotations, multiplications and XORs. Strings are capped at 64 characters, arrays at
 * 32 elements and matrices at 16 by 16 cells. Results come back as ints, as longs packed from two
 * 32-bit words, as text pieces, as printable fingerprints, as hex-suffixed map keys, or as bucket
 * counts. The methods share no state except seed, which they only read, so calls may run in any
 * order; mixWithHelper is the one method that also calls into HashMixer7.
 */
package app.hash17;

import app.hash41.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
  /**
   * Every method reads this value afresh on each call and none of them assigns it. Reassigning it
   * from outside changes all later results but leaves values already returned as they were.
   */
  public int seed = 17264;
  public final long salt;

  public HashMixer2() {
    salt = 680410234L;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, deciding after each appended character
   * whether to close the current piece. Joining the returned pieces gives back that prefix
   * exactly, and null or empty input yields an empty array.
   */
  public String[] splitByHash(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 680411096;
    int mix = reversed ^ 0x288e3fd8;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      state += (mix + seed) * 343;
      // Java applies * and + before &, & before ^, and ^ before |, so this reads (state | ch) ^
      // (state & 0x35c) ^ ((acc + ch) * 843).
      int t = (state | ch) ^ state & 0x35c ^ (acc + ch) * 843;
      int u = acc ^ (state >>> (t & 0x1f)) - (t ^ acc);
      mix = t + (t + ch) * 757;

      // The test compares the wrapped sum u + mix with mix, so overflow can change its outcome.
      // When it holds u becomes zero; otherwise state is rebuilt from u, and a later round sees
      // that new state.
      for (int k = 0; k < 4; k++) {
        if (u + mix <= mix) {
          u = state - state;
        } else {
          state = (u << (mix & 0x1f)) - ((u | k) ^ u & 0x375);
        }
      }
      // Addition binds before ^, so this is u ^ ((u >> shift) + seed * u), with the shift taken
      // from the low five bits of state.
      acc = u ^ (u >> (state & 0x1f)) + seed * u;
      chunk.append(ch);

      // A piece is closed when the low three bits of the mixed word are all zero; the builder is
      // then replaced so the next character starts a new piece.
      if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 7) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Flushes the unfinished tail so no character is dropped; if a piece was closed on the last
    // character the builder is empty and nothing extra is added.
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Derives registers a, b and c from x, y and seed, then runs Euclid's algorithm on |x| and |y|,
   * each raised by a low byte of a register plus one. The resulting divisor is XORed with a final
   * mix of the registers.
   */
  public long gcdMix(int x, int y) {
    int merged = x ^ y ^ seed;
    int bits = Integer.bitCount(merged);
    int b = bits + ((bits ^ 0x288e3ef5) + 680410869);
    int d = 0x288e3ef5 ^ (Integer.reverse(680410869) ^ merged) + 680410289;
    int c = d & 0xe9 ^ (d | d) ^ Integer.rotateRight(b, x & 0x1f);
    int a = merged + (b ^ c);

    for (int i = 0; i < 2; i++) {
      c += seed;
      // highestOneBit(b) ^ b is b with its top set bit cleared, so subtracting it leaves only that
      // top bit. Example: b = 11 becomes 11 - 3 = 8, and the second pass leaves 8 unchanged.
      b -= Integer.highestOneBit(b) ^ b;
    }

    // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648 instead of
    // overflowing, and the + 1 keeps both operands at least 1, so q starts nonzero. Example: x =
    // 4, y = 6 with low bytes 1 and 3 gives p = 6 and q = 10, and the loop ends at p = 2.
    long p = Math.abs((long)x) + (a & 0xFF) + 1L;
    long q = Math.abs((long)y) + (c & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (q != 0) {
      long t = p % q;
      p = q;
      q = t;
    }
    // The int expression is sign-extended to long before the XOR with p, so a negative mix sets
    // all 32 high bits of the result.
    return p ^ (a ^ Integer.rotateLeft(c, 12) - b);
  }

  /**
   * Leaves arr untouched: it maps each of the first 32 values through the mixing registers into a
   * new array, then insertion-sorts those derived values. The order is ascending unless descending
   * is true.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 680411014;
    int mix = reversed ^ 0x288e3f86;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc + ((mix + mix) * 41 + (mix + state) * 829);
      mix -= (t ^ seed) - (state ^ seed);
      Integer.lowestOneBit(seed);
      for (int k = 0; k < 4; k++) {
        mix = Integer.bitCount(seed) ^ state;
      }
      // The element enters the state only here, as v * state; * and + bind before ^, giving state
      // ^ ((v * state) ^ (t + t)).
      state ^= v * state ^ t + t;
      acc = t - (seed ^ state ^ mix << (state & 0x1f));
      out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
    }
    // Insertion sort: each key moves left past larger entries, or past smaller ones when
    // descending. The strict comparison keeps equal values in their existing order, and j + 1 is
    // the slot just after the first entry that did not move. Example, ascending [5, 2, 9]: key 2
    // shifts 5 right, giving [2, 5, 9], and key 9 stops at once.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cmp = descending ? (out[j] < key) : (out[j] > key);
        if (!cmp) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters from the last one of that prefix back to the first, with salt2
   * folded into the starting base; the int result combines the final p, q and base.
   */
  public int hashText(String input, int salt2) {
    int base = salt2 ^ seed;
    int swapped = Integer.reverseBytes(base);
    int p = 680411164;
    int q = swapped ^ 0x288e401c;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      // For a 70-character input limit is 64, so this reads index 63 down to 0, and characters
      // past the prefix never contribute.
      char ch = safe.charAt(limit - 1 - i);
      // Multiplication binds before &, so mode is the low two bits of base * ch. Mode 0 rotates q
      // into itself, mode 1 skips both updates, and modes 2 and 3 stir p with base * q.
      int mode = base * ch & 3;
      if (mode == 0) {
        q ^= Integer.rotateRight(q, q & 0x1f);
      } else if (mode != 1) {
        p ^= base * q;
      }
      int t = p * ch;
      int u = (p | p) ^ p & 0x12b;
      int w = u + (p >>> (seed & 0x1f));
      q -= t - ((w | ch) ^ w & 0x13a);
      base = w - (q >> (q & 0x1f));
      p = q + seed;
    }
    return Integer.rotateLeft(p, 19) + q ^ base;
  }

  /**
   * Returns one long per element of the capped input, each the running XOR of every packed word so
   * far. So out[i] depends on elements 0 through i, and the last entry covers the whole prefix.
   */
  public long[] hashIntsWide(int[] vals) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 680411022;
    int mix = swapped ^ 0x288e3f8e;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      for (int k = 0; k < 2; k++) {
        state += seed + state ^ acc - state;
      }
      int t = mix + (state - state - (state ^ state));
      int u = t + (t + seed) * 807;
      int mode = u >> (acc & 0x1f) & 3;
      if (mode == 0) {
        u -= state * v;
      } else if (mode != 1) {
        Integer.reverse(seed);
      }
      state = acc + u ^ (Integer.lowestOneBit(seed) ^ u);
      acc ^= acc - v ^ u - v;
      mix = u + (((seed | u) ^ u & 0x308) + (state + state));
      // Shifts one mixed int into the high half and XORs the zero-extended acc into the low half;
      // without the 0xffffffffL mask a negative acc would sign-extend and flip the high half.
      total ^= (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Walks the first 64 characters forward and closes a piece whenever bit 0 of the final mixed
   * word is zero. It returns the list itself, and concatenating it restores that prefix.
   */
  public List<String> chunkText(String input) {
    int reversed = Integer.reverse(seed);
    int acc = 680410510;
    int mix = reversed ^ 0x288e3d8e;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      int t = (seed + mix) * 673;
      // When acc ^ mix equals the freshly computed t, both t and acc are rebuilt from mix;
      // otherwise only mix absorbs t.
      if ((acc ^ mix) == t) {
        t -= acc + t;
        acc = Integer.rotateLeft(mix, t & 0x1f);
      } else {
        mix = (mix | t) ^ t & 0x384;
      }
      // The shift distance is the character's low five bits, so characters that differ only above
      // bit 4 shift t by the same amount here.
      int u = t + (t >> (ch & 0x1f));
      mix = acc - mix - (mix - mix);
      acc ^= (Integer.reverse(mix) ^ u) + (Integer.bitCount(u) ^ u);
      buf.append(ch);
      if ((1 & (u ^ Integer.rotateLeft(acc, 1) - mix)) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks;
  }

  /**
   * Folds two ints and seed into one int. The first branch test uses only seed and constants, so
   * for a given seed every call takes the same branch.
   */
  public int combine(int x, int y) {
    int merged = y ^ x ^ seed;
    int swapped = Integer.reverseBytes(merged) ^ 0x288e3f50;
    int p;
    if (((seed | 0x288e3f50) ^ 0x150) <= 680410960) {
      Integer.lowestOneBit(680410960);
      p = Integer.lowestOneBit(x) ^ swapped;
    } else {
      p = merged - swapped + swapped;
    }
    int rotated = Integer.rotateRight(p, seed & 0x1f);
    int q = p - (Integer.rotateLeft(rotated, p & 0x1f) + (Integer.reverse(p) ^ merged));
    int r = merged ^ q * merged;
    // Chooses whether r or rotated is adjusted before the final combination; the product wraps
    // modulo 2^32, so the test applies to the wrapped value.
    if ((r + rotated) * 583 == r) {
      r -= Integer.lowestOneBit(r) ^ rotated;
    } else {
      rotated ^= (rotated | r) ^ rotated & 0x144 ^ (r ^ 1);
    }
    return r ^ Integer.rotateLeft(rotated, 19) + q;
  }

  /**
   * Splits the first 64 characters read back to front, so each piece holds characters in reverse
   * order and the first piece comes from the end of the prefix. Example: "abc" with a cut after
   * every character gives {"c", "b", "a"}, and with no cuts gives {"cba"}.
   */
  public String[] splitByMix(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 680411141;
    int mix = reversed ^ 0x288e4005;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(len - 1 - i);
      int t;
      if (seed * acc == 19) {
        t = state - (state >>> (mix & 0x1f));
        mix += acc - t + (mix + t);
      } else {
        t = state ^ (state + mix ^ ((acc | acc) ^ acc & 0x143));
      }
      acc ^= acc + ch;
      int zero = mix ^ mix;
      state = t + zero;
      // The selector is state rotated right by the character's low five bits and masked to two
      // bits, so one state value can pick different cases for different characters.
      switch (Integer.rotateRight(state, ch & 0x1f) & 3) {
        case 0: mix ^= (mix + mix) * 973 ^ state * state; break;
        case 1: state += (Integer.bitCount(seed) ^ mix) - zero; break;
        case 2: mix += (seed + state) * 727; break;
        case 3: acc ^= (acc ^ ch) + (Integer.reverseBytes(state) ^ state); break;
        default: state ^= (Integer.lowestOneBit(seed) ^ state) - (acc >> (state & 0x1f));
      }
      mix ^= (Integer.highestOneBit(mix) ^ state) - (mix - mix);
      buf.append(ch);
      // & 4 keeps only bit 2, so cut is either 0 or 4, and a piece closes whenever that single bit
      // is clear.
      int cut = (Integer.rotateLeft(acc, 8) - mix ^ state) & 4;
      if (cut == 0) {
        res.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) res.add(buf.toString());
    return res.toArray(new String[res.size()]);
  }

  /**
   * Applies a fixed chain of reversals, rotations and multiplications to seed ^ k with no loop, so
   * the same k and seed always give the same int.
   */
  public int mixOnce(int k) {
    int merged = seed ^ k;
    int r = Integer.reverse(merged) ^ 0x288e3f03;
    int s = (Integer.bitCount(merged) ^ r) + Integer.rotateLeft(r, 3);
    int t = (s | k) ^ s & 0xfb ^ 0x288e3f03;
    int u = Integer.rotateRight(t, k & 0x1f) ^ t;
    int w = (Integer.reverseBytes(u) ^ u) + (u ^ Integer.lowestOneBit(u));
    // Precedence splits the return at the ^. The left side is merged - ((u ^ s) + s + s) + (w >>>
    // shift), and the right side is rotateLeft(w, 22) + (w * s - (s << shift)).
    return merged - ((u ^ s) + (s + s)) + (w >>> (seed & 0x1f))
        ^ Integer.rotateLeft(w, 22) + (w * s - (s << (s & 0x1f)));
  }

  /**
   * Builds p, q and r from x, y and seed in two conditional rounds, then XORs the gcd of two
   * positive operands with a mix of q and r.
   */
  public long mixLong(int x, int y) {
    int merged = x ^ y ^ seed;
    int p = (Integer.reverseBytes(merged) ^ 0x288e3c9d) - (merged * merged - (merged - x));
    int q = merged + (p + merged ^ p + 680410269);

    for (int round = 2; round > 0; round--) {
      if (Integer.rotateLeft(p, round & 0x1f) >= 680410269) {
        q ^= seed * 680410269;
      } else {
        p += p + q - 680410249;
      }
    }
    int r = p + ((p + x) * 421 - (680410269 + q) * 679);

    long k1 = Math.abs((long)x) + (q & 0xFF) + 1L;
    // This operand gets a fixed offset instead of a register byte: y = 0 gives k2 = 158, and y =
    // -10 gives 168.
    long k2 = Math.abs((long)y) + 157 + 1L;
    while (k2 != 0) {
      long t = k1 % k2;
      k1 = k2;
      k2 = t;
    }
    return k1 ^ (q ^ Integer.rotateLeft(680410269, 10) - r);
  }

  /**
   * Produces min(max(len, 0), 64) longs, so a negative len gives an empty list and any len above
   * 64 gives 64 entries. len also seeds z, so it affects every value and not just the count.
   */
  public List<Long> sequence(int len) {
    int z = seed ^ len;
    int t = Integer.bitCount(z) ^ 0x288e3f2b;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int u = z + (z - z ^ t + 680410923);
      z = u - (u >>> (seed & 0x1f));
      // n - 1 - i counts down from n - 1 to 0, tying each step to its distance from the end of the
      // series.
      t = t >>> (t & 0x1f) ^ ((n - 1 - i | 0x288e3f2b) ^ 0x300);
      for (int k = 0; k < 3; k++) {
        z += z * t;
        t += ((seed | 0x288e3f2b) ^ 0x120) - (680410923 + k) * 981;
      }
      // Only the high 32 bits carry the mix; the low half is the literal masked to 32 bits,
      // identical in every entry.
      long val = (long) (Integer.rotateLeft(680410923, 22) ^ z ^ t) << 32 ^ 680410923 & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
   * the running registers, and whose values are the originals as strings. A null prefix counts as
   * empty, and String.valueOf turns null keys or values into the text "null".
   */
  public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 680411138;
    int mix = swapped ^ 0x288e4002;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      switch (state - state & 3) {
        case 0: mix *= mix; break;
        case 1: acc += mix + mix ^ Integer.rotateRight(mix, mix & 0x1f); break;
        default: state += state >> (hk & 0x1f);
      }
      acc += (acc + state) * 293 - (state - acc);
      Integer.rotateRight(acc, hk & 0x1f);
      state = (Integer.bitCount(mix) ^ mix) + (mix + mix);
      int h = Integer.rotateLeft(acc, 1) ^ state ^ mix;
      // Each suffix depends on how many entries came before, so the input map's iteration order
      // matters. If two generated keys coincide, the later put replaces the earlier value and the
      // output has fewer entries.
      out.put(p + key + Integer.toHexString(h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Running digest over the first 32 ints: h accumulates by XOR, and out[i] records h after
   * element i. A null or empty array gives a zero-length result.
   */
  public long[] digestInts(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 680410309;
    int mix = reversed ^ 0x288e3cc5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long h = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Two passes, with k = 2 then k = 1. The test compares acc shifted by seed's low five bits
      // with k - 1, so whether state or mix changes depends on seed and the current acc.
      for (int k = 2; k > 0; k--) {
        if (acc >> (seed & 0x1f) <= k - 1) state = (mix | mix) ^ mix & 0x389;
        else mix -= (Integer.reverse(acc) ^ acc) + Integer.rotateLeft(mix, acc & 0x1f);
      }
      int t = state + state ^ Integer.rotateLeft(mix, state & 0x1f);
      state += state * state + (state - t);
      int u = mix - v + (mix - mix);
      mix = u ^ v + u;
      acc = (t + state) * 897 + seed * mix;
      h ^= (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = h;
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to one long. Each value is folded to an int first, and the result packs
   * a mix of acc, state and mix in the high half with acc in the low half.
   */
  public long digestLongs(long[] vals) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 680410908;
    int mix = swapped ^ 0x288e3f1c;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long vv = vals[i];
      // XOR of the upper and lower halves, as Long.hashCode folds a long; for example
      // 0x0000000100000002L becomes 3.
      int v = (int)(vv ^ (vv >>> 32));
      int t = state * state - (acc >>> (acc & 0x1f));
      int u = t ^ (Integer.highestOneBit(v) ^ acc ^ state >> (t & 0x1f));
      if (((u | acc) ^ u & 0x2c9) <= v) {
        state = acc * u;
        acc += v + state;
      } else {
        u ^= state - acc + (seed + u) * 727;
      }
      for (int k = 1; k > 0; k--) {
        state = Integer.rotateLeft(state + (u + acc), acc & 0x1f);
      }
      mix = acc + acc - ((state | state) ^ state & 0x35d) + u;
    }
    return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns fifteen counters. Each of the first 64 characters picks one bucket from the mixed
   * registers and adds a weight of 1 to 4 from the low two bits of mix, so the counts total
   * between len and 4 * len.
   */
  public int[] bucketize(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 680410491;
    int mix = bits ^ 0x288e3d7b;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < len; i++) {
      // The loop below assigns state from each slot in turn, so afterwards state equals pair[1] ^
      // mix.
      int[] pair = new int[2];
      char ch = safe.charAt(i);
      int shift = ch & 0x1f;
      int t = (acc ^ seed) - (state >>> shift);
      mix -= seed + t;
      state -= Integer.rotateRight(mix, shift) - (mix + ch) * 539;
      pair[0] = ch * state;
      pair[1] = state - t;
      for (int k = 0; k < 2; k++) {
        state = pair[k] ^ mix;
      }
      acc = t ^ seed * mix;
      // Clearing the sign bit before % 15 keeps the bucket in 0..14. For example, -1 becomes
      // 2147483647, and 2147483647 % 15 = 7.
      int bucket = ((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 15;
      counts[bucket] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Three conditional rounds either stir base with x or adjust p. The method then derives s, t, u
   * and w and XORs the gcd of two positive operands built from x, y, base and u with a mix of
   * base, u and w.
   */
  public long mixModulo(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base);
    int p = 680410713;
    int q = bits ^ 0x288e3e59;
    int r = q + (q + q + Integer.rotateLeft(680410713, q & 0x1f));
    for (int i = 3; i > 0; i--) {
      if ((r ^ p) != i - 1) {
        base ^= base + x;
      } else {
        p -= (p << (base & 0x1f)) - (Integer.reverse(i - 1) ^ r);
      }
    }
    int s = p - (base >>> (seed & 0x1f) ^ (p ^ seed));
    int t = r + Integer.rotateLeft(s, r & 0x1f);
    int u = s - (seed + base ^ base - x);
    int w = t + (base + u) * 629;

    long k1 = Math.abs((long)x) + (base & 0xFF) + 1L;
    long k2 = Math.abs((long)y) + (u & 0xFF) + 1L;
    while (k2 != 0) {
      long tmp = k1 % k2;
      k1 = k2;
      k2 = tmp;
    }
    return k1 ^ (base ^ Integer.rotateLeft(u, 30) - w);
  }

  public long fold(long[] data) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x288e3f2c;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads the first min(length, 32) elements from last to first; for 40 elements it starts at
      // index 31 and never reads index 32 or above.
      long v = data[n - 1 - i];
      int iv = (int)(v ^ (v >>> 32));
      int twice = state + state;
      acc += acc * 680410924 - twice * 7;
      int t = Integer.rotateLeft(680410924, state & 0x1f) + twice;
      // Picks one of four updates: case 2 changes acc, the others change t, and all of them feed
      // the state assignment below.
      switch ((t ^ 0x288e3f2c) & 3) {
        case 0: t ^= t >>> (t & 0x1f); break;
        case 1: t ^= t + t ^ (680410924 + acc) * 281; break;
        case 2: acc ^= Integer.reverseBytes(680410924) ^ t ^ (Integer.reverse(acc) ^ 0x288e3f2c); break;
        case 3: t -= 680410924 + t; break;
        default: acc += (0x288e3f2c ^ iv) - Integer.rotateRight(acc, seed & 0x1f);
      }
      state = (t ^ ((0x288e3f2c | acc) ^ 0x128) + (acc >>> (iv & 0x1f))) - iv;
    }
    // The low half is the same for every input; only the high half, (rotateLeft(literal, 15) -
    // acc) ^ state, reflects the data.
    return (long) (Integer.rotateLeft(680410924, 15) - acc ^ state) << 32 ^ 680410924 & 0xffffffffL;
  }

  /**
   * Digests at most 16 rows of at most 16 cells each, reading each row from its last kept cell to
   * its first. Null rows are skipped and add nothing, and rows may have different lengths.
   */
  public long digestMatrix(int[][] mat) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 680410671;
    int mix = bits ^ 0x288e3e2f;
    int n = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = mat[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          int v = row[len - 1 - j];
          // mix * seed & 3 selects one of four updates: doubling state less seed, resetting acc
          // from shifted state, or one of two acc subtractions chosen by t != 2.
          int t = mix * seed & 3;
          if (t == 0) state += state - seed;
          else if (t == 1) acc = state << (state & 0x1f);
          else acc -= t != 2 ? (Integer.reverseBytes(v) ^ mix) + (acc + acc) * 167 : acc >> (seed & 0x1f);
          state += Integer.lowestOneBit(v) ^ mix;
          mix ^= mix - mix;
          acc ^= state - v;
          for (int k = 2; k > 0; k--) {
            if ((acc + state) * 121 == k - 1) {
              state ^= Integer.rotateLeft(acc, mix & 0x1f);
            } else {
              mix += ((state | acc) ^ state & 0x97) - (acc + acc);
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Reads the first 64 characters back to front, so the pieces hold reversed text, and closes a
   * piece when the low three bits of the final mixed word are zero.
   */
  public String[] splitByCount(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 680411100;
    int mix = bits ^ 0x288e3fdc;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(len - 1 - i);
      // acc - acc is always zero, so the first branch runs exactly when mix is zero or negative.
      if (acc - acc >= mix) state ^= state * state;
      else mix += mix >>> (mix & 0x1f);
      for (int k = 3; k > 0; k--) {
        if (acc >>> (state & 0x1f) != state) acc += Integer.rotateRight(mix, acc & 0x1f);
        else state -= mix >> (k - 1 & 0x1f);
      }
      state -= (Integer.lowestOneBit(ch) ^ mix) - (mix >> (state & 0x1f));
      mix -= Integer.reverse(state) ^ state;
      acc = mix - acc;
      cur.append(ch);
      int s = (Integer.rotateLeft(acc, 3) ^ state ^ mix) & 7;
      if (s == 0) {
        res.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) res.add(cur.toString());
    return res.toArray(new String[res.size()]);
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has exactly
   * min(length, 64) characters. Each value is six bits of the mixed registers (0 to 63) plus 32,
   * so only characters from space (32) to underscore (95) appear.
   */
  public String fingerprint(String input) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 680410642;
    int mix = swapped ^ 0x288e3e12;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      int t = acc - (Integer.lowestOneBit(mix) ^ mix);
      mix += state - mix;
      for (int k = 0; k < 3; k++) {
        mix = t - t - (mix - mix);
      }
      acc = (t ^ (Integer.highestOneBit(t) ^ t)) + (state >> (ch & 0x1f));
      int v = (Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x3f;
      out.append((char)(v + 32));
    }
    return out.toString();
  }

  /**
   * Reads the first 64 characters backwards and threads salt2 ^ seed through base; h and base
   * change together for each character and are XORed with a rotated literal at the end.
   */
  public int hashWithSeed(String input, int salt2) {
    int base = salt2 ^ seed;
    int h = Integer.reverseBytes(base) ^ 0x288e3fac;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(len - 1 - i);
      int t = ((h | 0x288e3fac) ^ 0x32c) + (base ^ 0x288e3fac);
      h = t + ((t | base) ^ t & 0x18d);
      // terms is built from base before the two subtraction rounds, so both rounds use values
      // taken before base changes.
      int[] terms = {base - seed, (0x288e3fac | base) ^ 0x120};
      for (int k = 0; k < 2; k++) {
        base -= (terms[k] + base) * 935;
      }
      int u = base ^ base + h;
      // The character enters only at the end, through ^ ch, which binds after the sum.
      base = u + (h * u - Integer.rotateLeft(h, seed & 0x1f)) ^ ch;
    }
    return Integer.rotateLeft(680411052, 3) ^ base ^ h;
  }

  /**
   * Reduces up to 32 longs, each folded to an int as in digestLongs, into one packed long whose
   * low half is acc.
   */
  public long digestLongArray(long[] vals) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 680410277;
    int mix = swapped ^ 0x288e3ca5;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int iv = (int)(v ^ (v >>> 32));
      int t = acc ^ state + seed - (Integer.reverseBytes(seed) ^ acc);
      // mix ^ (lowestOneBit(iv) ^ mix) cancels mix, leaving the lowest set bit of iv, or 0 when iv
      // is 0; iv = 12 gives 4.
      mix ^= Integer.lowestOneBit(iv) ^ mix;
      if (((mix | state) ^ mix & 0x2b5) != 0) {
        mix += seed * state;
      } else {
        t ^= mix - mix - (Integer.lowestOneBit(mix) ^ mix);
      }
      state -= (iv + t) * 151 + (state << (state & 0x1f));
      acc = t ^ ((t | t) ^ t & 0x29c);
    }
    return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups up to 32 values into buckets 0 to 4 of a TreeMap, so iteration yields buckets in
   * ascending order and only buckets that received a value appear. Each list stores v ^ mix, not
   * v, and keeps input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 680411218;
    int mix = reversed ^ 0x288e4052;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if ((Integer.lowestOneBit(v) ^ mix) <= mix) {
        state ^= state * mix;
      } else {
        state = (state + acc) * 379 + seed * mix;
      }
      int rotated = Integer.rotateRight(mix, seed & 0x1f);
      int t = Integer.bitCount(seed) ^ state;
      for (int j = 3; j > 0; j--) {
        t = t - (t >>> (v & 0x1f)) - (seed + state);
      }
      acc = rotated - (state ^ rotated ^ t + v);
      mix = t + (t >>> (t & 0x1f));
      // Masking with 0x7FFFFFFF drops the sign, so % 5 gives 0..4.
      int bucket = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7FFFFFFF) % 5;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return m;
  }

  /**
   * Combines x, y and seed into one int. shift comes from x's low five bits, so x affects both the
   * merged value and the rotation distances.
   */
  public int mixPair(int x, int y) {
    int merged = y ^ x ^ seed;
    int p = Integer.reverse(merged) ^ 0x288e3e9f ^ merged + 680410783;
    int q = Integer.reverse(seed) ^ 0x288e3e9f;
    int shift = x & 0x1f;
    int r = p + (q + Integer.rotateRight(merged, shift));
    int s = 680410783 - ((seed | merged) ^ merged & 0x3b5) + Integer.rotateLeft(r, shift);
    for (int k = 0; k < 4; k++) {
      // s does not change inside this loop, so merged grows by four times s >> (seed & 0x1f).
      merged += s >> (seed & 0x1f);
      r ^= Integer.rotateLeft(s, s & 0x1f);
    }
    return Integer.rotateLeft(s, 19) + r ^ merged;
  }

  /**
   * Same output shape as prefixEntries: prefix + key + hex suffix mapped to the value as a string.
   * The suffix comes from registers updated once per entry, so it depends on the entry's position
   * and on seed.
   */
  public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 680410744;
    int mix = swapped ^ 0x288e3e78;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      acc -= mix ^ state;
      int t = state + (Integer.lowestOneBit(state) ^ acc);
      for (int k = 0; k < 4; k++) {
        int u = mix ^ Integer.rotateRight(mix, acc & 0x1f) + (t + acc);
        mix = u ^ (u + acc) * 215;
      }
      state = t - ((acc | acc) ^ acc & 0x258) - seed * acc;
      int h = Integer.rotateLeft(acc, 16) ^ state ^ mix;
      out.put(p + key + Integer.toHexString(h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts derived keys. Each of the first 32 strings is trimmed (null becomes empty) and given a
   * hex suffix of 0 to 1f, and repeated derived keys share one counter. Result order follows first
   * appearance.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int swapped = Integer.reverseBytes(seed);
    int acc = 680410566;
    int mix = swapped ^ 0x288e3dc6;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String raw = keys[i];
      if (raw != null) {
        raw.hashCode();
      }
      int shift = acc & 0x1f;
      int shifted = acc >> shift;
      int t = acc ^ Integer.highestOneBit(acc) ^ shifted;
      int u = mix >>> shift;
      for (int k = 2; k > 0; k--) {
        if ((mix + t) * 691 < u) {
          t *= u;
        } else {
          u -= mix + k - (Integer.bitCount(k) ^ t);
        }
      }
      int w = u - (t >>> (u & 0x1f));
      Integer.reverse(w);
      for (int k = 0; k < 3; k++) {
        mix -= w * t;
      }
      acc = w + (w + w) * 523;
      // & 0x1f keeps the suffix in 0..31, printed as one or two lowercase hex digits (26 prints as
      // "1a"). Because the suffix length varies, "x1" plus "a" and "x" plus "1a" both give "x1a".
      String k2 = (raw == null ? "" : raw.trim()) + Integer.toHexString((t ^ Integer.rotateLeft(acc, 2) + mix) & 0x1f);
      Integer cur = out.get(k2);
      out.put(k2, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Same counting scheme, but the string's hashCode (0 for null) sets the rotation distances, so
   * the suffix depends on the key's content as well as on earlier keys.
   */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int state = seed;
    int acc = 0x288e3fd7 ^ Integer.reverse(state);
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int code = (keys[i] == null) ? 0 : keys[i].hashCode();
      for (int k = 3; k > 0; k--) {
        int t = Integer.rotateLeft(acc, code & 0x1f) ^ acc * state;
        acc = t - (t ^ state);
      }
      Integer.bitCount(acc);
      int u = ((seed | state) ^ state & 0x294) - (state + acc) * 477;
      int w = u - Integer.rotateRight(u, code & 0x1f);
      String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(w, 28) ^ state ^ acc) & 0x1f);
      Integer v = res.get(key);
      res.put(key, (v == null) ? 1 : v + 1);
    }
    return res;
  }

  public Map<String, Integer> countMixedKeys(String[] keys) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 680411059;
    int mix = reversed ^ 0x288e3fb3;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int code = (keys[i] == null) ? 0 : keys[i].hashCode();
      int t = acc - (state + state);
      for (int k = 4; k > 0; k--) {
        int u = (t ^ seed) + (state >>> (code & 0x1f));
        t = u ^ u << (mix & 0x1f);
      }

      // The hash code sets both the shift in the four rounds above and this rotation of t, so keys
      // differing only in their hash code's low five bits share those distances.
      state = (state ^ (t >>> (seed & 0x1f)) + (seed + t) * 473) - mix + Integer.rotateRight(t, code & 0x1f);
      mix = (mix ^ Integer.highestOneBit(t)) - (code ^ t);
      acc = t * t + Integer.rotateRight(state, t & 0x1f);
      for (int k = 2; k > 0; k--) {
        // This is a signed test, so any negative acc ^ k also takes the first branch.
        if ((acc ^ k) < 5) {
          acc ^= state;
        } else {
          mix -= (state + acc) * 967;
        }
      }
      String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x1f);
      Integer v = res.get(key);
      res.put(key, (v == null) ? 1 : v + 1);
    }
    return res;
  }

  /**
   * Same length clamp as sequence, up to 64 longs. Here the low half of each value is acc, so both
   * halves vary, and Integer.reverse(i) mixes in the step index.
   */
  public List<Long> generateSeries(int len) {
    int z = seed ^ len;
    int reversed = Integer.reverse(z);
    int acc = 680411137;
    int mix = reversed ^ 0x288e4001;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int t = acc + acc + ((seed | mix) ^ mix & 0x2be);
      for (int k = 0; k < 3; k++) {
        z = ((mix | z) ^ mix & 0x1c6) - (z & 0x14c ^ (seed | z));
        mix ^= t;
      }
      int rotated = Integer.rotateRight(t, z & 0x1f);
      acc = (mix + mix) * 563 - rotated * rotated;
      mix ^= (Integer.reverse(i) ^ z) + (z + mix) * 171;
      long val = (long) (Integer.rotateLeft(acc, 17) - mix ^ z) << 32 ^ acc & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Two data-dependent rounds shape p and q, and four more may reduce p. The gcd of |x| + (s &
   * 0xFF) + 1 and |y| + (p & 0xFF) + 1 is then XORed with a mix of s, p and t.
   */
  public long gcdDigest(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base);
    int p = 680410575;
    int q = bits ^ 0x288e3dcf;
    for (int k = 2; k > 0; k--) {
      if (base * k <= p) {
        q -= (p >>> (base & 0x1f)) - (p ^ base);
      } else {
        p ^= Integer.highestOneBit(base) ^ p ^ Integer.rotateRight(p, p & 0x1f);
      }
    }
    int r = (seed + p) * 919 ^ q;
    for (int k = 4; k > 0; k--) {
      // Holds when adding seed does not increase r; with wrapping ints this depends on the signs
      // and sizes of both values.
      if (seed + r <= r) {
        p -= Integer.highestOneBit(r) ^ r;
      }
    }
    int s = p - x - Integer.rotateRight(p, p & 0x1f);
    int t = r - (Integer.reverse(x) ^ p);
    long k1 = Math.abs((long)x) + (s & 0xFF) + 1L;
    long k2 = Math.abs((long)y) + (p & 0xFF) + 1L;
    while (k2 != 0) {
      long tmp = k1 % k2;
      k1 = k2;
      k2 = tmp;
    }
    return k1 ^ (s ^ Integer.rotateLeft(p, 31) - t);
  }

  /**
   * q is iterated four times on its own before base and p are mixed in. The gcd of |x| + (s &
   * 0xFF) + 1 and |y| + (r & 0xFF) + 1 then combines with r, h and s.
   */
  public long mixRounds(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base);
    int p = 680411207;
    int q = bits ^ 0x288e4047;
    for (int i = 0; i < 4; i++) {
      q += (q + 680411207) * 883;
    }
    for (int i = 4; i > 0; i--) {
      // Signed comparison: any rotation of base that comes out negative is below 28 and takes the
      // first branch.
      if (Integer.rotateRight(base, i - 1 & 0x1f) < 28) {
        base += (base + q) * 303 + Integer.rotateLeft(q, x & 0x1f);
      } else {
        p = ((base | p) ^ base & 0x370) - (q - p);
      }
    }
    int r = q - p;
    int s = Integer.lowestOneBit(q) ^ q ^ (seed + r) * 587;
    int h = q - Integer.rotateLeft(q, s & 0x1f);
    long k1 = Math.abs((long)x) + (s & 0xFF) + 1L;
    long k2 = Math.abs((long)y) + (r & 0xFF) + 1L;
    while (k2 != 0) {
      long t = k1 % k2;
      k1 = k2;
      k2 = t;
    }
    return k1 ^ (Integer.rotateLeft(r, 11) - h ^ s);
  }

  /**
   * Scans up to 32 elements, evolving a and b with each value, and records i whenever the derived
   * word equals salt2. Because idx is overwritten, the last match is returned, and -1 is returned
   * when nothing matches or the array is null or empty.
   */
  public int indexOfMatch(int[] arr, int salt2) {
    int merged = seed ^ salt2;
    int bits = Integer.bitCount(merged);
    int a = 680410610;
    int b = bits ^ 0x288e3df2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = a - merged;
      switch (((seed | a) ^ a & 0x389) & 3) {
        case 0 :
          a -= a << (b & 0x1f);
          break;
        case 1 :
          a *= b;
          break;
        case 2 :
          b ^= (d + a) * 369;
          break;
        case 3 : {
          int rotated = Integer.rotateLeft(a, d & 0x1f);
          b = Integer.rotateLeft(b, v & 0x1f) ^ rotated;
          break;
        }
        default:
          a += a * d ^ (d + b) * 221;
      }
      for (int k = 2; k > 0; k--) {
        if (a - seed > a) {
          a -= d ^ d;
        } else {
          a ^= (d + d) * 303 + (a ^ a);
        }
      }
      merged = a * b + (a + v);
      a = a ^ merged ^ (Integer.reverseBytes(v) ^ merged);
      if ((Integer.rotateLeft(a, 6) - b ^ merged) == salt2) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Starts from HashMixer7.mixInt(input) on a new instance each call and mixes that with seed. The
   * helper's value also enters the result directly through base ^ r.
   */
  public int mixWithHelper(int input) {
    HashMixer7 h7 = new HashMixer7();
    int base = h7.mixInt(input);
    int a = seed ^ base;
    int swapped = Integer.reverseBytes(a);
    int p = 680410398;
    int b = swapped ^ 0x288e3d1e;
    int current;
    int round = 2;
    // The body runs twice (round 2, then 1). The do-while guarantees current is assigned, which
    // its use after the loop needs.
    do {
      current = seed;
      a ^= (0x288e3d1e ^ current) <= 12 ? b >> (a & 0x1f) : (b ^ current) + (b >>> (a & 0x1f));
    } while (--round > 0);
    if (680410398 - a != a) {
      a += b >> (b & 0x1f);
      p = 0x288e3d1e ^ (Integer.reverse(current) ^ a ^ Integer.rotateRight(680410398, seed & 0x1f));
    } else {
      b ^= Integer.rotateRight(680410398, a & 0x1f) + swapped;
    }
    int r = p - (p + p);
    int s = b + a * seed;
    return (base ^ r) + (r + s) ^ Integer.rotateLeft(r, 24) + s;
  }

  /**
   * Same shape as sortInts: derive one int per element of the first 32, then insertion-sort the
   * derived values, ascending or descending when desc is true; arr is left as given.
   */
  public int[] sortMixed(int[] arr, boolean desc) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int acc = 680410785;
    int b = reversed ^ 0x288e3ea1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      a += seed * a;
      int t = (acc - (b - v ^ a * a) ^ (b ^ b)) + (Integer.reverseBytes(b) ^ b);
      for (int k = 2; k > 0; k--) {
        if ((a + b) * 783 > 9) {
          b ^= Integer.rotateRight(a, seed & 0x1f) - (seed + b);
        } else {
          b += b << (k & 0x1f);
        }
      }
      acc = t + (Integer.rotateLeft(a, v & 0x1f) - ((t | a) ^ t & 0x107));
      out[i] = Integer.rotateLeft(acc, 30) - b ^ a;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = desc ? (out[j] < key) : (out[j] > key);
        if (!swap) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes v with seed in a fixed number of steps. v enters through the first XOR and again in the
   * final product v * 680411109.
   */
  public int mixSingle(int v) {
    int a = seed ^ v;
    int b = Integer.reverse(a) ^ 0x288e3fe5;
    switch ((Integer.highestOneBit(680411109) ^ 0x288e3fe5) & 3) {
      case 0: a = (a ^ b) - (680411109 + b) * 867;
        break;
      case 1: a ^= 680411109 * a;
        break;
      case 2: b = a << (seed & 0x1f);
        break;
      case 3: a += Integer.lowestOneBit(v) ^ a;
        break;
      default: a ^= Integer.reverse(seed) ^ 0x288e3fe5;
    }
    int t = a ^ (b + seed) * 421;
    int k = b + (680411109 - v ^ b + t);
    return Integer.rotateLeft(v * 680411109 ^ (seed ^ k) ^ 0x288e3fe5, 8) + k ^ t;
  }

  /**
   * Splits the first 64 characters front to back. & 5 keeps bits 0 and 2, so a piece closes only
   * when both are zero.
   */
  public String[] splitByBits(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int a = 680410944;
    int b = reversed ^ 0x288e3f40;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      for (int k = 3; k > 0; k--) {
        a -= b - seed;
        state -= (state + (k - 1)) * 633;
      }
      switch (b >>> (b & 0x1f) & 3) {
        case 0: a += seed * state - b * ch; break;
        case 1: b = Integer.rotateLeft(a, state & 0x1f); break;
        case 2: state += Integer.rotateRight(state, a & 0x1f); break;
        case 3: state += (state | ch) ^ state & 0x311; break;
        default: a -= Integer.rotateLeft(b, a & 0x1f) ^ (Integer.bitCount(seed) ^ state);
      }
      a ^= b ^ state;
      int t = state + ((state + ch) * 345 - state * b);
      b -= a >> (ch & 0x1f);
      state = Integer.lowestOneBit(t) ^ b;
      cur.append(ch);
      int cut = (Integer.rotateLeft(a, 21) ^ state ^ b) & 5;
      if (cut == 0) {
        res.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) res.add(cur.toString());
    return res.toArray(new String[res.size()]);
  }

  /**
   * Forward pass over the first 64 characters, starting from salt2 ^ seed. a, b and c are
   * rewritten at each step, and the result is rotateLeft(b, 6) ^ a ^ c.
   */
  public int hashPrefix(String input, int salt2) {
    int a = salt2 ^ seed;
    int swapped = Integer.reverseBytes(a);
    int b = 680410830;
    int c = swapped ^ 0x288e3ece;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      // Precedence makes this (b | a) ^ (a & 0x174).
      b = (b | a) ^ a & 0x174;
      switch (Integer.rotateLeft(a, c & 0x1f) & 3) {
        case 0: b -= (a + c) * 275;
          break;
        case 1: b += b - c;
          break;
        case 2: c += Integer.rotateRight(a, ch & 0x1f) + (b + ch) * 781;
          break;
        case 3: b ^= seed * a - ((b | b) ^ b & 0x3bd);
          break;
        default: a += (c + b) * 353 + (Integer.reverseBytes(seed) ^ a);
      }

      int d = a + (c - ch ^ (Integer.reverseBytes(seed) ^ a));
      int e = (c ^ b) - (c - c);
      a = d - (ch * b + d * e);
      c = e - (e * e ^ a >>> (a & 0x1f));
    }
    return Integer.rotateLeft(b, 6) ^ a ^ c;
  }

  /**
   * Running digest like digestInts, but each packed word is subtracted from the accumulator
   * instead of XORed. So out[i] depends on elements 0 through i, and the long wraps modulo 2^64.
   */
  public long[] digestAccumulate(int[] arr) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int acc0 = 680410838;
    int b = bits ^ 0x288e3ed6;
    int c = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[c];
    long acc = 0L;

    for (int i = 0; i < c; i++) {
      int v = arr[i];

      int t = acc0 ^ ((acc0 | b) ^ acc0 & 0x30b) + (Integer.lowestOneBit(acc0) ^ a);
      int u = a * t - (a ^ Integer.reverseBytes(a));
      int shift = t & 0x1f;
      a = u + Integer.rotateRight(t, shift);
      b -= Integer.lowestOneBit(b) ^ b;
      acc0 = t + (v + a - (a << shift));
      for (int k = 1; k > 0; k--) {
        int d = acc0 + (k - 1);
        if (d > 10) {
          b ^= a ^ a ^ (acc0 + a) * 87;
        } else {
          acc0 = b * (k - 1) - d;
        }
      }

      // << binds before &, and & before ^, so the subtracted value is (acc0 & 0xffffffffL) ^
      // (mixed << 32), with acc0 in the low half.
      acc -= acc0 & 0xffffffffL ^ (long) (Integer.rotateLeft(acc0, 27) + b ^ a) << 32;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Returns the last index whose derived word equals target, or -1. target also seeds b, so the
   * derived words themselves depend on target.
   */
  public int findMatch(int[] arr, int target) {
    int b = seed ^ target;
    int reversed = Integer.reverse(b);
    int p = 680410501;
    int a = reversed ^ 0x288e3d85;
    int c = arr == null ? 0 : Math.min(arr.length, 32);
    int out = -1;
    for (int i = 0; i < c; i++) {
      int v = arr[i];

      for (int k = 0; k < 3; k++) {
        if (((a | p) ^ a & 0x2bc) == k) {
          p += Integer.rotateLeft(a, seed & 0x1f) + seed * a;
        } else {
          a = Integer.rotateRight(b, k & 0x1f) ^ seed * p;
        }
      }
      b -= (a + p) * 811 + Integer.rotateLeft(a, b & 0x1f);
      int t = p - (a * seed + (seed + a));
      p = t - (Integer.bitCount(t) ^ b ^ (a ^ t)) + (a * b + (b - v)) ^ a - a;

      if ((Integer.rotateLeft(p, 28) + a ^ b) == target) out = i;
    }
    return out;
  }

  /**
   * One output character per input character for the first 64, each six mixed bits plus 32, so
   * only characters from space to underscore appear.
   */
  public String mixText(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 680411011;
    int mix = bits ^ 0x288e3f83;
    String safe = (input == null) ? "" : input;
    int len = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      int t;
      // Taken only when state ^ h equals the character's code exactly; otherwise t comes from h,
      // the lowest set bit of mix and a shifted state.
      if ((state ^ h) == ch) {
        t = h + (h >> (state & 0x1f));
        state ^= (Integer.bitCount(state) ^ state) + (Integer.lowestOneBit(mix) ^ t);
      } else {
        t = h ^ Integer.lowestOneBit(mix) ^ state << (state & 0x1f);
      }
      state += ch + state;
      int u = t + (state >>> (seed & 0x1f));
      h = u - (((u | mix) ^ u & 0x2ff) - state * u);
      int outb = (Integer.rotateLeft(h, 7) - mix ^ state) & 0x3f;
      out.append((char) (outb + 32));
    }
    return out.toString();
  }
}
