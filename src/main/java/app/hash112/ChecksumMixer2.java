/*
 * Derives repeatable numbers, byte/int/long/double arrays, string pieces, tagged maps and sorted
 * arrays by pushing each input element through a few int registers (mostly state, key and current
 * or hash). These registers start from the instance seed and a per-method constant. Each public
 * method works alone: it seeds its locals, walks the input in order, updates the registers per
 * element and emits output, so earlier elements shape later outputs. The seed field is the only
 * field any method reads, and deriveInt also relies on Scrambler2. Arrays are read up to 32
 * elements, strings up to 64 characters and grids up to 16 by 16, null inputs act as empty, and
 * all int arithmetic wraps on overflow.
 */
package app.hash112;

import app.hash49.Scrambler2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumMixer2 {
  /**
   * Public and not final, so any caller can reassign it. Every method reads it afresh, usually
   * several times per element, so a change between calls changes all later results; no method
   * synchronizes on it.
   */
  public int seed = 664893;
  /**
   * Final and assigned once in the constructor, so it cannot change after construction.
   */
  public final long salt;

  public ChecksumMixer2() {
    salt = 297822264L;
  }

  /**
   * Returns min(data.length, 32) bytes, one per input byte. Because hash, state and key carry over
   * between iterations, out[i] depends on bytes 0..i and on both seeds. The caller seed is XORed
   * with this.seed, so the same caller seed gives different output under different instance seeds.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int hash = seed ^ this.seed;
    int reversed = Integer.reverseBytes(hash);
    int state = 297823001;
    int key = reversed ^ 0x11c06b19;
    int n;
    // A null array yields n = 0 and an empty result, and the loop never indexes data. A 40-byte
    // array yields 32 output bytes, and bytes 32..39 have no effect.
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // This while(true) shape runs its body exactly rounds times: with rounds = 1 the body runs
      // once, rounds becomes 0, and the next check breaks. Other methods use the same shape with 2
      // or 3.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        // Java precedence makes this (this.seed * state) ^ (state + key), since * and + bind
        // tighter than ^.
        hash = this.seed * state ^ state + key;
        // The shift amount comes from state's own low five bits (0..31). The left shift can drop
        // high bits, and the subtraction wraps.
        state = (state << (state & 0x1f)) - (key ^ hash);
        rounds = next;
      }
      int current = this.seed;
      int shifted = (hash >> (current & 0x1f)) - key * key;
      // b is a signed byte, so input 0xFF enters as -1 and 0x80 as -128, not as 255 and 128.
      hash -= (hash + b) * 165 + (hash >>> (current & 0x1f));
      for (int r = 0; r < 4; r++) {
        key ^= hash ^ hash;
      }
      state = (b + hash) * 257 - (hash ^ shifted);
      // The cast keeps only the low 8 bits of the int mix.
      out[i] = (byte) (Integer.rotateLeft(state, 18) ^ hash ^ key);
    }
    return out;
  }

  /**
   * Folds the first 64 characters, front to back, into hash, state and key and returns one int.
   * Null is treated as empty; the loop is then skipped and the result depends only on the two
   * seeds. Characters past index 63 do not affect the result.
   */
  public int hashString(String value, int seed) {
    int hash = seed ^ this.seed;
    // bitCount returns 0..32, so the starting key differs from the constant only in its low six
    // bits.
    int bits = Integer.bitCount(hash);
    int state = 297822604;
    int key = bits ^ 0x11c0698c;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int sum = state + (key ^ hash);
      int shift = key & 0x1f;
      hash ^= Integer.rotateLeft(hash, shift) - Integer.rotateLeft(sum, shift);
      // Parsed as sum - ((this.seed | hash) ^ (hash & 0x34f)), because & binds tighter than ^.
      int mixed = sum - ((this.seed | hash) ^ hash & 0x34f);
      state = mixed ^ (Integer.reverse(key) ^ key) - (mixed + hash);
      // Two rounds per character, each updating key and then state.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        key ^= key * key ^ Integer.rotateRight(state, state & 0x1f);
        state -= Integer.reverseBytes(this.seed) ^ hash;
        rounds = next;
      }
      // ch is promoted to an int in 0..65535 and the left side is signed. Any negative mix, e.g.
      // -5 against 'a' (97), is therefore smaller and takes the squaring branch.
      if (((hash | state) ^ hash & 0x2c3) < ch) {
        int t = hash + (ch + hash);
        hash = t * t;
      } else {
        state -= state * key ^ (key ^ hash);
      }
    }
    return Integer.rotateLeft(state, 6) ^ hash ^ key;
  }

  /**
   * Scans up to 32 elements and returns the index of the last one whose derived value equals
   * needle, or -1 when none matches or values is null or empty. A later match overwrites an
   * earlier one. The compared value comes from the running mix rather than from values[i] itself,
   * so an element equal to needle is not necessarily the one found.
   */
  public int findIndex(int[] values, int needle) {
    int hash = this.seed ^ needle;
    int state = 0x11c06af9 ^ Integer.reverseBytes(hash);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      // A fresh three-slot buffer per element; the slots are filled from the current registers and
      // consumed in order just below.
      int[] parts = new int[3];
      int v = values[i];
      hash += (this.seed + hash) * 707 ^ (Integer.bitCount(v) ^ hash);
      int current = this.seed;
      int mixed = state ^ current;
      parts[0] = (mixed + state) * 775;
      parts[1] = (current | hash) ^ hash & 0x32e;
      parts[2] = Integer.rotateRight(state, hash & 0x1f);
      // The three parts are folded into mixed in order 0, 1, 2. Each fold first rotates mixed by
      // its own low five bits and then adds the part XORed with hash.
      for (int p = 0; p < 3; p++) {
        mixed = Integer.rotateRight(mixed, mixed & 0x1f) + (parts[p] ^ hash);
      }
      // state is roughly doubled (state + state plus a rotation of itself) and v is added. This is
      // where the element's full value enters the carried state; only its bit count entered hash
      // above.
      state += v + state + Integer.rotateLeft(state, state & 0x1f);
      // Parsed as ((rotateLeft((state | hash) ^ (state & 0x336) ^ mixed, 23) - state) ^ hash) ==
      // needle.
      if ((Integer.rotateLeft((state | hash) ^ state & 0x336 ^ mixed, 23) - state ^ hash) == needle)
        found = i;
    }
    return found;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, deciding after each appended character
   * whether to close the current piece. Joining the pieces in order gives back that prefix, and no
   * piece is empty. A null or empty string gives an empty array.
   */
  public String[] splitChunks(String value) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297823084;
    int key = reversed ^ 0x11c06b6c;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      // ch is non-negative, so a negative key ^ ch always takes the else branch.
      if ((key ^ ch) > ch) {
        int t = key - (key - state ^ Integer.rotateRight(current, key & 0x1f));
        key = t & 0x1a9 ^ (current | t);
      } else {
        Integer.highestOneBit(state);
      }
      current = state - key - Integer.rotateRight(key, this.seed & 0x1f);
      int rounds = 3;
      // The do-while runs with rounds 3, 2 and 1, three passes in all. Integer.reverse moves these
      // small counts into the top bits; for example, 1 becomes 0x80000000.
      do {
        state += Integer.reverse(rounds) ^ current;
      } while (--rounds > 0);
      key = (current | state) ^ current & 0xf0;
      cur.append(ch);
      // A piece ends when the low three bits of the mix are all zero: a mix ending in 0x18 cuts,
      // one ending in 0x19 does not.
      boolean cut = (((Integer.rotateLeft(state, 24) - key ^ current) & 7) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes a non-empty tail so no character is lost. If the last character triggered a cut, cur
    // is already empty and nothing more is added.
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns one int per input element, up to 32. state, key and current carry over, so changing
   * values[k] changes out[k] and can change every later output.
   */
  public int[] mixInts(int[] values) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297822897;
    int key = reversed ^ 0x11c06ab1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Integer.reverse mirrors the bit order, so v's low bits land in the high bits of mixed.
      int mixed = current - (Integer.reverse(v) ^ state);
      state = Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(key, v & 0x1f);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        // Runs once. Parsed as mixed - (state - (((state + state) * 611) ^ rotateRight(mixed,
        // mixed & 0x1f))).
        state = mixed - (state - ((state + state) * 611 ^ Integer.rotateRight(mixed, mixed & 0x1f)));
        rounds = next;
      }
      int base = this.seed;
      // Parsed as ((mixed & 0x37) ^ (mixed | base)) + rotateLeft(state, base & 0x1f).
      current = (mixed & 0x37 ^ (mixed | base)) + Integer.rotateLeft(state, base & 0x1f);
      out[i] = Integer.rotateLeft(state, 24) ^ current ^ key;
    }
    return out;
  }

  /**
   * Returns each of the first 32 values multiplied by (m + 1) / (|key| + 1), where m is a mix in
   * 0..127. The factor is therefore positive, so signs are kept, zero stays zero, NaN stays NaN
   * and infinities stay infinite. Null input gives an empty array.
   */
  public double[] weighDoubles(double[] values) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822649;
    int key = bits ^ 0x11c069b9;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps the low 32 bits of the IEEE bit pattern. For 1.0
      // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both low halves are 0, so vb is 0 for
      // both.
      int vb = (int) Double.doubleToLongBits(values[i]);
      key ^= state - this.seed - (current >>> (key & 0x1f));
      int rounds = 3;
      // Three passes. Each roughly doubles current and adds terms, so current wraps quickly.
      do {
        key += Integer.highestOneBit(state) ^ key;
        current += current + key ^ Integer.rotateLeft(state, this.seed & 0x1f);
      } while (--rounds > 0);
      // Parsed as (current | vb) ^ (current & 0x1c6). This is the only place the value's bits
      // reach the registers.
      state = (current | vb) ^ current & 0x1c6;
      // Casting key to double before Math.abs means key = Integer.MIN_VALUE gives 2147483648.0
      // instead of a negative int, so the divisor is at least 1. For example, m = 0 and key = 0
      // give the factor 1/1, and the value passes through unchanged.
      out[i] = values[i] * (((Integer.rotateLeft(state, 20) + key ^ current) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts them into pieces. "abc" is appended
   * as c, b, a, so the concatenated pieces spell the reversed prefix. Null or empty input gives an
   * empty array.
   */
  public String[] splitReversed(String value) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822853;
    int key = reversed ^ 0x11c06a85;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      // Parsed as current ^ (key + ch).
      int mixed = current ^ key + ch;
      int rounds = 2;
      // Two passes. key is overwritten with mixed squared, discarding its previous value, and then
      // mixed absorbs twice that square.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        key = mixed * mixed;
        mixed ^= key + key;
        rounds = next;
      }
      // Parsed as mixed - ((mixed ^ ch) - ((state | ch) ^ (state & 0x6d))).
      int t = mixed - ((mixed ^ ch) - ((state | ch) ^ state & 0x6d));
      key += t ^ state;
      current = t + (state ^ key);
      state = Integer.rotateRight(key, current & 0x1f) + (key + key) * 751;
      cur.append(ch);
      // Only bit 1 (value 2) of the mix decides; a cut follows when that bit is clear.
      boolean cut = (((Integer.rotateLeft(state, 1) ^ current ^ key) & 2) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived value equals needle, or
   * -1; null or empty values give -1. needle seeds hash through this.seed ^ needle and is also the
   * comparison target.
   */
  public int locateIndex(int[] values, int needle) {
    int hash = this.seed ^ needle;
    int reversed = Integer.reverse(hash);
    int state = 297823219;
    int key = reversed ^ 0x11c06bf3;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mixed = hash + (this.seed * key ^ (Integer.reverseBytes(state) ^ key));
      state = state - key - (mixed >>> (mixed & 0x1f));
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        state -= (state ^ key) - (state >>> (key & 0x1f));
        // On the single pass next is 0, so the rotation amount next & 0x1f is 0 and state enters
        // unrotated. The trailing term parses as (mixed | key) ^ (mixed & 0x1db).
        mixed ^= Integer.rotateLeft(state, next & 0x1f) - ((mixed | key) ^ mixed & 0x1db);
        rounds = next;
      }
      hash = mixed - (Integer.rotateRight(mixed, key & 0x1f) + Integer.rotateLeft(key, mixed & 0x1f));
      key += key + state ^ Integer.rotateLeft(key, hash & 0x1f);
      // Parsed as ((rotateLeft(state, 14) + key) ^ hash) == needle.
      if ((Integer.rotateLeft(state, 14) + key ^ hash) == needle)
        best = i;
    }
    return best;
  }

  /**
   * Sorts up to 32 values into buckets 0..5 held in a TreeMap. Keys therefore iterate in ascending
   * order, and only buckets that received something appear. Each list keeps insertion order and
   * stores v ^ key rather than v.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822396;
    int key = bits ^ 0x11c068bc;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.lowestOneBit(state);
      for (int r = 0; r < 3; r++) {
        state += this.seed + key - (state + current);
      }
      current = (key + current) * 353;
      key = current + state;
      // Clearing the sign bit before % 6 keeps the bucket in 0..5, because Java's % keeps the
      // dividend's sign. For example, -7 % 6 is -1, while -7 & 0x7fffffff is 2147483641, whose
      // remainder is 1.
      int bucket = ((Integer.rotateLeft(state, 25) + key ^ current) & 0x7fffffff) % 6;
      List<Integer> list = out.get(bucket);
      // The first value landing in a bucket creates its list; later values append to it.
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      // The stored number uses key after this iteration's update.
      list.add(Integer.valueOf(v ^ key));
    }
    return out;
  }

  /**
   * Walks the first 64 characters backwards, like splitReversed, and returns a mutable ArrayList.
   * The concatenated pieces spell that prefix reversed, and null input gives an empty list.
   */
  public List<String> splitTokens(String value) {
    int current = this.seed;
    int state = Integer.bitCount(current) ^ 0x11c069b9;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      // The rotation amount comes from the seed's low five bits, so it is the same for every
      // character.
      int mixed = state ^ Integer.rotateLeft(current, this.seed & 0x1f);
      int t = mixed + (((current | mixed) ^ current & 0x20d) - (current + mixed));
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        // Two passes, with next = 1 and then 0. Each pass either flips current by a seed-derived
        // mask or rebuilds current from t, dropping its old value.
        if (Integer.rotateRight(t, 25) == next) {
          current ^= (this.seed | 0x11c069b9) ^ 0x181;
        } else {
          current = (Integer.highestOneBit(297822649) ^ t) + (t ^ 0x11c069b9);
        }
        rounds = next;
      }
      // Parsed as t - (t ^ ch), so ch enters state only here.
      state = t - (t ^ ch);
      int steps = 3;
      // steps runs 3, 2, 1.
      do {
        int delta;
        if ((Integer.reverseBytes(steps) ^ state) == 297822649) {
          // A value XORed with itself is 0, so this branch leaves state unchanged.
          delta = state ^ state;
        } else {
          // Shifting by state's own low five bits can push out most bits. A state whose low five
          // bits are 31 keeps only its lowest bit, moved to the top.
          state <<= state & 0x1f;
          // Parsed as (current | steps) ^ (current & 0x32b).
          delta = (current | steps) ^ current & 0x32b;
        }
        state -= delta;
      } while (--steps > 0);
      cur.append(ch);
      // A cut follows when the mix's lowest bit is 0. The rotated constant is the same every time,
      // so only state and current change the outcome.
      boolean cut = (((Integer.rotateLeft(297822649, 13) + state ^ current) & 1) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /**
   * Copies every entry of in into a new LinkedHashMap, in in's iteration order, renaming each key
   * to prefix + key + a hex tag from the running mix. No entry cap applies. Values go through
   * String.valueOf, so a null value becomes "null". A null map returns an empty map, and a null
   * prefix acts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822769;
    int key = reversed ^ 0x11c06a31;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", and that text is what gets hashed
      // and prefixed.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // key - key is 0, so this is state - (lowestOneBit(kh) ^ current).
      int mixed = state + (key - key - (Integer.lowestOneBit(kh) ^ current));
      int rounds = 4;
      // Four passes, with rounds going 4..1. The branch compares a seed-derived value with
      // current, and the else arm mixes in the pass count.
      do {
        if ((Integer.bitCount(this.seed) ^ mixed) >= current) {
          mixed += current + key - (mixed + key);
        } else {
          mixed ^= key - rounds;
        }
      } while (--rounds > 0);
      // The low two bits pick the update. Mode 0 sets key to reverseBytes(mixed), mode 1 adds a
      // multiple into key, and modes 2 and 3 set current from mixed shifted right.
      int mode = (this.seed ^ mixed) & 3;
      if (mode != 0) {
        if (mode != 1) {
          // key ^ key is 0, so current becomes mixed >>> (mixed & 0x1f).
          current = key ^ key ^ mixed >>> (mixed & 0x1f);
        } else {
          key += (current + key) * 243;
        }
      } else {
        key ^= Integer.reverseBytes(mixed) ^ key;
      }
      int t = key + (mixed << (current & 0x1f));
      // Parsed as t ^ (((t | mixed) ^ (t & 0xf3)) - (kh ^ t)); this is where kh enters key.
      key = t ^ ((t | mixed) ^ t & 0xf3) - (kh ^ t);
      current -= mixed - this.seed + Integer.rotateLeft(current, mixed & 0x1f);
      int base = this.seed;
      state = mixed - (base ^ current ^ mixed + base);
      // toHexString prints the tag unsigned, in lowercase and without leading zeros, as 1 to 8
      // digits (0 gives "0", -1 gives "ffffffff"). Because the tag length varies, two source keys
      // can yield the same new key, and put then replaces the earlier entry.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 11) ^ current ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds the first 64 characters, front to back, into an int. For each character, the low two
   * bits of key + hash pick one of four updates. Null acts as empty, which leaves only the seeds
   * to shape the result.
   */
  public int hashWithSeed(String value, int seed) {
    int hash = seed ^ this.seed;
    int reversed = Integer.reverseBytes(hash);
    int state = 297822649;
    int key = reversed ^ 0x11c069b9;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      // key ^ key is 0, so this subtracts this.seed + hash from key.
      key -= key ^ key ^ this.seed + hash;
      // Parsed as (key + hash) & 3, since + binds tighter than &.
      int mode = key + hash & 3;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            key += Integer.rotateLeft(key, key & 0x1f) + (key + ch);
          } else {
            state = hash ^ ch;
          }
        } else {
          hash ^= hash - ch + ((key | state) ^ key & 0x21d);
        }
      } else {
        hash -= (hash + hash) * 935;
      }
      int mixed;
      // key ^ key is 0, so this branch runs exactly when state is positive.
      if ((key ^ key) < state) {
        mixed = hash ^ key + key - (state - this.seed);
        key ^= state + state - (mixed ^ state);
      } else {
        // Parsed as hash ^ state ^ (hash >> (ch & 0x1f)); the arithmetic shift copies the sign
        // bit.
        mixed = hash ^ state ^ hash >> (ch & 0x1f);
      }
      // Parsed as (state + rotateRight(key, ch & 0x1f)) ^ (key - ch).
      state = state + Integer.rotateRight(key, ch & 0x1f) ^ key - ch;
      hash = Integer.rotateLeft(mixed, state & 0x1f);
    }
    return Integer.rotateLeft(state, 20) + key ^ hash;
  }

  /**
   * Folds the first 64 characters, last to first, into an int. Each character enters only as a
   * shift count through its low five bits, so 'a' (97) and 'A' (65) both shift by 1.
   */
  public int hashChars(String value, int seed) {
    int hash = seed ^ this.seed;
    int bits = Integer.bitCount(hash);
    int state = 297822770;
    int key = bits ^ 0x11c06a32;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    for (int i = 0; i < len; i++) {
      // Parsed as state + ((hash >>> (state & 0x1f)) ^ (hash << (ch & 0x1f))).
      int mixed = state + (hash >>> (state & 0x1f) ^ hash << (value.charAt(len - 1 - i) & 0x1f));
      hash = (mixed + key) * 763;
      state = mixed ^ (hash + key) * 901;
      int rounds = 3;
      // Three passes, with next = 2, 1, 0. Each pass either subtracts a rotated hash from state,
      // when the masked test equals key, or adds key to hash.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        if (((state | next) ^ state & 0x2d9) == key) {
          state -= Integer.rotateLeft(hash, this.seed & 0x1f);
        } else {
          hash += key;
        }
        rounds = next;
      }
    }
    // Parsed as (rotateLeft(state, 30) - key) ^ hash.
    return Integer.rotateLeft(state, 30) - key ^ hash;
  }

  /**
   * Splits the first 64 characters, front to back, into non-empty consecutive pieces that
   * concatenate to that prefix. A piece closes when both low bits of the mix are 0. Null or empty
   * input gives an empty array.
   */
  public String[] splitSegments(String value) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297822943;
    int key = reversed ^ 0x11c06adf;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int t = current - (Integer.bitCount(key) ^ current);
      // state - state is 0, so this reduces to state - ((state + t) * 163).
      int mixed = state - (state - state ^ (state + t) * 163);
      // ch multiplies into current, so a char of value 0 zeroes current before the rounds below.
      current = t * ch;
      int rounds = 3;
      // Three passes. Each adds a term from seed, key and ch to mixed and folds mixed's bit count
      // into current.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        mixed += (this.seed + key) * 17 - (key - ch);
        current += Integer.bitCount(mixed) ^ mixed;
        rounds = next;
      }
      // current ^ current is 0, so folded equals mixed.
      int folded = mixed + (current ^ current);
      state = folded + ((Integer.lowestOneBit(this.seed) ^ folded) + (this.seed + current) * 411);
      cur.append(ch);
      boolean cut = (((Integer.rotateLeft(state, 30) + key ^ current) & 3) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Combines two ints and the seed into one. x, y and seed meet first through XOR, so swapping x
   * and y leaves mixed and key unchanged, but x also enters state and the tail directly.
   */
  public int combineInts(int x, int y) {
    int mixed = y ^ x ^ this.seed;
    int key = 0x11c06aee ^ Integer.reverse(mixed);
    int state = 595645916 + x;
    int mode = (mixed ^ mixed) & 3;
    if (mode != 0) {
      if (mode != 1) {
        state -= this.seed * mixed;
      } else {
        Integer.highestOneBit(state);
      }
    } else {
      // Parsed as (state * key) ^ (key << (mixed & 0x1f)).
      state = state * key ^ key << (mixed & 0x1f);
    }
    int t = (mixed ^ x) - Integer.rotateRight(state, state & 0x1f);
    // + binds tighter than ^, so this is mixed ^ (rotateLeft(...) + (...)). Inside the tail, state
    // >> (x & 0x1f) is an arithmetic shift.
    return mixed ^ Integer.rotateLeft(state + ((this.seed + mixed) * 855 ^ (Integer.reverse(mixed) ^ state)), 21)
        + ((x | state) ^ state & 0x23 ^ t - (state >> (x & 0x1f) ^ (t ^ mixed)));
  }

  /**
   * Like prefixKeys, copies in into a new insertion-ordered map with keys rewritten as prefix +
   * key + hex tag and values passed through String.valueOf. The registers carry across entries, so
   * each tag depends on every entry before it in in's iteration order. A null in gives an empty
   * map.
   */
  public Map<String, String> digestEntries(Map<String, String> in, String prefix) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297822392;
    int key = reversed ^ 0x11c068b8;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Parsed as ((state + key) * 521) & 3.
      int mode = (state + key) * 521 & 3;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            state += (key ^ kh) - (state + state);
          } else {
            key += Integer.rotateLeft(state, current & 0x1f);
          }
        } else {
          current += state;
        }
      } else {
        current = current - state ^ state * kh;
      }
      // The key ^ key part cancels, so key becomes a copy of current.
      key ^= key ^ current;
      int shift = state & 0x1f;
      int t = current ^ Integer.rotateRight(current, shift);
      // >>> treats state as unsigned, but the comparison with key is signed.
      if (state >>> (t & 0x1f) < key) {
        key += Integer.rotateRight(t, shift) + (key >>> shift);
        current = t - ((Integer.reverse(this.seed) ^ state) + (Integer.highestOneBit(kh) ^ key));
      } else {
        current = t + (t * t ^ (Integer.lowestOneBit(key) ^ key));
      }
      state += current - key;
      // Same tag format as the other key-tagging methods: unsigned lowercase hex with no leading
      // zeros.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 11) ^ current ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds the first 64 characters, last to first, into an int, mixing the caller seed with
   * this.seed. Null acts as empty.
   */
  public int mixString(String value, int seed) {
    int hash = seed ^ this.seed;
    int bits = Integer.bitCount(hash);
    int state = 297823050;
    int key = bits ^ 0x11c06b4a;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      int current = this.seed;
      int sum = state + ((hash ^ current) + hash * current);
      // Parsed as key ^ ((key * current) + ((sum | ch) ^ (sum & 0x309))).
      int mixed = key ^ key * current + ((sum | ch) ^ sum & 0x309);
      Integer.reverseBytes(current);
      Integer.rotateLeft(mixed, this.seed & 0x1f);
      for (int r = 0; r < 2; r++) {
        mixed ^= hash * hash;
      }
      // Parsed as mixed ^ ((mixed | ch) ^ (mixed & 0x170)), so key is rebuilt from mixed and the
      // char.
      key = mixed ^ ((mixed | ch) ^ mixed & 0x170);
      // The expression spans two lines; both subtractions apply to sum.
      state = sum - (Integer.rotateLeft(hash, ch & 0x1f) ^ (Integer.bitCount(key) ^ key))
          - ((key + hash) * 679 - (this.seed ^ hash));
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        int base = this.seed;
        // Single pass. The signed comparison of state + seed with key decides whether hash absorbs
        // ch or key absorbs state.
        if (state + base < key) {
          hash += ((state | ch) ^ state & 0x338) + key * ch;
        } else {
          key ^= state - base;
        }
        rounds = next;
      }
    }
    // Parsed as (rotateLeft(state, 8) - key) ^ hash.
    return Integer.rotateLeft(state, 8) - key ^ hash;
  }

  /**
   * Maps one int through a fixed chain of steps with the seed and no carried state, so equal x and
   * seed give equal results.
   */
  public int rotateIntsToOne(int x) {
    int key = Integer.reverse(this.seed ^ x) ^ 0x11c068ef;
    int rounds = 4;
    while (--rounds > 0) {}
    // Parsed as 123 + ((key | 0x7b) ^ (key & 0x256)).
    int t = 123 + ((key | 0x7b) ^ key & 0x256);
    int current = this.seed;
    // Parsed as t - ((key - current) - (bitCount(current) ^ t)).
    int mixed = t - (key - current - (Integer.bitCount(current) ^ t));
    // Parsed as ((rotateLeft(mixed, x & 0x1f) - (key + 439353651) * 89) ^ rotateLeft(mixed, 2)) ^
    // (579074618 + key).
    return Integer.rotateLeft(mixed, x & 0x1f) - (key + 439353651) * 89 ^ Integer.rotateLeft(mixed, 2) ^ 579074618 + key;
  }

  /**
   * Splits the first 64 characters, front to back, into a list of non-empty consecutive pieces
   * that join back to that prefix. A piece closes when both low bits of the mix are 0.
   */
  public List<String> splitList(String value) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822268;
    int key = reversed ^ 0x11c0683c;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int product = state * current;
      // product + product is 2 * state * current, with wrapping.
      if (product + product == current) {
        key += current + current - (current - this.seed);
        product += (product | product) ^ product & 0x1f4;
      } else {
        key -= Integer.rotateLeft(key, ch & 0x1f) - (product ^ key);
      }
      // current - current is 0, so t equals product.
      int t = product + (current - current);
      // Parsed as (t & 0x1b7) ^ (t | current) ^ (this.seed + key).
      int mixed = t & 0x1b7 ^ (t | current) ^ this.seed + key;
      state = (mixed ^ key) + (current - mixed);
      cur.append(ch);
      boolean cut = (((Integer.rotateLeft(state, 20) + key ^ current) & 3) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /**
   * Scales each of the first 32 values by the positive factor (m + 1) / (|key| + 1), with m in
   * 0..127, under the same guards as weighDoubles. The value's low 32 bits choose which register
   * update runs and, in mode 1, feed into state.
   */
  public double[] normalizeDoubles(double[] values) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822614;
    int key = bits ^ 0x11c06996;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int vb = (int) Double.doubleToLongBits(values[i]);
      int base = this.seed;
      int mixed = (current ^ base) + (key << (base & 0x1f));
      // The rotation amount is vb's low five bits, so the element decides which of the four
      // updates runs.
      int mode = Integer.rotateLeft(mixed, vb & 0x1f) & 3;
      int delta;
      if (mode != 0) {
        if (mode == 1) {
          state += current - vb - state * state;
        } else if (mode == 2) {
          current += state + state;
        } else {
          // This branch is reached only when mode is 3, so the conditional takes this.seed * mixed
          // (mixed - mixed adds 0).
          delta = mode != 3 ? (state + mixed) * 371 : this.seed * mixed + (mixed - mixed);
          mixed += delta;
        }
      } else {
        delta = current + mixed - (mixed - current);
        mixed += delta;
      }
      key = Integer.rotateRight(mixed, state & 0x1f) ^ (current ^ mixed) ^ mixed;
      // Four passes; state accumulates current while current is reduced by current ^ key each
      // time.
      for (int r = 0; r < 4; r++) {
        state += current;
        current -= current ^ key;
      }
      state = (state ^ (current ^ current)) - key * key;
      // Same scaling rule and divisor guard as weighDoubles; only the rotation count differs.
      out[i] = values[i] * (((Integer.rotateLeft(state, 25) - key ^ current) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Derives a long from two ints. It mixes x, y and the seed, runs Euclid's algorithm on |x| and
   * |y|, each raised by a mixed byte plus 1, and XORs the resulting gcd with further mixed bits.
   */
  public long pairDigest(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    int key = Integer.reverse(mixed) ^ 0x11c0695d;
    int current = this.seed;
    int t = mixed ^ ((key | current) ^ key & 0x235);
    int state = 297822557 - (0x11c0695d ^ current ^ (297822557 + current) * 23);
    int offset;
    // current ^ t is signed, so negative results go to the else arm.
    if ((current ^ t) > 10) {
      offset = t - (state + state);
      state += (offset + key) * 311;
    } else {
      offset = t - Integer.rotateLeft(state, key & 0x1f);
    }
    int acc = offset + (Integer.reverse(state) ^ state ^ Integer.rotateRight(key, state & 0x1f));
    int mode = (Integer.reverseBytes(key) ^ key) & 3;
    if (mode != 0) {
      if (mode != 1) {
        int delta;
        if (mode != 2) {
          if (mode == 3) {
            acc ^= key >>> (x & 0x1f);
          } else {
            delta = acc >>> (x & 0x1f);
            key ^= delta;
          }
        } else {
          delta = acc - key;
          key ^= delta;
        }
      } else {
        // key - key is 0, so this is (acc | state) ^ (state & 0x2af).
        acc = ((acc | state) ^ state & 0x2af) + (key - key);
      }
    } else {
      // state ^ state is 0, so state becomes key * key.
      state = state ^ state ^ key * key;
    }
    int tail = key + (Integer.rotateLeft(key, x & 0x1f) - ((key | x) ^ key & 0x78));
    // Widening to long before Math.abs makes |Integer.MIN_VALUE| 2147483648 instead of leaving it
    // negative. Adding a low byte plus 1 makes both operands at least 1, so the gcd loop starts
    // with non-zero values.
    long left = Math.abs((long) x) + (acc & 0xff) + 1L;
    long right = Math.abs((long) y) + (state & 0xff) + 1L;
    // Euclid's algorithm: the greatest common divisor is mixed into the result
    while (true) {
      // Each pass moves (left, right) to (right, left % right) until the divisor reaches 0. With
      // 12 and 8: prev 12, left 8, right 4; then prev 8, left 4, right 0; then prev 4, left 0, so
      // the method returns 4 XOR the mix.
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix acc ^ (rotateLeft(state, 10) - tail) is sign-extended to long before the
        // XOR, so a negative mix sets all upper 32 bits of the result.
        return prev ^ (acc ^ Integer.rotateLeft(state, 10) - tail);
      }
      right = prev % left;
    }
  }

  /**
   * Digests up to 16 rows of up to 16 cells into a long, skipping null rows and reading each row
   * right to left; rows may differ in length. Cells enter only as rotation counts, through their
   * low five bits.
   */
  public long digestMatrix(int[][] grid) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822492;
    int key = bits ^ 0x11c0691c;
    int n = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          int[] parts = new int[2];
          int shift = grid[i][len - 1 - j] & 0x1f;
          // current is doubled and a rotated state is added for each cell.
          current = Integer.rotateLeft(state, shift) + (current + current);
          parts[0] = current ^ key;
          parts[1] = (current + key) * 169;
          for (int p = 0; p < 2; p++) {
            key = state - this.seed ^ (Integer.highestOneBit(parts[p]) ^ state);
          }
          int rounds = 3;
          // Three passes. current += state - current sets current to that pass's state before
          // state itself is reduced.
          do {
            current += state - current;
            state -= Integer.lowestOneBit(key) ^ key;
          } while (--rounds > 0);
          key -= (state + current) * 985;
          // The same cell shift is reused, so state becomes current rotated by the cell's low five
          // bits.
          state = Integer.rotateLeft(current, shift);
        }
      }
    }
    // Parsed as ((long) X << 32) ^ (state & 0xffffffffL), with X = (rotateLeft(state, 21) + key) ^
    // current. The high half is X, and the mask zero-extends state into the low half so its sign
    // cannot flip the high bits.
    return (long) (Integer.rotateLeft(state, 21) + key ^ current) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Digests up to 16 rows of up to 16 cells, left to right, into a long, skipping null rows. The
   * registers carry across rows, and each cell drives a product and a branch.
   */
  public long digestRows(int[][] grid) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822379;
    int key = reversed ^ 0x11c068ab;
    int n = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          int cell = grid[i][j];
          int rounds = 3;
          // Three passes; key is squared whenever the rotated state is at most next (2, 1, 0).
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0)
              break;
            if (Integer.rotateRight(state, state & 0x1f) <= next) {
              key *= key;
            } else {
              key += current ^ current;
            }
            rounds = next;
          }
          int mixed = current ^ Integer.reverseBytes(key);
          // Parsed as state + ((mixed | key) ^ (mixed & 0xc1)).
          int t = state + ((mixed | key) ^ mixed & 0xc1);
          // Parsed as t ^ (t * cell).
          int product = t ^ t * cell;
          int delta;
          // product - key can wrap, so the signed test compares wrapped values.
          if (product - key <= key) {
            mixed = key ^ product;
            delta = (Integer.reverseBytes(cell) ^ key) - Integer.rotateRight(product, mixed & 0x1f);
          } else {
            delta = Integer.rotateRight(product, cell & 0x1f) + (Integer.reverse(product) ^ mixed);
          }
          current = mixed ^ delta;
          state = product - (product >> (current & 0x1f));
        }
      }
    }
    // Same packing: (rotateLeft(state, 17) ^ current ^ key) in the high half and state,
    // zero-extended, in the low half.
    return (long) (Integer.rotateLeft(state, 17) ^ current ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Digests up to 16 rows of up to 16 cells, left to right, into a long, skipping null rows. A
   * cell enters through the mode 0 update of mixed and as the rotation count for state.
   */
  public long foldGrid(int[][] grid) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822512;
    int key = bits ^ 0x11c06930;
    int n = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          int cell = grid[i][j];
          int mixed = state - (this.seed + state - (current - current));
          int shift = key & 0x1f;
          current -= mixed >> shift;
          // Parsed as (highestOneBit(mixed) ^ key) & 3.
          int mode = (Integer.highestOneBit(mixed) ^ key) & 3;
          if (mode != 0) {
            int delta;
            if (mode != 1) {
              if (mode != 2) {
                // Reached only for mode 3, so the conditional takes key >> shift; current ^
                // current adds 0.
                current ^= mode != 3 ? current * mixed : key >> shift ^ (current ^ current);
              } else {
                delta = (mixed + mixed) * 915;
                current -= delta;
              }
            } else {
              delta = (mixed + current) * 663 - Integer.rotateLeft(current, this.seed & 0x1f);
              current -= delta;
            }
          } else {
            mixed -= (Integer.reverseBytes(key) ^ key) - (key ^ cell);
          }
          // The cell's low five bits set the rotation of current.
          state = mixed + Integer.rotateLeft(current, cell & 0x1f);
        }
      }
    }
    // High half (rotateLeft(state, 30) ^ current ^ key), low half state zero-extended.
    return (long) (Integer.rotateLeft(state, 30) ^ current ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, front to back, into non-empty pieces that join back to that
   * prefix. A piece closes when the lowest bit of the mix is 0.
   */
  public List<String> splitWords(String value) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822295;
    int key = reversed ^ 0x11c06857;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      current -= (state ^ ch) - (state - ch);
      int base = this.seed;
      // Parsed as ((key | base) ^ (key & 0xc3)) == 12.
      if (((key | base) ^ key & 0xc3) == 12) {
        int t = current - (current >>> (state & 0x1f));
        current = t ^ ((base | t) ^ t & 0x19d ^ ((t | key) ^ t & 0x2f9));
      } else {
        state -= Integer.bitCount(key) ^ key;
      }
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        // Two passes, with next = 1 and then 0; the test compares a wrapped square with key.
        if (current * current == key) {
          current = current & 0x2df ^ (current | current);
        } else {
          current += current - next;
        }
        rounds = next;
      }
      // Parsed as (state - ((key | current) ^ (key & 0x1ca))) ^ (reverseBytes(key) ^ current ^
      // reverseBytes(current) ^ current). The two plain current terms cancel, leaving
      // reverseBytes(key) ^ reverseBytes(current).
      state = state - ((key | current) ^ key & 0x1ca) ^ (Integer.reverseBytes(key) ^ current ^ (Integer.reverseBytes(current) ^ current));
      cur.append(ch);
      boolean cut = (((Integer.rotateLeft(state, 14) - key ^ current) & 1) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /**
   * Combines x, y and the seed into one int. x and y enter only through x ^ y, so swapping them
   * gives the same result, and x == y reduces mixed to the seed.
   */
  public int combineSeeded(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    int key = Integer.reverse(mixed) ^ 0x11c068da;
    int t = 297822426 - (((key | 0x11c068da) ^ key & 0x1f6) - (297822426 - key));
    // t - t is 0, so state equals t.
    int state = t ^ t - t;
    int folded = mixed ^ state;
    // Arithmetic shift by key's low five bits.
    int acc = folded + (folded >> (key & 0x1f));
    int extra = key - (acc - key);
    // Four passes. state - state is 0, so each pass subtracts highestOneBit(acc) ^ acc and
    // (this.seed + extra) * 271 from acc.
    for (int r = 0; r < 4; r++) {
      acc = acc - (state - state ^ (Integer.highestOneBit(acc) ^ acc)) - ((this.seed + extra) * 271 + (extra ^ extra));
    }
    // state - acc can wrap, so the comparison is on wrapped values.
    if (state - acc >= acc) {
      int current = this.seed;
      int sum = (state + current) * 599 + (Integer.bitCount(current) ^ acc);
      extra = sum + state + sum;
    } else {
      state -= extra - acc;
    }
    // Parsed as acc ^ (rotateLeft(state, 13) + extra).
    return acc ^ Integer.rotateLeft(state, 13) + extra;
  }

  /**
   * Returns up to 32 longs, where out[i] is the XOR of the 64-bit words made for elements 0..i, so
   * out[i] ^ out[i-1] recovers word i. Null input gives an empty array.
   */
  public long[] chainLongs(int[] values) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822277;
    int key = reversed ^ 0x11c06845;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int steps = 4;
      int rounds = 4;
      // Four passes; the test parses as ((key | current) ^ (key & 0x64)) != current.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        if (((key | current) ^ key & 0x64) != current) {
          current += (key | state) ^ key & 0x67 ^ (state + key) * 611;
        } else {
          state ^= state << (key & 0x1f);
        }
        rounds = next;
      }
      current = ((current | key) ^ key & 0x336) - (key << (key & 0x1f));
      state ^= (this.seed + key) * 787 ^ ((current | key) ^ current & 0x230);
      // steps runs 4 down to 1. key ^ key adds 0, so each pass subtracts current ^ steps.
      do {
        state = state + (key ^ key) - (current ^ steps);
      } while (--steps > 0);
      // v enters key only here, through (key + v) * 69 and v ^ current.
      key = (key - (key + v) * 69 + state) * 841 + (v ^ current);
      // Each word has (rotateLeft(state, 10) + key) ^ current in its high half and state,
      // zero-extended, in its low half.
      acc ^= (long) (Integer.rotateLeft(state, 10) + key ^ current) << 32 ^ state & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Like pairDigest: it mixes x, y and the seed, takes the gcd of |x| and |y| raised by mixed
   * bytes plus 1, and XORs that gcd with further mixed bits.
   */
  public long euclidMix(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    int key = Integer.reverseBytes(mixed) ^ 0x11c06a89;
    int low = Integer.lowestOneBit(this.seed) ^ 0x11c06a89;
    int current = this.seed;
    // Parsed as 0x11c06a89 ^ (low + (297822857 << (current & 0x1f))).
    int state = 0x11c06a89 ^ low + (297822857 << (current & 0x1f));
    int sum = key + state;
    // Parsed as (sum * 927) & 3.
    int mode = sum * 927 & 3;
    int rounds = 2;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          state -= mixed + x ^ current * state;
        } else {
          state ^= sum * 115 + (mixed + x);
        }
      } else {
        key += state * state + key * key;
      }
    } else {
      key -= Integer.rotateRight(mixed, key & 0x1f);
    }
    // state - state is 0, so tail is the negation of (mixed ^ ((key - mixed) + (state + mixed))) +
    // key.
    int tail = state - state - ((mixed ^ key - mixed + (state + mixed)) + key);
    // Two passes, with next = 1 and then 0. highestOneBit(0) is 0, so after the second pass state
    // equals that pass's key.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0)
        break;
      key -= this.seed ^ key ^ (key ^ key);
      state = Integer.highestOneBit(next) ^ key;
      rounds = next;
    }
    // Both operands are at least 1, as in pairDigest.
    long left = Math.abs((long) x) + (tail & 0xff) + 1L;
    long right = Math.abs((long) y) + (state & 0xff) + 1L;
    // Euclid's algorithm: the greatest common divisor is mixed into the result
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix is sign-extended to long before it is XORed with the gcd.
        return prev ^ (Integer.rotateLeft(state, 9) + key ^ tail);
      }
      right = prev % left;
    }
  }

  /**
   * Scales each of the first 32 values under the same output rule and guards as weighDoubles. The
   * value's low 32 bits enter only in modes 2 and 3, through blend *= vb.
   */
  public double[] scaleDoubles(double[] values) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297822720;
    int key = reversed ^ 0x11c06a00;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int vb = (int) Double.doubleToLongBits(values[i]);
      int base = this.seed;
      int mixed = state - key ^ state * base;
      int offset = current ^ state - mixed;
      int spread = offset - (offset - state + (state + state));
      int blend;
      // spread * state wraps, so this compares a wrapped product with spread.
      if (spread * state > spread) {
        blend = base + mixed;
      } else {
        blend = spread - (mixed + 1 ^ (Integer.lowestOneBit(state) ^ mixed));
      }
      int base2 = this.seed;
      // Parsed as ((blend | base2) ^ (blend & 0x108)) & 3.
      int mode = ((blend | base2) ^ blend & 0x108) & 3;
      if (mode != 0) {
        int delta;
        if (mode != 1) {
          blend *= vb;
          delta = mixed >> (base2 & 0x1f);
        } else {
          delta = (state + mixed) * 379;
        }
        current = delta ^ blend;
      } else {
        current = (mixed + state) * 379;
      }
      key = mixed + (state >>> (mixed & 0x1f));
      // Parsed as state += highestOneBit(current) ^ key ^ (current >>> (state & 0x1f)).
      state += Integer.highestOneBit(current) ^ key ^ current >>> (state & 0x1f);
      out[i] = values[i] * (((Integer.rotateLeft(state, 28) - key ^ current) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Tags each key as prefixKeys does: the output keeps in's iteration order, keys become prefix +
   * key + hex tag, and values pass through String.valueOf. The registers carry across entries, and
   * a null in gives an empty map.
   */
  public Map<String, String> digestKeys(Map<String, String> in, String prefix) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297823066;
    int key = reversed ^ 0x11c06b5a;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        // Single pass. The subtraction leaves key = this.seed - (state + state) * 247, dropping
        // key's previous value.
        key -= key - this.seed + (state + state) * 247;
        current -= (state + key) * 867;
        rounds = next;
      }
      // kh enters key here; state * kh wraps.
      key ^= state * kh;
      int[] parts = new int[2];
      int mixed = current + (state << (state & 0x1f));
      int base = this.seed;
      parts[0] = (mixed | base) ^ mixed & 0x66;
      parts[1] = (base | mixed) ^ mixed & 0xef;
      // Two passes, folding parts 0 and then 1, each multiplied by key.
      for (int p = 0; p < 2; p++) {
        mixed ^= parts[p] * key;
      }
      int base2 = this.seed;
      int t = state + ((key | base2) ^ key & 0x2dd);
      state = t ^ (t >>> (base2 & 0x1f) ^ mixed + key);
      // Parsed as mixed ^ ((kh * key) + (bitCount(base2) ^ state)).
      current = mixed ^ kh * key + (Integer.bitCount(base2) ^ state);
      // The tag is (rotateLeft(state, 6) - key) ^ current.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 6) - key ^ current), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last of the first 32 indexes whose derived value equals needle, or -1; null or
   * empty input gives -1.
   */
  public int searchIndex(int[] values, int needle) {
    int hash = this.seed ^ needle;
    int bits = Integer.bitCount(hash);
    int state = 297823195;
    int key = bits ^ 0x11c06bdb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mixed = state ^ hash * key;
      // (key + mixed) * 887 wraps before the signed comparison with v.
      if ((key + mixed) * 887 >= v) {
        mixed = (mixed ^ Integer.rotateRight(hash, mixed & 0x1f)) + ((key ^ key) - (hash + this.seed) * 173);
      }
      int mode = (key ^ key) & 3;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            key -= (this.seed + key) * 699;
          } else {
            mixed = key - key;
          }
        }
      } else {
        key += (key + v) * 35 + mixed * mixed;
      }
      // v enters hash here and, below, sets the rotation of key for state.
      hash = mixed - v;
      state = mixed ^ Integer.rotateLeft(key, v & 0x1f);
      // Parsed as (rotateLeft(state, 6) ^ hash ^ key) == needle.
      if ((Integer.rotateLeft(state, 6) ^ hash ^ key) == needle)
        best = i;
    }
    return best;
  }

  /**
   * Like pairDigest: it mixes x, y and the seed, runs Euclid's algorithm on |x| and |y| raised by
   * mixed bytes plus 1, and XORs the gcd with a mix.
   */
  public long divisorMix(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    // Parsed as reverseBytes(mixed) ^ 0x11c06bce ^ ((297823182 - mixed) + (this.seed ^ mixed)).
    int key = Integer.reverseBytes(mixed) ^ 0x11c06bce ^ 297823182 - mixed + (this.seed ^ mixed);
    int rounds = 2;
    // Two passes, so mixed ends reduced by 2 * key, with wrapping.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0)
        break;
      mixed -= key;
      rounds = next;
    }
    int t = (mixed >>> (key & 0x1f)) - (key - mixed);
    int state = key + (key * mixed + (t ^ mixed));
    int shift = state & 0x1f;
    Integer.rotateLeft(state, x & 0x1f);
    Integer.rotateLeft(t, t & 0x1f);
    // Four passes, each parsed as mixed ^= (state + state) ^ (state >>> (mixed & 0x1f)).
    for (int r = 0; r < 4; r++) {
      mixed ^= state + state ^ state >>> (mixed & 0x1f);
    }
    // Parsed as t - ((mixed >>> shift) ^ ((t | x) ^ (t & 0x40))).
    int tail = t - (mixed >>> shift ^ ((t | x) ^ t & 0x40));
    // Both operands are at least 1, so the gcd loop starts with non-zero values.
    long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
    long right = Math.abs((long) y) + (tail & 0xff) + 1L;
    // Euclid's algorithm: the greatest common divisor is mixed into the result
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix is sign-extended before the XOR with the gcd.
        return prev ^ (mixed ^ Integer.rotateLeft(tail, 24) ^ state);
      }
      right = prev % left;
    }
  }

  /**
   * Maps each of the first 64 characters to one character from ' ' (32) to '_' (95): the low six
   * bits of a mix, 0..63, plus 32. The output is as long as the input, up to 64, and null gives
   * "".
   */
  public String toPrintable(String value) {
    int current = this.seed;
    int state = Integer.bitCount(current) ^ 0x11c06b3e;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int mixed = (current ^ 0x11c06b3e) + state * ch;
      int merged = mixed | state;
      // Parsed as ((mixed & 0x154) ^ merged) < ch, so a negative left side always takes the reset
      // branch.
      if ((mixed & 0x154 ^ merged) < ch) {
        // state is rebuilt from ch alone, dropping its earlier value.
        state = (297823038 + ch) * 789;
      } else {
        state += (mixed | 0x11c06b3e) ^ 0x1c ^ (merged ^ state & 0x324);
      }
      int rotated = Integer.rotateRight(state, ch & 0x1f);
      // Computes rotated - ((state ^ rotated) - rotated * rotated); the square wraps.
      current = rotated - ((state ^ rotated) - rotated * rotated);
      out.append((char) (((Integer.rotateLeft(297823038, 7) - state ^ current) & 0x3f) + 32));
    }
    return out.toString();
  }

  public int[] mixArray(int[] values) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822738;
    int key = reversed ^ 0x11c06a12;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as key - ((highestOneBit(v) ^ state) - ((key | state) ^ (key & 0x2f1))) +
      // (this.seed + state) * 231.
      key = key - ((Integer.highestOneBit(v) ^ state) - ((key | state) ^ key & 0x2f1)) + (this.seed + state) * 231;
      // ((key + v) * 385) & 3 picks the update: modes 0 and 2 add to current, mode 1 rebuilds key
      // from state, and mode 3 rewrites state.
      int mode = (key + v) * 385 & 3;
      int delta;
      if (mode != 0) {
        if (mode == 1) {
          key = Integer.rotateRight(state, state & 0x1f) + (current - current);
        } else if (mode != 2) {
          state ^= (state | state) ^ state & 0x11b ^ state * key;
        } else {
          delta = Integer.lowestOneBit(v) ^ current;
          current += delta;
        }
      } else {
        delta = ((current | v) ^ current & 0x3a0) + (key ^ current);
        current += delta;
      }
      // (current | current) is current, so parts[0] is current ^ (current & 0x1b6).
      int[] parts = {(current | current) ^ current & 0x1b6, (state + v) * 289};
      for (int p = 0; p < 2; p++) {
        key = (state >>> (state & 0x1f)) - (parts[p] + state) * 793;
      }
      // v enters current again, through (v + current) * 259.
      current -= (this.seed ^ state) - (v + current) * 259;
      out[i] = Integer.rotateLeft(state, 18) ^ current ^ key;
    }
    return out;
  }

  /**
   * Like prefixKeys, but current keeps this.seed for the whole call, so the tag chain runs through
   * state and each key's hash. A null in gives an empty map.
   */
  public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
    int current = this.seed;
    int state = 0x11c06a95 ^ Integer.bitCount(current);
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int mixed = (current | state) ^ current & 0xd9;
      int t = state + (Integer.reverseBytes(current) ^ mixed);
      int flipped = Integer.reverseBytes(current) ^ mixed;
      int shift = current & 0x1f;
      // The two rotations cancel, so acc = mixed + flipped, with wrapping.
      int acc = mixed + (flipped + Integer.rotateLeft(current, shift)) - Integer.rotateLeft(current, shift);
      int rounds = 4;
      // Four passes with rounds 4..1; kh enters each pass.
      do {
        acc = (acc ^ Integer.rotateLeft(t, acc & 0x1f) - (acc + kh)) - (current + t ^ current * rounds);
      } while (--rounds > 0);
      int accShift = acc & 0x1f;
      // Parsed as t ^ ((t >> accShift) ^ rotateLeft(t, accShift)).
      state = t ^ (t >> accShift ^ Integer.rotateLeft(t, accShift));
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ current ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds up to 32 derived ints from the inputs and the seed, then selection-sorts those derived
   * values ascending, or descending when asked. The result holds mixed numbers, not the input
   * values. Null gives an empty array.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822867;
    int key = bits ^ 0x11c06a93;
    int start = 0;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = key & 0x1f;
      current += current >> (state & 0x1f) ^ key >> shift;
      int mixed = state + (state + current) * 345;
      Integer.rotateLeft(current, shift);
      for (int r = 0; r < 2; r++) {
        key -= Integer.rotateRight(mixed, current & 0x1f) + ((current | mixed) ^ current & 0x42);
      }
      // v enters state here, as mixed - ((v + current) * 667 - (mixed + mixed)).
      state = mixed - ((v + current) * 667 - (mixed + mixed));
      out[i] = Integer.rotateLeft(state, 21) ^ current ^ key;
    }
    int nextStart;
    // For each start, finds the best entry at or after it and swaps it in. Ascending [3,1,2]:
    // start 0 picks index 1, giving [1,3,2]; start 1 picks index 2, giving [1,2,3]; start 2 swaps
    // with itself.
    for (; start < n; start = nextStart) {
      int j;
      nextStart = j = start + 1;
      int best = start;
      for (; j < n; j++) {
        // The comparison is strict, so on ties the earliest candidate stays best.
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
   * Returns one byte per input byte, up to 32. The key parameter and this.seed set the starting
   * hash and state, which carry across bytes.
   */
  public byte[] cipherBytes(byte[] data, int key) {
    int hash = key ^ this.seed;
    int state = Integer.reverseBytes(hash) ^ 0x11c06baa;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = hash - ((0x11c06baa | state) ^ 0x22a ^ 297823146 - state);
      int current = this.seed;
      // Parsed as t ^ (((t | current) ^ (t & 0x52)) + current * t).
      int mixed = t ^ ((t | current) ^ t & 0x52) + current * t;
      int rounds = 2;
      do {
        if ((Integer.lowestOneBit(297823146) ^ 0x11c06baa) >= 297823146) {
          mixed += this.seed + mixed ^ (Integer.highestOneBit(state) ^ state);
        } else {
          mixed = state << (mixed & 0x1f);
        }
      } while (--rounds > 0);
      int folded = mixed - (((state | mixed) ^ mixed & 0x130) + (Integer.reverse(this.seed) ^ mixed));
      // The unsigned shift leaves 22 bits, so high is in 0..4194303.
      int high = folded >>> 10;
      state = high + (297823146 + high) * 217;
      // Parsed as (297823146 + folded) & 3. Mode 0 adds b times a constant, mode 1 subtracts
      // folded >> 10, and modes 2 and 3 rotate by b's low bits.
      int mode = 297823146 + folded & 3;
      if (mode != 0) {
        if (mode != 1) {
          // b is signed, but & 0x1f still yields 0..31; for example, -1 & 0x1f is 31.
          int shift = b & 0x1f;
          hash = Integer.rotateLeft(folded, shift) - (folded >> shift);
        } else {
          hash = folded - (folded >> 10);
        }
      } else {
        hash = folded + b * 297823146;
      }
      // Only the low 8 bits survive the cast.
      out[i] = (byte) (Integer.rotateLeft(297823146, 5) ^ hash ^ state);
    }
    return out;
  }

  /**
   * Returns up to 32 longs, where out[i] is the wrapping 64-bit sum of the words for elements
   * 0..i, so out[i] - out[i-1] recovers word i.
   */
  public long[] rollLongs(int[] values) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297823060;
    int key = reversed ^ 0x11c06b54;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long hash = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as state ^ (current << (this.seed & 0x1f)).
      int shifted = state ^ current << (this.seed & 0x1f);
      int sum = current + shifted;
      key ^= sum * 625;
      int t = current - (current * v + sum);
      current = t - (v + key ^ t * shifted);
      // shifted cancels, so state becomes a copy of current.
      state = shifted - (shifted - current);
      int shift = state & 0x1f;
      // A signed comparison of key with its own rotation.
      if (Integer.rotateRight(key, shift) > key) {
        int rotated = Integer.rotateLeft(state, shift);
        int base = this.seed;
        int mixed = current ^ (rotated ^ (current ^ base));
        current = mixed - ((key << (mixed & 0x1f)) - (state >> (base & 0x1f)));
      } else {
        state += Integer.rotateLeft(key, this.seed & 0x1f);
      }
      // Each word packs (rotateLeft(state, 27) ^ current ^ key) high and state, zero-extended,
      // low; the running sum wraps on overflow.
      hash += (long) (Integer.rotateLeft(state, 27) ^ current ^ key) << 32 ^ state & 0xffffffffL;
      out[i] = hash;
    }
    return out;
  }

  /**
   * Maps one int through fixed steps with the seed and no carried state.
   */
  public int tweakInt(int x) {
    int[] parts = new int[3];
    int mixed = this.seed ^ x;
    int key = Integer.reverse(mixed) ^ 0x11c06964;
    int shift = mixed & 0x1f;
    int t = key ^ mixed >>> shift;
    // Parsed as 297822564 - (297822564 * x - (297822564 >>> shift)).
    int state = 297822564 - (297822564 * x - (297822564 >>> shift));
    parts[0] = (state | mixed) ^ state & 0x252;
    parts[1] = t ^ mixed;
    parts[2] = Integer.rotateLeft(mixed, this.seed & 0x1f);
    // Three passes fold the parts in order, each multiplied by 211 and XORed with (state | mixed)
    // ^ (state & 0xf3).
    for (int p = 0; p < 3; p++) {
      mixed -= (parts[p] + mixed) * 211 ^ ((state | mixed) ^ state & 0xf3);
    }
    // Parsed as (rotateLeft(state, 14) + t) ^ (mixed + (x + t)).
    return Integer.rotateLeft(state, 14) + t ^ mixed + (x + t);
  }

  /**
   * Builds a fresh Scrambler2 on every call and feeds its mixSingle(x) result, not x itself, into
   * the seed mix. The remaining steps are fixed, so equal i and seed give equal results.
   */
  public int deriveInt(int x) {
    Scrambler2 scr = new Scrambler2();
    int i = scr.mixSingle(x);
    int mixed = this.seed ^ i;
    int key = Integer.bitCount(mixed) ^ 0x11c0697f;
    // Parsed as (297822591 - rotateLeft(mixed, i & 0x1f) + i) ^ (key ^ mixed).
    int state = 297822591 - Integer.rotateLeft(mixed, i & 0x1f) + i ^ (key ^ mixed);
    int acc = mixed ^ Integer.rotateRight(state, key & 0x1f);
    // Four passes. (state | state) is state, so key grows by state ^ (state & 0x313) each pass
    // while acc absorbs key and state.
    for (int r = 0; r < 4; r++) {
      acc ^= key + state + (Integer.bitCount(i) ^ state);
      key += (state | state) ^ state & 0x313;
    }
    return Integer.rotateLeft(state, 31) - key ^ acc;
  }

  /**
   * Splits the first 64 characters into non-empty pieces that join back to that prefix. A piece
   * closes when bits 1 and 2 of the mix (mask 6) are both 0, so bit 0 has no say.
   */
  public String[] splitBlocks(String value) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822601;
    int key = bits ^ 0x11c06989;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int mixed = current - ((key >>> (state & 0x1f)) + Integer.rotateRight(state, key & 0x1f));
      int shift = mixed & 0x1f;
      // Parsed as (mixed - ((key >> shift) - key * mixed)) - (rotateRight(mixed, shift) +
      // rotateLeft(mixed, shift)).
      state = mixed - ((key >> shift) - key * mixed) - (Integer.rotateRight(mixed, shift) + Integer.rotateLeft(mixed, shift));
      int rounds = 2;
      // Two passes; each time key is XORed with a rotation of itself by the seed's low bits.
      do {
        mixed -= state - key;
        key ^= Integer.rotateLeft(key, this.seed & 0x1f);
      } while (--rounds > 0);
      // mixed ^ mixed is 0, so current equals mixed.
      current = mixed ^ (mixed ^ mixed);
      cur.append(ch);
      boolean cut = (((Integer.rotateLeft(state, 22) - key ^ current) & 6) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like pairDigest: it mixes x, y and the seed, runs Euclid's algorithm on |x| and |y| raised by
   * mixed bytes plus 1, and XORs the gcd with a mix.
   */
  public long ratioMix(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    int reversed = Integer.reverseBytes(mixed);
    int state = 297822321;
    int key = reversed ^ 0x11c06871;
    int rounds = 2;
    // Two passes, with rounds 2 and then 1; each either rebuilds state from key and mixed or adds
    // key to mixed.
    do {
      if (state - rounds > key) {
        state = (key + mixed) * 41;
      } else {
        mixed += key;
      }
    } while (--rounds > 0);
    // zero is 0, so acc becomes key * 817.
    int zero = key - key;
    int t = mixed - (key + key) * 491;
    int acc = zero ^ (key + zero) * 817;
    // Parsed as ((acc + key) * 845) & 3.
    int mode = (acc + key) * 845 & 3;
    if (mode != 0) {
      if (mode != 1) {
        int delta;
        if (mode != 2) {
          if (mode != 3) {
            key = Integer.rotateLeft(key, this.seed & 0x1f) + ((acc | acc) ^ acc & 0x1d9);
          } else {
            delta = t >>> (t & 0x1f);
            key ^= delta;
          }
        } else {
          delta = key >> (this.seed & 0x1f);
          key ^= delta;
        }
      } else {
        acc += t + t ^ (Integer.reverseBytes(this.seed) ^ t);
      }
    } else {
      key -= acc - t ^ Integer.rotateRight(acc, acc & 0x1f);
    }
    int current = this.seed;
    int low = acc ^ current;
    // Parsed as acc ^ (((key + current) * 331) - ((current + low) * 409)).
    int high = acc ^ (key + current) * 331 - (current + low) * 409;
    // Both operands are at least 1.
    long left = Math.abs((long) x) + (low & 0xff) + 1L;
    long right = Math.abs((long) y) + (high & 0xff) + 1L;
    // Euclid's algorithm: the greatest common divisor is mixed into the result
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // Parsed as prev ^ ((rotateLeft(high, 4) - key) ^ low), with the int sign-extended to
        // long.
        return prev ^ (Integer.rotateLeft(high, 4) - key ^ low);
      }
      right = prev % left;
    }
  }

  /**
   * Maps one int with the seed through two passes that rebuild key and three passes over state and
   * mixed, then returns from inside the final loop.
   */
  public int finalizeInt(int x) {
    int mixed = this.seed ^ x;
    int key = 0x11c06b5c ^ Integer.reverse(mixed);
    int rounds = 2;
    do {
      // mixed ^ mixed is 0, so t starts each pass as key.
      int t = key ^ (mixed ^ mixed);
      int shift = t & 0x1f;
      key = (t >> shift) + Integer.rotateLeft(mixed, shift);
    } while (--rounds > 0);
    Integer.highestOneBit(this.seed);
    int acc = key ^ mixed ^ (mixed + x) * 865;
    int state = (this.seed + mixed) * 395;
    int steps = 3;
    // The body runs with steps 3, 2 and 1, and the check at 0 returns; this is the method's only
    // exit.
    while (true) {
      int next = steps - 1;
      if (steps <= 0) {
        return Integer.rotateLeft(mixed >> (x & 0x1f) ^ (state ^ x)
            ^ acc - ((acc | state) ^ acc & 0x4b ^ (Integer.reverse(x) ^ acc)), 3) ^ mixed ^ state;
      }
      // acc * acc wraps, so for large acc the signed comparison can go either way.
      if (acc * acc <= mixed) {
        state = Integer.reverse(state) ^ acc ^ state * x;
      } else {
        mixed ^= acc + state;
      }
      steps = next;
    }
  }

  /**
   * Maps each of the first 64 characters, front to back, to a character in 32..95: the low six
   * bits of a mix plus 32. The output is as long as the input, up to 64, and null gives "".
   */
  public String scrambleString(String value) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297823146;
    int key = reversed ^ 0x11c06baa;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      int diff = current - state;
      int merged = state | state;
      // Parsed as key - (((state & 0x1f7) ^ merged) + diff).
      int mixed = key - ((state & 0x1f7 ^ merged) + diff);
      int shift = ch & 0x1f;
      if (Integer.rotateLeft(current, shift) == 26) {
        int base = this.seed;
        current -= mixed - base;
        mixed += Integer.highestOneBit(base) ^ current;
      } else {
        current += (current ^ mixed) - diff;
      }
      // Parsed as (state * ch) & 3. Mode 0 rewrites state, mode 1 adds a doubled-current term, and
      // modes 2 and 3 add (state | current) ^ (state & 0x6f).
      int mode = state * ch & 3;
      if (mode != 0) {
        mixed += mode != 1 ? current - current + ((state | current) ^ state & 0x6f) : (current + current) * 145 - Integer.rotateRight(mixed, shift);
      } else {
        // Parsed as (state & 0xf9) ^ merged ^ (state - ch).
        state = state & 0xf9 ^ merged ^ state - ch;
      }
      key = mixed + (Integer.lowestOneBit(mixed) ^ mixed) - (Integer.rotateLeft(state, state & 0x1f) - ((state | current) ^ state & 0x45));
      out.append((char) (((Integer.rotateLeft(state, 8) + key ^ current) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * As in chainLongs, out[i] is the XOR of the words for elements 0..i.
   */
  public long[] foldLongs(int[] values) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297822620;
    int key = reversed ^ 0x11c0699c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mixed = key + (key + current ^ current * current);
      // Parsed as (state * current) & 3.
      int mode = state * current & 3;
      int delta;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            if (mode != 3) {
              state += current + mixed;
            } else {
              mixed -= Integer.rotateLeft(current, this.seed & 0x1f);
            }
          } else {
            state = mixed * current;
          }
        } else {
          delta = (current + v) * 767;
          state -= delta;
        }
      } else {
        delta = mixed >> (current & 0x1f);
        state -= delta;
      }
      // Squaring wraps on overflow.
      state *= state;
      Integer.rotateLeft(mixed, v & 0x1f);
      Integer.rotateLeft(current, this.seed & 0x1f);
      // Two passes of mixed ^= mixed + mixed.
      for (int r = 0; r < 2; r++) {
        mixed ^= mixed + mixed;
      }
      // v enters key through state ^ v.
      key = mixed + (current - state + (current + mixed) * 853) + state + (state ^ v);
      current = (Integer.lowestOneBit(key) ^ key) - (current - key);
      acc ^= (long) (Integer.rotateLeft(state, 24) + key ^ current) << 32 ^ state & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns ten counters. Each of the first 64 characters, read last to first, adds 1 to 4 to one
   * counter, so the total lies between len and 4 * len. Null or empty input gives ten zeros.
   */
  public int[] bucketCounts(String value) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822648;
    int key = bits ^ 0x11c069b8;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    int[] out = new int[10];
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      int mixed = current + ((this.seed ^ current) - (key + key));
      key -= ((mixed | key) ^ mixed & 0x1ec) - (Integer.lowestOneBit(mixed) ^ key);
      int t = state + ((Integer.reverseBytes(state) ^ key) - (key - key));
      if ((t + key) * 243 >= t) {
        current = mixed + (mixed ^ t);
        key -= this.seed * t;
      } else {
        current = mixed - (Integer.reverse(t) ^ mixed);
      }
      int folded = t - ((t | ch) ^ t & 0x34a);
      state = (Integer.highestOneBit(current) ^ current) - folded * ch;
      // Clearing the sign bit keeps the index in 0..9, and the increment (key & 3) + 1 is in 1..4.
      out[((Integer.rotateLeft(state, 14) + key ^ current) & 0x7fffffff) % 10] += (key & 3) + 1;
    }
    return out;
  }

  /**
   * Builds up to 32 derived ints, then insertion-sorts them ascending, or descending when asked.
   * The result holds mixed values, not the inputs.
   */
  public int[] insertionSort(int[] values, boolean descending) {
    int current = this.seed;
    int state = Integer.bitCount(current) ^ 0x11c068cf;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int square = state - state * state;
      int rounds = 4;
      do {
        // Four passes, each comparing current + current with 18.
        if (current + current != 18) {
          current -= 297822415 * square - (current ^ 0x11c068cf);
        } else {
          current ^= 297822415 - square;
        }
      } while (--rounds > 0);
      int mixed = current + Integer.rotateRight(current, square & 0x1f);
      state = (mixed ^ mixed) - (mixed - square);
      current = mixed ^ v * state;
      // Parsed as (rotateLeft(297822415, 10) + state) ^ current.
      out[i] = Integer.rotateLeft(297822415, 10) + state ^ current;
    }
    // Shifts entries past the pivot one slot right and drops the pivot into the gap. Ascending
    // [3,1,2]: i = 1 moves 3 right, giving [1,3,2]; i = 2 moves 3 right, stops at 1, giving
    // [1,2,3].
    for (int i = 1; i < n; i++) {
      int pivot = out[i];
      int j;
      // The comparison is strict, so it stops at equal values and equal entries keep their
      // relative order.
      for (j = i - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
        out[j + 1] = out[j];
      }
      j++;
      out[j] = pivot;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, front to back, into non-empty pieces. A cut follows when bit 1
   * (value 2) of the mix is 0.
   */
  public List<String> splitRuns(String value) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822577;
    int key = reversed ^ 0x11c06971;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(i);
      // state - current wraps before it is compared with 19.
      if (state - current == 19) {
        state = Integer.rotateLeft(key, key & 0x1f) - (state + key);
      } else {
        key -= state * key;
      }
      state += Integer.rotateLeft(current, key & 0x1f) ^ state >>> (state & 0x1f);
      int shift = state & 0x1f;
      Integer.rotateRight(current, shift);
      Integer.bitCount(state);
      // Four passes, each doing key -= key * key - (current >> shift).
      for (int r = 0; r < 4; r++) {
        key -= key * key - (current >> shift);
      }
      int product = key * state;
      // Parsed as current - ((this.seed + product) * 25 - product * product).
      int mixed = current - ((this.seed + product) * 25 - product * product);
      key = state >>> (mixed & 0x1f);
      current = mixed + (key << shift);
      cur.append(ch);
      boolean cut = (((Integer.rotateLeft(state, 31) + key ^ current) & 2) == 0);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /**
   * Counts the first 32 strings under tagged keys: the trimmed string plus a hex tag from "0" to
   * "1f" taken from the running mix. A null string hashes as 0 and contributes "" before its tag.
   * The tag depends on registers carried from earlier strings, so equal strings at different
   * positions can land under different keys. The LinkedHashMap keeps first-insertion order, and
   * updating an existing key does not move it.
   */
  public Map<String, Integer> countHashed(String[] values) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822706;
    int key = reversed ^ 0x11c069f2;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int kh;
      if (s == null) {
        kh = 0;
      } else {
        // The hash uses the untrimmed string while the map key uses the trimmed one, so " a" and
        // "a" hash differently.
        kh = s.hashCode();
      }
      key -= (current | current) ^ current & 0x2ce;
      Integer.rotateRight(state, state & 0x1f);
      int shift = kh & 0x1f;
      Integer.rotateLeft(state, shift);
      for (int r = 0; r < 2; r++) {
        current = (current ^ Integer.lowestOneBit(state)) - this.seed * state;
      }
      int base = this.seed;
      // Parsed as (key * base) & 3.
      int mode = key * base & 3;
      int count = 1;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            if (mode != 3) {
              state += (state | base) ^ state & 0x3e3;
            } else {
              key = Integer.rotateLeft(current, shift) + (key ^ Integer.bitCount(current));
            }
          } else {
            current ^= Integer.rotateLeft(key, key & 0x1f) + ((key | key) ^ key & 0x18e);
          }
        } else {
          key ^= current + kh + current * state;
        }
      } else {
        key -= current - kh;
      }
      // Parsed as current * state - ((current & 0x1a9) ^ (this.seed | current)).
      int mixed = current * state - (current & 0x1a9 ^ (this.seed | current));
      state ^= (state + key) * 485 ^ (kh ^ state);
      current = mixed - (Integer.highestOneBit(mixed) ^ state);
      String raw = values[i];
      String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 23) ^ current ^ key) & 0x1f);
      Integer previous = out.get(tagged);
      // A repeat of the same tagged key replaces its count with the old count plus one.
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      out.put(tagged, count);
    }
    return out;
  }

  public int[] rotateInts(int[] values) {
    int current = this.seed;
    int reversed = Integer.reverseBytes(current);
    int state = 297822983;
    int key = reversed ^ 0x11c06b07;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      current -= Integer.rotateRight(current, state & 0x1f) + (state - state);
      int t = key - (key + state) * 477;
      // Left shift by v's low five bits; this is where the element first enters.
      int mixed = state - (t << (v & 0x1f));
      for (int r = 0; r < 2; r++) {
        current ^= t ^ mixed;
      }
      int mode = (current ^ current) & 3;
      if (mode != 0) {
        if (mode != 1) {
          mixed ^= current - v;
        } else {
          current ^= (current ^ v) - this.seed * mixed;
        }
      } else {
        mixed += (t + mixed) * 705;
      }
      state = mixed - Integer.rotateLeft(mixed, mixed & 0x1f);
      // A value XORed with itself is 0, so key is 0 here: out[i] reduces to rotateLeft(state, 8) ^
      // current, and the next element starts with key 0.
      key = state ^ state;
      out[i] = Integer.rotateLeft(state, 8) - key ^ current;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters, read last to first, to a character in 32..95, so "ab"
   * yields the output for 'b' first.
   */
  public String encodeString(String value) {
    int current = this.seed;
    int bits = Integer.bitCount(current);
    int state = 297822334;
    int key = bits ^ 0x11c0687e;
    if (value == null)
      value = "";
    int len = Math.min(value.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = value.charAt(len - 1 - i);
      // Parsed as current - (((key | ch) ^ (key & 0x377)) ^ ((this.seed + current) * 489)).
      int mixed = current - ((key | ch) ^ key & 0x377 ^ (this.seed + current) * 489);
      int shift = ch & 0x1f;
      // The rotated key is signed, so a negative value is always below ch and takes the first
      // branch.
      if (Integer.rotateLeft(key, shift) < ch) {
        state += ch * state;
        key ^= Integer.rotateLeft(key, key & 0x1f);
      } else {
        mixed += ch * mixed ^ (Integer.reverse(mixed) ^ key);
      }
      current = mixed - (mixed + mixed) * 591;
      // state ^= (current >>> shift) ^ (state ^ key) cancels the old state, leaving (current >>>
      // shift) ^ key.
      state ^= current >>> shift ^ (state ^ key);
      out.append((char) (((Integer.rotateLeft(state, 12) ^ current ^ key) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Like countHashed: counts trimmed strings, each followed by a tag from "0" to "1f". A null
   * string counts as "" with hash 0, and insertion order is kept.
   */
  public Map<String, Integer> countTrimmed(String[] values) {
    int current = this.seed;
    int reversed = Integer.reverse(current);
    int state = 297822327;
    int key = reversed ^ 0x11c06877;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int kh = (s == null) ? 0 : s.hashCode();
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0)
          break;
        // Arithmetic shift, compared signed with state.
        if (key >> (state & 0x1f) > state) {
          key ^= Integer.lowestOneBit(current) ^ current;
        } else {
          current ^= state << (next & 0x1f);
        }
        rounds = next;
      }
      int mixed = state ^ (kh ^ key);
      int t = (Integer.reverseBytes(key) ^ mixed) + mixed * current;
      state = t - ((t >>> (key & 0x1f)) - (current - current));
      // Parsed as (current >> (state & 0x1f)) & 3.
      int mode = current >> (state & 0x1f) & 3;
      int count = 1;
      if (mode != 0) {
        if (mode != 1) {
          state = Integer.rotateRight(key, current & 0x1f) ^ state;
        } else {
          state += (state + key) * 573;
        }
      } else {
        key += (Integer.bitCount(state) ^ state) + (key + state) * 853;
      }
      String raw = values[i];
      // The tag is ((rotateLeft(state, 30) + key) ^ current) & 0x1f.
      String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) + key ^ current) & 0x1f);
      Integer previous = out.get(tagged);
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      out.put(tagged, count);
    }
    return out;
  }
}
