/*
 * Deterministic integer, string, array and map transforms, each computed by fixed rounds of
 * rotations, bit reversals, multiplications and XOR that start from the public `seed` field. Every
 * method sets up its own local mixing variables (usually `state`, `v`, `bit` or `blend`) on each
 * call and writes no field. Calls therefore do not affect one another, and a result depends only
 * on the arguments and the value `seed` holds at that moment. Array inputs are capped at 32
 * elements and strings at 64 characters; a null input is handled as an empty one. The mixed values
 * are turned into outputs, or used to decide where a string is cut into chunks, which bucket a
 * number joins, what key a string gets, or which index matches a target. `mixViaHelper` first
 * passes its input through a `HashMixer` from another package.
 */
package hashing14;

import app.hash70.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
  /**
   * Set once by the constructor; the `salt` parameters of `hashStringWithSeed` and the byte
   * methods shadow this field inside those methods.
   */
  public final long salt;

  /**
   * Public and mutable: every method reads it at call time and none writes it, so changing it
   * between calls changes every later output.
   */
  public int seed = 346189;

  public HashMixer4() {
    salt = 488754110L;
  }

  /**
   * Produces one int for each of the first 32 inputs. `state`, `v` and `bit` carry over between
   * iterations, so each output depends on every earlier input as well as the current one. A null
   * array gives an empty result.
   */
  public int[] mixInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int v = 488754548;
    int bit = bitCount ^ 0x1D21CD74;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      // Uses `v` from the previous iteration; `v` is replaced further down, so these steps must
      // keep this order.
      int product = v * state;
      state += (state + bit) * 933;
      bit = (bit & 0x307 ^ (bit | bit)) + (Integer.bitCount(product) ^ state);
      // Java binds `+` and `-` tighter than `&`, `&` tighter than `^`, and `^` tighter than `|`.
      // This line therefore reads product - (((bit | value) ^ (bit & 0xC6)) + ((state | value) ^
      // (state & 0x3A7))). The same precedence governs every similar expression in this class.
      int t = product - (((bit | value) ^ bit & 0xC6) + ((state | value) ^ state & 0x3A7));
      v = t ^ ((value + t) * 141 ^ (Integer.lowestOneBit(value) ^ state));
      Integer.highestOneBit(bit);
      // XOR-ing the same `v` three times leaves `state ^ v`, because two of the applications
      // cancel.
      for (int k = 0; k < 3; k++) {
        state ^= v;
      }
      out[i] = Integer.rotateLeft(v, 29) ^ state ^ bit;
    } 
    return out;
  }

  /**
   * Counts the first 32 strings under derived keys, in a LinkedHashMap that keeps the order in
   * which each key first appears. Each key is the trimmed text plus a short hex suffix taken from
   * the running mix. The same text can therefore land under different keys at different positions.
   */
  public Map<String, Integer> countHashedStrings(String[] parts) {
    int bitCount = Integer.bitCount(this.seed);
    int v = 488755004;
    int bit = bitCount ^ 0x1D21CF3C;
    int n = (parts == null) ? 0 : Math.min(parts.length, 32);
    Map<String, Integer> seen = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String part = parts[i];
      // A null element contributes hash 0 here and empty text to its key.
      int ch = (part == null) ? 0 : part.hashCode();
      int mix = (this.seed ^ bit) + ((v | bit) ^ v & 0x274);
      Integer.rotateLeft(mix, bit & 0x1F);
      for (int k = 0; k < 2; k++) {
        v ^= mix >>> (v & 0x1F) ^ ((this.seed | bit) ^ bit & 0x11F);
      }
      bit -= bit - bit ^ (mix ^ mix);
      v += mix * v - (bit ^ ch);
      // The comparison of `bit - ch` with `ch` uses wrapping int arithmetic, so the branch chosen
      // can flip for large hash codes.
      int j = bit - ch > ch ? mix - Integer.rotateLeft(mix, v & 0x1F) ^ (v ^ bit) - (ch + v) * 435
          : Integer.rotateLeft(bit, bit & 0x1F) + Integer.rotateRight(bit, this.seed & 0x1F) ^ mix;
      String p = parts[i];
      if (p == null)
        p = ""; 
      // The mask limits the suffix value to 0..31, so `toHexString` adds one or two characters.
      // For example, 26 becomes "1a" and 5 becomes "5".
      String key = p.trim() + Integer.toHexString((j ^ Integer.rotateLeft(v, 22) ^ bit) & 0x1F);
      Integer prev = seen.get(key);
      // A key seen for the first time gets count 1; a repeated key has its count raised by one.
      seen.put(key, (prev == null) ? 1 : (prev.intValue() + 1));
    } 
    return seen;
  }

  /**
   * Maps one int to another using only `x` and `seed`.
   */
  public int mixValue(int x) {
    int bit = this.seed ^ x;
    int rev = Integer.reverseBytes(bit) ^ 0x1D21CF65;
    // Because `-` binds tighter than `^`, this is bit ^ (488755045 - rev).
    int t = bit ^ 488755045 - rev;
    int u = rev - (rev - 488755045 - (rev + x));
    int w = t + u * t;
    int acc = w + (w + u + Integer.rotateRight(488755045, w & 0x1F));
    int v = 0x1D21CF65 ^ (488755045 + x) * 407;
    int mix = u ^ ((this.seed | u) ^ u & 0x2D1 ^ (Integer.highestOneBit(acc) ^ acc));
    // `mix` does not change inside this loop and `current` is always `seed`. Over the three rounds
    // `acc` therefore drops by 3 × ((seed + mix) × 369), with int wraparound.
    for (int k = 0; k < 3; k++) {
      int current = this.seed;
      v ^= ((mix | x) ^ mix & 0x124) - (v + current);
      acc -= (current + mix) * 369;
    }
    return Integer.rotateLeft(v, 19) - mix ^ acc;
  }

  /**
   * Reads up to the first 64 characters from last to first and emits one output character per
   * input character. The first output character therefore comes from the last input character.
   */
  public String mixText(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int v = 488755060;
    int bit = reverseBytes ^ 0x1D21CF74;
    if (text == null)
      text = ""; 
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = v - (bit - state);
      int mixed;
      // Compares a mixed int with the character's code, so which branch runs depends on both the
      // mix and the text.
      if (((t | bit) ^ t & 0x286) >= c) {
        int u = t - (Integer.rotateLeft(bit, bit & 0x1F) + (Integer.reverse(c) ^ t));
        mixed = ((state | u) ^ state & 0x26) + (state >> (u & 0x1F));
      } else {
        mixed = Integer.rotateRight(t, t & 0x1F) + state * t + t;
      } 
      int current = this.seed;
      int vn = mixed ^ state + current;
      int w = vn ^ vn + bit;
      v = (w << (current & 0x1F) ^ w * current) + w;
      // Folds the character into `bit`, so every later output character depends on all characters
      // read before it.
      bit += c + state;
      // The mask gives 0..63, and adding 32 maps that into 32..95. For example, 0 becomes a space
      // and 63 becomes '_'.
      char mapped = (char)(((Integer.rotateLeft(v, 12) + bit ^ state) & 0x3F) + 32);
      sb.append(mapped);
    } 
    return sb.toString();
  }

  /**
   * Assigns each of the first 32 elements to a bucket from 0 to 9 and returns the buckets in a
   * LinkedHashMap ordered by when each bucket was first used. The lists hold `value ^ bit`, not
   * the raw input.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int v = 488754980;
    int bit = reverseBytes ^ 0x1D21CF24;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int[] vals = new int[4];
      // Walks the first `n` elements backwards. For a 40-element array this reads indices 31 down
      // to 0, and elements 32 to 39 are never read.
      int value = arr[n - 1 - i];
      state = (state ^ Integer.highestOneBit(value)) - ((this.seed | v) ^ v & 0x3B3);
      v = Integer.rotateLeft(state, state & 0x1F) + (v << (value & 0x1F));
      vals[0] = (state | bit) ^ state & 0x25F;
      vals[1] = (state | value) ^ state & 0xAD;
      vals[2] = (this.seed + state) * 853;
      vals[3] = (bit | v) ^ bit & 0x1DD;
      for (int k = 0; k < 4; k++) {
        bit -= (vals[k] + bit) * 525 - (v >> (bit & 0x1F));
      }
      // The do-while decrements before testing, so its body runs exactly four times.
      int rounds = 4;
      do {
        v += (state + state) * 429 ^ ((bit | bit) ^ bit & 0xBD);
        state += (state + bit) * 583;
      } while (--rounds > 0);
      bit -= state + v;
      // Clearing the sign bit keeps the remainder in 0..9. Without it, a negative int such as -7
      // would give -7 % 10 = -7, an invalid bucket.
      int bucket = ((Integer.rotateLeft(v, 17) - bit ^ state) & 0x7FFFFFFF) % 10;
      List<Integer> list = buckets.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(Integer.valueOf(bucket), list);
      } 
      // The raw value can be recovered only by XOR-ing the same `bit` again.
      list.add(Integer.valueOf(value ^ bit));
    } 
    return buckets;
  }

  /**
   * Maps one int to another in two fixed phases of four steps each.
   */
  public int foldValue(int x) {
    int bit = this.seed ^ x;
    int mask = Integer.bitCount(bit) ^ 0x1D21CE74;
    int rounds = 4;
    int steps = 4;
    do {
      // The test (x ^ mask) != mask reduces to x != 0, so the first branch runs whenever `bit` is
      // non-zero. The second branch runs only in a step that starts with `bit` equal to zero.
      if ((Integer.reverse(bit) ^ mask) != mask) {
        bit += (bit + x) * 413 + ((this.seed | bit) ^ bit & 0x3A3);
      } else {
        bit ^= (mask + mask) * 755 - Integer.rotateLeft(bit, mask & 0x1F);
      }
    } while (--steps > 0);
    // `bit - bit` is zero, so `w` starts equal to `mask`.
    int w = mask + (bit - bit);
    while (rounds-- > 0) {
      w ^= Integer.rotateRight(488754804, w & 0x1F);
      bit ^= (Integer.reverseBytes(w) ^ bit) + (this.seed + bit);
    } 
    int t = w - ((Integer.highestOneBit(bit) ^ bit) - (bit + 488754804) * 977);
    return (t + 488754804) * 129 ^ t ^ (bit ^ Integer.rotateLeft(488754804, 14));
  }

  /**
   * Walks up to the first 64 characters from last to first, adding each to the current chunk. A
   * chunk is closed whenever a 3-bit pick from the mix is zero. Each chunk holds its characters in
   * reverse order, and joining the chunks gives the reversed prefix.
   */
  public List<String> splitChunks(String s) {
    int reverse = Integer.reverse(this.seed);
    int v = 488754754;
    int bit = reverse ^ 0x1D21CE42;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      Integer.reverse(v);
      int tmp = (v + v) * 207;
      // The low two bits of bitCount(tmp) ^ tmp pick one of four updates; `default` handles the
      // value 3.
      switch ((Integer.bitCount(tmp) ^ tmp) & 0x3) {
        case 0:
          bit += c;
          break;
        case 1:
          v += (Integer.reverse(c) ^ tmp) + this.seed * v;
          break;
        case 2:
          bit -= (bit ^ tmp) + Integer.rotateLeft(tmp, bit & 0x1F);
          break;
        default:
          v = v ^ bit ^ Integer.bitCount(bit) ^ tmp;
          break;
      } 
      // When the scaled sum is not below 31, `v` is overwritten by a shift of `bit`, which
      // discards its earlier value.
      if ((v + bit) * 297 < 31) {
        int t = tmp + (Integer.rotateRight(tmp, v & 0x1F) ^ Integer.rotateLeft(bit, tmp & 0x1F));
        tmp = t ^ t - v - (v - t);
      } else {
        v = bit << (bit & 0x1F);
      } 
      v ^= tmp * tmp;
      sb.append(c);
      // The pick lies in 0..7, so a chunk ends only when it is zero.
      int pick = (Integer.rotateLeft(v, 18) + bit ^ tmp) & 0x7;
      if (pick == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      } 
    } 
    // Adds any unfinished chunk. Characters are appended before the cut test, so no chunk is
    // empty, and an empty input gives an empty list.
    if (sb.length() > 0)
      out.add(sb.toString()); 
    return out;
  }

  /**
   * Maps one int to another using `x` and `seed`.
   */
  public int transformValue(int x) {
    int bit = this.seed ^ x;
    int reverse = Integer.reverse(bit);
    int v = 488754183;
    int tmp = reverse ^ 0x1D21CC07;
    int w = bit ^ Integer.rotateLeft(bit, tmp & 0x1F) + (Integer.highestOneBit(x) ^ bit);
    // This condition involves only constants, so every call takes the same branch whatever `x` or
    // `seed` are.
    if ((Integer.reverseBytes(488754183) ^ 0x1D21CC07) < 488754183) {
      tmp += 488754183 << (this.seed & 0x1F);
      v = Integer.rotateLeft(tmp, tmp & 0x1F) + (tmp >> (x & 0x1F));
    } else {
      w ^= w + 488754183;
    } 
    int mixed = w + (Integer.rotateRight(v, v & 0x1F) ^ w + x);
    int sel = (tmp | v) ^ tmp & 0x369;
    // `sel & 0x3` is between 0 and 3, and each of those values has its own case.
    switch (sel & 0x3) {
      case 0:
        v = mixed & 0x1AF ^ (this.seed | mixed);
        break;
      case 1:
        tmp = tmp + (v ^ v);
        break;
      case 2:
        v ^= Integer.rotateLeft(mixed, this.seed & 0x1F);
        break;
      case 3:
        v -= (x + tmp) * 191 ^ (tmp | x) ^ tmp & 0x74;
        break;
      default:
        v += v ^ mixed;
        break;
    } 
    int folded = Integer.reverseBytes(this.seed) ^ mixed;
    int current = this.seed;
    return folded - (tmp + current) ^ Integer.rotateLeft(v, 1) + (tmp - (tmp * tmp + (current + v)));
  }

  /**
   * Folds up to 32 longs into one 64-bit result. The high half is a rotated combination of `v`,
   * `bit` and `state`; the low half is `v`. A null or empty array gives a value built from the
   * starting variables alone.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754605;
    int bit = reverse ^ 0x1D21CDAD;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = values[i];
      // The two XORs with `v` cancel, so `folded` is the low 32 bits of lv ^ (lv >>> 32). For
      // example, 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = v ^ ((int)(lv ^ lv >>> 32) ^ v);
      int t = folded ^ Integer.rotateRight(state, this.seed & 0x1F) - (bit + folded);
      state -= ((state | bit) ^ state & 0x34C) + ((state | state) ^ state & 0xD7);
      v = t + ((state >>> (this.seed & 0x1F)) + bit * bit);
      // A rotation by 0 leaves the value unchanged, so `bit` becomes a copy of `state`.
      bit = Integer.rotateLeft(state, 0);
      int k = 2;
      // Runs twice, with `k` equal to 1 and then 0 inside the body. The first pass sets v = 2u;
      // the second sets v = u.
      while (k-- > 0) {
        int u = v + (Integer.rotateLeft(state, v & 0x1F) - (Integer.reverseBytes(state) ^ state));
        v = u + u * k;
      }
    } 
    // `<<` binds tighter than `^`, and the `0xFFFFFFFFL` mask stops the sign extension of a
    // negative `v` from overwriting the high 32 bits.
    return (long)(Integer.rotateLeft(v, 26) + bit ^ state) << 32 ^ v & 0xFFFFFFFFL;
  }

  /**
   * Combines two ints and `seed` into a single int.
   */
  public int combinePair(int a, int b) {
    int[] vals = new int[4];
    int bit = b ^ a ^ this.seed;
    int pos = Integer.reverseBytes(bit);
    int v = 488754539;
    int blend = pos ^ 0x1D21CD6B;
    vals[0] = blend ^ a;
    vals[1] = blend - 488754539;
    vals[2] = blend + blend;
    vals[3] = Integer.rotateLeft(bit, bit & 0x1F);
    int idx = 0;
    // Each pass assigns `bit` afresh from `vals[idx]`, so after the loop `bit` depends only on
    // `vals[3]` and `blend`.
    while (idx < 4) {
      bit = (vals[idx] | blend) ^ blend & 0x8B;
      idx++;
    } 
    int t = bit - ((bit << (bit & 0x1F)) + (bit + bit));
    // Like the test in `transformValue`, this compares constants only, so the branch is the same
    // on every call.
    if ((Integer.bitCount(1) ^ 0x1D21CD6B) >= 6) {
      v = 488754539 - (a ^ t);
    } else {
      blend = (blend << 1) - ((t | 1) ^ t & 0x24);
    } 
    return Integer.rotateLeft((this.seed + t) * 735 + (blend - v) ^ v, 12) + blend ^ t + (blend - t);
  }

  /**
   * Combines two ints and `seed` into a single int through two short rounds.
   */
  public int mixPair(int a, int b) {
    int bit = b ^ a ^ this.seed;
    int blend = 0x1D21CC1B ^ Integer.reverseBytes(bit);
    int v = this.seed * bit;
    int rounds = 2;
    int n = 2;
    // Runs twice, with `n` equal to 1 and then 0 inside; `n` is used as a shift count in the else
    // branch.
    while (n-- > 0) {
      if ((Integer.reverseBytes(bit) ^ bit) != blend) {
        bit -= blend >>> (a & 0x1F) ^ v + a;
      } else {
        blend += bit >> (n & 0x1F) ^ (Integer.highestOneBit(bit) ^ bit);
      } 
    } 
    int t = bit + (blend - v);
    int tmp = v * blend ^ v;
    int w = blend + (t * tmp - (Integer.reverse(blend) ^ blend));
    // Runs twice; the else branch sees `rounds` as 2 and then 1.
    do {
      if ((tmp ^ t) <= w) {
        tmp = Integer.lowestOneBit(t) ^ t;
      } else {
        w -= (w | rounds) ^ w & 0x19A;
      }
    } while (--rounds > 0);
    return Integer.rotateLeft(tmp - (Integer.reverse(tmp) ^ tmp), 1) ^ t ^ w;
  }

  /**
   * Reads up to the first 64 characters in forward order and maps each to a character in 32..95,
   * using the same masking as `mixText`.
   */
  public String encodeText(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754637;
    int bit = reverse ^ 0x1D21CDCD;
    if (text == null)
      text = ""; 
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int tmp = bit - (this.seed ^ v);
      v ^= (state >>> (tmp & 0x1F)) - (Integer.bitCount(c) ^ tmp);
      bit = tmp + ((tmp ^ c) + (c + v));
      // `state` never changes in this method, so this loop lowers `bit` by twice
      // (reverseBytes(seed) ^ seed) for every character.
      for (int j = 0; j < 2; j++)
        bit -= Integer.reverseBytes(state) ^ state; 
      char mapped = (char)(((Integer.rotateLeft(v, 19) - bit ^ state) & 0x3F) + 32);
      sb.append(mapped);
    } 
    return sb.toString();
  }

  /**
   * Copies a map into a new LinkedHashMap that follows the input's iteration order. Each key
   * becomes prefix + key text + a hex mix, and each value becomes its `String.valueOf` form, so a
   * null key or value turns into "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488755013;
    int bit = reverse ^ 0x1D21CF45;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix is treated as empty.
    if (map == null)
      return out; 
    if (prefix == null)
      prefix = ""; 
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      for (int k = 0; k < 2; k++) {
        int shift = bit & 0x1F;
        if (state << shift > 19) {
          bit -= (this.seed ^ v) - (v - h);
        } else {
          v += Integer.rotateLeft(v, shift);
        }
      }
      int t = bit + (state + h - ((v | h) ^ v & 0x16A));
      v = (v - ((t >> (t & 0x1F)) - this.seed * v) + t) * 321;
      bit = t ^ (state + (v + v + (t - state)) ^ Integer.bitCount(t)) - (t + t) * 871;
      state = Integer.rotateLeft(v, h & 0x1F);
      // The hex suffix is the full 32-bit value written unsigned, one to eight characters long. If
      // two entries produce the same final key, `put` keeps the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(v, 31) - bit ^ state), String.valueOf(e.getValue()));
    } 
    return out;
  }

  /**
   * Mixes two ints and combines their mixed gcd with further mixing into a long.
   */
  public long mixLongPair(int a, int b) {
    int bit = a ^ b ^ this.seed;
    int pos = Integer.bitCount(bit) ^ 0x1D21CD1B;
    int v = pos * bit ^ ((0x1D21CD1B ^ pos * 488754459) + pos) * 815;
    int t = bit - this.seed;
    int n = 1;
    // The post-decrement test lets this loop run exactly once.
    while (n-- > 0) {
      t = (bit + a) * 287;
      bit = bit & 0x143 ^ (this.seed | bit) ^ (v ^ t);
    } 
    for (int k = 0; k < 3; k++) {
      t += v + bit + (bit + bit) * 205;
    } 
    // Widening to long before `Math.abs` turns Integer.MIN_VALUE into 2147483648 instead of
    // leaving it negative. The added byte and 1 make both operands at least 1, so the first `%`
    // never divides by zero.
    long num = Math.abs((long)a) + (bit & 0xFF) + 1L;
    long den = Math.abs((long)b) + (v & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (den != 0L) {
      // The loop ends holding the gcd in `num`. For example, 12 and 18 step through (18,12),
      // (12,6) and (6,0), giving 6.
      long t2 = num % den;
      num = den;
      den = t2;
    } 
    return num ^ (bit ^ Integer.rotateLeft(v, 29) - t);
  }

  /**
   * Splits up to the first 64 characters, in forward order, into chunks cut wherever the low three
   * bits of a running mix are zero.
   */
  public String[] chunkString(String s) {
    int state = this.seed;
    int v = Integer.reverse(state) ^ 0x1D21CC8A;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      state ^= (state | v) ^ state & 0x2B6;
      int m = v ^ (this.seed + state) * 531 + (state + 488754314) ^ Integer.lowestOneBit(c);
      for (int k = 0; k < 2; k++) {
        int current = this.seed;
        // With int wraparound, state + seed > state depends on both values. For example, a
        // positive `seed` added to a `state` near Integer.MAX_VALUE overflows and makes the test
        // false.
        if (state + current > state) {
          m = (m ^ Integer.reverse(current)) + this.seed * state;
        } else {
          m ^= (state + m) * 661 - (m ^ m);
        }
      }
      v = m ^ 488754314 * state;
      sb.append(c);
      // A chunk ends after this character when the three low bits are all zero, which leaves
      // between one and eight possible cut patterns per mix value.
      if (((Integer.rotateLeft(488754314, 1) + v ^ state) & 0x7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      } 
    } 
    if (sb.length() > 0)
      out.add(sb.toString()); 
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns running totals. Each step subtracts a 64-bit packed mix value from `acc`, so `out[i]`
   * depends on every element up to `i`.
   */
  public long[] cumulativeLongs(int[] arr) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754751;
    int bit = reverse ^ 0x1D21CE3F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int sum = state + v;
      // `sum` does not change in the loop, so `bit` rises by 3 × sum in total.
      for (int k = 0; k < 3; k++) {
        bit += sum;
      }
      int t = v & 0x2D6 ^ (v | bit);
      // Works out to bit = state - state × bit.
      bit -= bit - state + state * bit;
      v = t - (Integer.rotateLeft(state, value & 0x1F) ^ ((this.seed | t) ^ t & 0xAB));
      // Packs the mix into the high half and `v` into the low half, as in `foldLongs`, before
      // subtracting from the running total.
      acc -= (long)(Integer.rotateLeft(v, 16) ^ state ^ bit) << 32 ^ v & 0xFFFFFFFFL;
      out[i] = acc;
    } 
    return out;
  }

  /**
   * A new `HashMixer` is created on every call. After that, `x` enters the computation only
   * through `scrambled`, whose value comes from that helper.
   */
  public int mixViaHelper(int x) {
    int[] vals = new int[4];
    int scrambled = (new HashMixer()).scrambleValue(x);
    int bit = this.seed ^ scrambled;
    int rev = Integer.reverse(bit) ^ 0x1D21CC0D;
    int t = 0x1D21CC0D ^ 488754189 - scrambled - (scrambled + rev);
    int v = rev + ((Integer.bitCount(rev) ^ bit) - (Integer.reverseBytes(bit) ^ rev));
    vals[0] = (bit + t) * 679;
    vals[1] = Integer.rotateRight(bit, t & 0x1F);
    vals[2] = Integer.rotateLeft(t, v & 0x1F);
    vals[3] = t - this.seed;
    // Subtracts four derived terms from `v`, one per slot of `vals`.
    for (int k = 0; k < 4; k++) {
      v -= bit - vals[k] + (t ^ bit);
    } 
    int u = t - Integer.rotateLeft(v, this.seed & 0x1F);
    int doubled = v + v;
    int tmp = u + (bit - v - doubled) - doubled * 821;
    for (int j = 0; j < 2; j++) {
      int current = this.seed;
      v += ((bit | v) ^ bit & 0x28E) - (tmp << (current & 0x1F));
      bit += (tmp | current) ^ tmp & 0x1ED ^ v - tmp;
    } 
    return Integer.rotateLeft(tmp, 23) - v ^ bit;
  }

  /**
   * Assigns each of the first 32 elements to a bucket from 0 to 7, in forward order, and stores
   * `value ^ bit` in that bucket's list.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = this.seed;
    int bit = Integer.reverseBytes(state) ^ 0x1D21CE58;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      // Nothing in this loop reads `value` except the final `add`, so the bucket for the i-th
      // element depends only on `seed` and `i`.
      int tmp = bit - (bit << 24 ^ bit * 488754776);
      state ^= Integer.reverse(this.seed) ^ tmp;
      for (int k = 0; k < 3; k++) {
        tmp += Integer.rotateRight(tmp, 24);
      }
      bit = tmp - (((this.seed | 0x1D21CE58) ^ 0x18) - (state - state));
      // Clearing the sign bit keeps the remainder in 0..7.
      int bucket = ((Integer.rotateLeft(488754776, 29) + bit ^ state) & 0x7FFFFFFF) % 8;
      List<Integer> list = map.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<>();
        map.put(Integer.valueOf(bucket), list);
      } 
      list.add(Integer.valueOf(value ^ bit));
    } 
    return map;
  }

  /**
   * Mixes each of the first 32 inputs into a new int, then sorts those mixed values rather than
   * the inputs. `asc` selects ascending or descending order.
   */
  public int[] selectSortInts(int[] arr, boolean asc) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int v = 488754134;
    int bit = bitCount ^ 0x1D21CBD6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int t = state + ((Integer.highestOneBit(value) ^ v) - (v + v)) ^ (v * v ^ bit - bit);
      v ^= (t ^ bit) + (t ^ value);
      int u = v - this.seed - t * v;
      state = u - ((v << (value & 0x1F)) + (value ^ u));
      int shift = bit & 0x1F;
      // The branch depends on a rotated `bit`; the other branch takes `seed + v`.
      bit = Integer.rotateRight(bit, shift) <= 21 ? Integer.rotateLeft(v, shift) - (state >> (v & 0x1F)) : this.seed + v;
      for (int k = 0; k < 3; k++) {
        v ^= this.seed * bit - Integer.rotateLeft(bit, v & 0x1F);
        state ^= Integer.highestOneBit(this.seed) ^ bit;
      }
      out[i] = Integer.rotateLeft(v, 23) + bit ^ state;
    } 
    // selection sort; asc picks the smallest remaining value first
    for (int p = 0; p < n; p++) {
      int best = p;
      for (int j = p + 1; j < n; j++) {
        // For ascending order `j` wins only when strictly smaller, and for descending order only
        // when strictly larger.
        boolean better = asc ? (out[j] < out[best]) : (out[j] > out[best]);
        if (better)
          best = j; 
      } 
      // Swaps even when `best == p`, which leaves the array unchanged. With at most 32 elements
      // the quadratic scan stays small.
      int tmp = out[p];
      out[p] = out[best];
      out[best] = tmp;
    } 
    return out;
  }

  /**
   * Same shape as `selectSortInts`: mix up to 32 inputs, then selection-sort the mixed values by
   * `asc`.
   */
  public int[] selectSortMixed(int[] arr, boolean asc) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int v = 488754499;
    int bit = bitCount ^ 0x1D21CD43;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int tmp = state - (state + v);
      int w = v ^ (tmp ^ value ^ bit - this.seed);
      // tmp × w & 0x3 is between 0 and 3, and each value has a case. Case 3 simply sets `tmp` to
      // `bit`.
      switch (tmp * w & 0x3) {
        case 0:
          w -= tmp - bit + (tmp >>> (tmp & 0x1F));
          break;
        case 1:
          bit += (w | w) ^ w & 0x350;
          break;
        case 2:
          bit ^= Integer.rotateLeft(w, tmp & 0x1F);
          break;
        case 3:
          tmp += bit - tmp;
          break;
        default:
          tmp -= Integer.highestOneBit(bit) ^ tmp;
          break;
      } 
      state = tmp + (w << (bit & 0x1F) ^ bit >> (w & 0x1F));
      // The current input passes into the next iteration only through this `v`.
      v = state ^ value;
      out[i] = Integer.rotateLeft(v, 20) ^ state ^ bit;
    } 
    // selection sort; asc picks the smallest remaining value first
    for (int p = 0; p < n; p++) {
      int best = p;
      for (int j = p + 1; j < n; j++) {
        boolean better = asc ? (out[j] < out[best]) : (out[j] > out[best]);
        if (better)
          best = j; 
      } 
      int tmp = out[p];
      out[p] = out[best];
      out[best] = tmp;
    } 
    return out;
  }

  /**
   * Mixes each of the first 32 inputs into one int; the mixing variables carry over between
   * elements.
   */
  public int[] mixArray(int[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int v = 488754783;
    int bit = reverseBytes ^ 0x1D21CE5F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int tmp = bit ^ (state ^ bit) - (bit + state) * 237;
      state += Integer.rotateLeft(v, this.seed & 0x1F);
      bit = tmp + (((value | state) ^ state & 0x5E) + (this.seed ^ state));
      // The do-while body runs exactly four times.
      int k = 4;
      do {
        if (((v | bit) ^ v & 0x3BB) > 17) {
          // `v ^ v` is zero, so this subtracts lowestOneBit(bit) ^ state from `v`.
          v -= (v ^ v) + (Integer.lowestOneBit(bit) ^ state);
        } else {
          int current = this.seed;
          bit ^= Integer.highestOneBit(current) ^ v ^ ((state | current) ^ state & 0x20);
        }
      } while (--k > 0);
      // Multiplication wraps around, so this comparison is not a plain magnitude test.
      if (state * v >= v) {
        bit = Integer.rotateRight(state, bit & 0x1F) - (Integer.reverse(v) ^ state);
        v -= v + state - ((this.seed | bit) ^ bit & 0x50);
      } else {
        v ^= this.seed ^ bit;
      }
      out[i] = Integer.rotateLeft(v, 12) + bit ^ state;
    } 
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor of (m + 1) / (|bit| + 1), where `m` is 0..127.
   * Both parts are positive, so signs are kept, zero stays zero, NaN stays NaN and infinities stay
   * infinite.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int v = 488755004;
    int bit = bitCount ^ 0x1D21CF3C;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Takes the low 32 bits of the raw IEEE bit pattern; it is read only in the else branch
      // below.
      int t = (int)Double.doubleToLongBits(arr[i]);
      // The shift happens before the mask. `default` covers both 2 and 3.
      switch (state << (state & 0x1F) & 0x3) {
        case 0:
          bit ^= v << (this.seed & 0x1F);
          break;
        case 1:
          v ^= v - v + (v + v) * 595;
          break;
        default:
          bit += (this.seed | state) ^ state & 0x241;
          break;
      } 
      v = state - state ^ v;
      state = v >>> (v & 0x1F);
      int u;
      if (state >>> (this.seed & 0x1F) >= state) {
        u = bit - (bit + bit + (v + v));
        v -= state - u;
      } else {
        u = bit ^ v * bit - (t + bit) * 327;
      } 
      bit = u ^ ((v | u) ^ v & 0x59);
      // Casting `bit` to double before `Math.abs` keeps Integer.MIN_VALUE positive, so the
      // denominator is at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(v, 3) ^ state ^ bit) & 0x7F) + 1.0D) / (Math.abs((double)bit) + 1.0D);
    } 
    return out;
  }

  /**
   * Combines two ints and `seed` into one int through a four-round loop.
   */
  public int combineHashes(int a, int b) {
    int bit = b ^ a ^ this.seed;
    int reverse = Integer.reverse(bit);
    int v = 488754915;
    int blend = reverse ^ 0x1D21CEE3;
    int i = 4;
    do {
      if ((bit + v) * 693 != v) {
        v -= Integer.reverse(bit) ^ blend ^ bit - v;
      } else {
        bit -= this.seed * bit;
      } 
    } while (--i > 0);
    // `v - v` is zero, so t = blend - bit × v.
    int t = blend - (bit * v - (v - v));
    int u = bit ^ (t + a) * 353;
    int w = v ^ t + u - (v + t);
    int m = w * u - Integer.rotateLeft(u, w & 0x1F);
    return a * m + (this.seed + m) ^ m ^ Integer.rotateLeft(w, 27) ^ t;
  }

  /**
   * Hashes up to the first 64 characters in forward order, using the `salt` argument XOR-ed with
   * `seed`. An empty or null string returns a value built from those two alone.
   */
  public int hashStringWithSeed(String s, int salt) {
    int bit = salt ^ this.seed;
    int v = Integer.bitCount(bit) ^ 0x1D21CDFA;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 4; k++) {
        if (977509364 == k) {
          bit += 488754682 + c ^ v * 488754682;
        } else {
          bit -= Integer.reverseBytes(k) ^ 0x1D21CDFA;
        }
      }
      int t = bit + (((0x1D21CDFA | bit) ^ 0x88) + (bit ^ v));
      // Each character enters here through `c | t`, which feeds the next character's round.
      bit = t & 0x1B1 ^ (c | t);
      v ^= ((v | bit) ^ v & 0x12B) - (bit << 26);
    } 
    return Integer.rotateLeft(488754682, 23) - v ^ bit;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals `target`, or -1 if none
   * does. Elements are never compared with `target` directly, and a later match replaces an
   * earlier one.
   */
  public int indexOfValue(int[] arr, int target) {
    int bitCount = Integer.bitCount(this.seed ^ target);
    int v = 488754636;
    int bit = bitCount ^ 0x1D21CDCC;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      v += (Integer.bitCount(v) ^ bit) - (v + v);
      // `v - v` is zero, so `t` equals v - bit.
      int t = v - v ^ v - bit;
      // Under wraparound, v + t == t holds exactly when `v` is zero.
      if (v + t == t) {
        t += Integer.rotateRight(bit, t & 0x1F) - (bit ^ value);
      } else {
        // The two XORs with `bit` cancel, so `bit` becomes lowestOneBit(seed). For the starting
        // seed 346189, which is odd, that is 1.
        bit ^= Integer.lowestOneBit(this.seed) ^ bit;
      }
      int shift = bit & 0x1F;
      bit -= (t >> shift) + (bit << shift);
      if ((bit + t) * 713 >= bit) {
        t += value * t - (v + v) * 995;
        bit += t + t;
      } else {
        v = v & 0x383 ^ (v | v);
      }
      if ((Integer.rotateLeft(v, 31) - bit ^ t) == target)
        pos = i; 
    } 
    return pos;
  }

  /**
   * Splits up to the first 64 characters, in forward order, into chunks cut where bit 1 of the
   * running mix is clear.
   */
  public String[] splitWords(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754503;
    int bit = reverse ^ 0x1D21CD47;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      Integer.rotateLeft(v, state & 0x1F);
      for (int k = 0; k < 4; k++)
        bit ^= Integer.rotateLeft(bit, v & 0x1F) ^ (Integer.reverse(bit) ^ v); 
      v -= (bit + v) * 209;
      int t = bit ^ (v ^ v);
      // Since `t` equals `bit`, this simplifies to u = state + v.
      int u = state + t + (v - t);
      bit = (u + u) * 433 + u;
      sb.append(c);
      // Masking with 0x2 tests a single bit, so on average about half the positions end a chunk.
      if (((Integer.rotateLeft(v, 14) + bit ^ state) & 0x2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      } 
    } 
    if (sb.length() > 0)
      out.add(sb.toString()); 
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs into one 64-bit value, with the high and low halves packed as in
   * `foldLongs`.
   */
  public long foldLongArray(long[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int v = 488754462;
    int bit = reverseBytes ^ 0x1D21CD1E;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long value = arr[i];
      int tmp = v + (((bit | bit) ^ bit & 0x1D0) - (Integer.lowestOneBit(v) ^ state));
      v = tmp - (bit + tmp ^ Integer.rotateLeft(tmp, bit & 0x1F));
      bit -= state - v ^ (v ^ bit);
      // Two passes. `v` changes only when bitCount(v) ^ bit equals `v`; otherwise `state` is reset
      // from `seed` and `v`.
      for (int k = 0; k < 2; k++) {
        if ((Integer.bitCount(v) ^ bit) == v) {
          int current = this.seed;
          v -= (state ^ current) + (v << (current & 0x1F));
        } else {
          state = this.seed ^ v;
        }
      }
      // `state` is multiplied by the current `v` at the end of each element, so a zero `v` sets
      // `state` to zero.
      state *= v;
    } 
    return (long)(Integer.rotateLeft(v, 30) - bit ^ state) << 32 ^ v & 0xFFFFFFFFL;
  }

  /**
   * Counts the first 32 strings under keys made of trimmed text plus a hex suffix from 0 to 1f.
   * The key order follows first appearance.
   */
  public Map<String, Integer> countPrefixedStrings(String[] parts) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754816;
    int bit = reverse ^ 0x1D21CE80;
    int n = (parts == null) ? 0 : Math.min(parts.length, 32);
    Map<String, Integer> seen = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String part = parts[i];
      int ch = (part == null) ? 0 : part.hashCode();
      int k = 3;
      // Runs with `k` equal to 3, 2 and 1. Each pass chooses between two updates of `bit` by
      // comparing a rotated `state` with `k`.
      do {
        if (Integer.rotateLeft(state, bit & 0x1F) <= k) {
          bit += state ^ ch ^ (bit + bit) * 901;
        } else {
          bit -= (bit + k) * 453 ^ (Integer.reverseBytes(k) ^ v);
        }
      } while (--k > 0);
      bit = Integer.rotateLeft(v - bit ^ bit - bit, state & 0x1F) ^ v * v;
      state ^= (bit + state) * 479 + this.seed * bit;
      v += state * v;
      String p = parts[i];
      if (p == null)
        p = ""; 
      // The mask keeps the suffix in 0..31, written as one or two hex characters.
      String key = p.trim() + Integer.toHexString((Integer.rotateLeft(v, 13) + bit ^ state) & 0x1F);
      Integer prev = seen.get(key);
      seen.put(key, (prev == null) ? 1 : (prev.intValue() + 1));
    } 
    return seen;
  }

  /**
   * Mixes each of the first 32 inputs into one int; `state`, `v` and `bit` carry over between
   * elements.
   */
  public int[] mixIntArray(int[] arr) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754326;
    int bit = reverse ^ 0x1D21CC96;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      // `bit ^ bit` is zero, so `state` becomes the negation of state ^ highestOneBit(bit).
      state = (bit ^ bit) - (state ^ Integer.highestOneBit(bit));
      v = (bit ^ v) - Integer.rotateRight(v, v & 0x1F);
      int k = 2;
      // The body runs twice.
      do {
        if (v * state <= v) {
          v -= this.seed ^ v;
        } else {
          v ^= (bit | v) ^ bit & 0x3D6 ^ v - v;
        }
      } while (--k > 0);
      int current = this.seed;
      int t = bit + (state - current);
      bit = t - ((value ^ t) - (state + current) * 37);
      // The branch is chosen with wrapping multiplication. The else branch XORs `v` with itself
      // and so replaces it with reverse(v) ^ seed × state.
      if (bit * state != bit) {
        bit += Integer.bitCount(current) ^ bit;
        state = Integer.reverseBytes(state) ^ state;
      } else {
        v ^= Integer.reverse(v) ^ v ^ this.seed * state;
      } 
      out[i] = Integer.rotateLeft(v, 16) ^ state ^ bit;
    } 
    return out;
  }

  /**
   * Turns up to 32 bytes into output bytes mixed with `salt` and `seed`. Each output is the low 8
   * bits of an int mix.
   */
  public byte[] mixBytes(byte[] arr, int salt) {
    int bit = salt ^ this.seed;
    int v = Integer.bitCount(bit) ^ 0x1D21CE0D;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int current = this.seed;
      int t = bit - (v - current + (bit + 488754701));
      // `b` is a signed byte, -128 to 127, compared against a wrapping int product.
      if ((current + 488754701) * 921 < b) {
        int u = t + (v - t ^ t * v);
        t = u + (u ^ 0x1D21CE0D);
      } else {
        v ^= Integer.lowestOneBit(488754701);
      }
      v += t - b ^ (Integer.highestOneBit(b) ^ 0x1D21CE0D);
      bit = t + (Integer.highestOneBit(this.seed) ^ v);
      // The cast to byte keeps only the low 8 bits of the mix.
      out[i] = (byte)(Integer.rotateLeft(488754701, 20) - v ^ bit);
    } 
    return out;
  }

  /**
   * Produces up to 32 output bytes from `salt`, `seed` and the evolving `v`, `blend` and `bit`.
   */
  public byte[] scrambleBytes(byte[] arr, int salt) {
    int bit = salt ^ this.seed;
    int reverse = Integer.reverse(bit);
    int v = 488754845;
    int blend = reverse ^ 0x1D21CE9D;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int t = bit - ((bit | blend) ^ bit & 0x18E);
      v -= t + t - (blend + v) * 865;
      // `blend` is reset from `v` on every element, so its earlier value matters only through `t`
      // and `v`.
      blend = Integer.rotateRight(v, this.seed & 0x1F);
      bit = t + blend * v;
      int k = 2;
      do {
        blend ^= (blend | v) ^ blend & 0x24B;
        int product = blend * v;
        v -= product - product;
      } while (--k > 0);
      // As in `mixBytes`, only the low 8 bits of the mix are kept.
      out[i] = (byte)(Integer.rotateLeft(v, 10) - blend ^ bit);
    } 
    return out;
  }

  /**
   * Splits up to the first 64 characters, in forward order, into chunks cut where bit 1 of a
   * running mix is clear.
   */
  public String[] chunkText(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int v = 488754492;
    int bit = bitCount ^ 0x1D21CD3C;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 3; k++) {
        int current = this.seed;
        bit ^= (bit ^ c) + state * current;
        v -= bit - current;
      }
      int t = bit + ((v | state) ^ v & 0x313 ^ (this.seed ^ v));
      state ^= Integer.highestOneBit(t) ^ v;
      int u = t + (Integer.reverse(v) ^ t) ^ v >>> (v & 0x1F);
      // `sel` is 0..3. Case 0 sets `v` to `state`, case 1 sets `v` to `u`, and case 2 sets `u` to
      // the character code.
      int sel = (Integer.highestOneBit(v) ^ u) & 0x3;
      switch (sel) {
        case 0:
          v ^= state ^ v;
          break;
        case 1:
          v += u - v;
          break;
        case 2:
          u -= u - c;
          break;
        default:
          v ^= state;
          v ^= state - state;
          break;
      } 
      bit = u + (state - u - (Integer.bitCount(u) ^ u));
      sb.append(c);
      // Only bit 1 is tested, so `pick` is either 0 or 2.
      int pick = (Integer.rotateLeft(v, 1) ^ state ^ bit) & 0x2;
      if (pick == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      } 
    } 
    if (sb.length() > 0)
      out.add(sb.toString()); 
    return out.toArray(new String[out.size()]);
  }

  /**
   * Walks the first 32 elements backwards, places each in a bucket from 0 to 15, and stores `value
   * ^ bit`.
   */
  public Map<Integer, List<Integer>> groupByModulo16(int[] arr) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int v = 488754540;
    int bit = reverse ^ 0x1D21CD6C;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // For arrays longer than 32 the walk starts at index 31, and later elements are never read.
      int value = arr[n - 1 - i];
      int t = bit ^ ((v | bit) ^ v & 0x37F);
      bit = t + (v + state ^ (this.seed ^ t));
      for (int k = 0; k < 2; k++) {
        int u = state + Integer.rotateLeft(bit, bit & 0x1F);
        state = u + (u + v) * 45;
      }
      state = state - (state ^ value ^ state + v) ^ bit - bit - (bit + bit) * 417;
      // This branch compares against the element, so unlike `groupByBucket` the bucket here does
      // depend on the value.
      if (v - this.seed <= value) {
        bit ^= v >>> (value & 0x1F) ^ state - state;
        v -= state;
      } else {
        v -= Integer.highestOneBit(state) ^ v;
      }
      // Clearing the sign bit keeps the remainder in 0..15.
      int bucket = ((Integer.rotateLeft(v, 13) ^ state ^ bit) & 0x7FFFFFFF) % 16;
      List<Integer> list = map.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<>();
        map.put(Integer.valueOf(bucket), list);
      } 
      list.add(Integer.valueOf(value ^ bit));
    } 
    return map;
  }

  /**
   * Walks up to the first 64 characters from last to first and cuts a chunk wherever bit 2 of the
   * mix is clear. The chunks hold the characters in reverse order.
   */
  public String[] chunkReversed(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int v = 488754230;
    int bit = reverseBytes ^ 0x1D21CC36;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int current = this.seed;
      int t = v - ((v | current) ^ v & 0x275);
      int u = t - (state - t - Integer.rotateRight(state, current & 0x1F));
      state += (u ^ 1) + Integer.rotateRight(state, this.seed & 0x1F);
      v = u + (u - c);
      int w = state + c;
      // `w & 0x3` is 0..3, so each value has its own case.
      int sel = w & 0x3;
      switch (sel) {
        case 0:
          v += (Integer.bitCount(v) ^ v) - (bit >>> (bit & 0x1F));
          break;
        case 1:
          state = bit >>> (c & 0x1F);
          break;
        case 2:
          state += w ^ state >> (v & 0x1F);
          break;
        case 3:
          // The leading `bit ^ bit` cancels, so this sets bit = v ^ (v >>> (state & 31)).
          bit ^= bit ^ v ^ v >>> (state & 0x1F);
          break;
        default:
          v -= (Integer.reverseBytes(bit) ^ v) - (v ^ bit);
          break;
      } 
      bit += Integer.bitCount(bit) ^ bit ^ (Integer.reverseBytes(state) ^ v);
      sb.append(c);
      // Tests only bit 2, so `sel2` is 0 or 4.
      int sel2 = (Integer.rotateLeft(v, 17) - bit ^ state) & 0x4;
      if (sel2 == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      } 
    } 
    if (sb.length() > 0)
      out.add(sb.toString()); 
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes up to 32 bytes with `salt` and `seed`, and each input byte affects the byte after it.
   */
  public byte[] mixBytesAlt(byte[] arr, int salt) {
    int bit = salt ^ this.seed;
    int reverseBytes = Integer.reverseBytes(bit);
    int v = 488754470;
    int blend = reverseBytes ^ 0x1D21CD26;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      // `b` is sign-extended to int before the bits are reversed, so a negative byte sets the low
      // bits.
      int t = v ^ (Integer.reverse(b) ^ bit) - (blend & 0x180 ^ (blend | v));
      for (int k = 0; k < 3; k++) {
        t ^= Integer.rotateRight(t, this.seed & 0x1F) + (bit ^ bit);
      }
      v = t - Integer.rotateRight(bit, b & 0x1F);
      // `v - v` is zero, so blend = highestOneBit(bit) ^ v.
      blend = v - v + (Integer.highestOneBit(bit) ^ v);
      out[i] = (byte)(Integer.rotateLeft(v, 9) + blend ^ bit);
    } 
    return out;
  }

  /**
   * Returns running XOR totals. `out[i]` is the XOR of the packed mix values of elements 0 to `i`,
   * so XOR-ing two neighbouring outputs recovers one element's packed value.
   */
  public long[] cumulativeMix(int[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int v = 488754220;
    int bit = bitCount ^ 0x1D21CC2C;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int t = v + (Integer.highestOneBit(bit) ^ state);
      int u = state ^ (Integer.highestOneBit(value) ^ bit ^ t * state);
      int w = ((t | value) ^ t & 0xD1) + Integer.rotateLeft(bit, value & 0x1F);
      v = (w + u) * 309 ^ (Integer.bitCount(t) ^ w) ^ t;
      int current = this.seed;
      // Multiplication wraps around, so this is not a plain sign test on `u`.
      if ((u + current) * 943 < u) {
        bit = v - current ^ w;
        v -= (v + bit) * 45;
      } else {
        bit = w - (value + w) * 89;
      }
      state = u + (Integer.rotateRight(v, v & 0x1F) + bit * u);
      // Packs the mix into the high half and `v` into the low half, then XORs the result into
      // `acc`.
      acc ^= (long)(Integer.rotateLeft(v, 9) - bit ^ state) << 32 ^ v & 0xFFFFFFFFL;
      out[i] = acc;
    } 
    return out;
  }

  /**
   * Mixes two ints, takes the gcd of their adjusted magnitudes and XORs it with further mixing, in
   * the same way as `mixLongPair`.
   */
  public long gcdMix(int a, int b) {
    int bit = a ^ b ^ this.seed;
    int bitCount = Integer.bitCount(bit);
    int v = 488754404;
    int blend = bitCount ^ 0x1D21CCE4;
    // `blend | blend` is `blend`, so t = bit + (blend ^ (blend & 0x1C3)).
    int t = bit + ((blend | blend) ^ blend & 0x1C3);
    if (blend >>> (t & 0x1F) == 1) {
      blend ^= this.seed ^ t;
    } else {
      v = 488754404 + 488754404 * t;
    }
    int u = (t & 0x56 ^ (this.seed | t)) - v * blend;
    int w = v - v * a;
    // Widening before `Math.abs` and adding at least 1 keeps both operands positive, so the gcd
    // loop never divides by zero.
    long num = Math.abs((long)a) + (u & 0xFF) + 1L;
    long den = Math.abs((long)b) + (w & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (den != 0L) {
      // For example, 8 and 12 step through (12,8), (8,4) and (4,0), giving a gcd of 4.
      long r = num % den;
      num = den;
      den = r;
    } 
    return num ^ (u ^ Integer.rotateLeft(w, 17) + blend);
  }

  /**
   * Walks up to the first 64 characters from last to first and returns a list of chunks, cut
   * wherever the low bit of the running mix is zero.
   */
  public List<String> splitReversed(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int v = 488754857;
    int bit = reverseBytes ^ 0x1D21CEA9;
    if (s == null)
      s = ""; 
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int tmp = state ^ state * v;
      // This compares a mixed int with the character code, so the path taken depends on the text.
      if ((Integer.lowestOneBit(tmp) ^ v) == c) {
        int t = bit - ((v | tmp) ^ v & 0x150 ^ (v + v) * 243);
        bit = t >> (tmp & 0x1F) ^ t;
      } else {
        // `tmp ^ tmp` cancels, so this is v -= (v + tmp) × 995.
        v -= tmp ^ tmp ^ (v + tmp) * 995;
      }
      state = Integer.reverseBytes(bit) ^ bit;
      sb.append(c);
      // Only the low bit is tested, so about half the positions end a chunk.
      int sel2 = (Integer.rotateLeft(v, 2) + bit ^ state) & 0x1;
      if (sel2 == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      } 
    } 
    if (sb.length() > 0)
      out.add(sb.toString()); 
    return out;
  }
}
