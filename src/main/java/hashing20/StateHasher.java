/*
 * Runs a set of deterministic bit-mixing routines whose results depend on the public int state and
 * on their argument. The routines hash single ints and strings, transform int, byte, long and
 * double arrays, cut strings into pieces, count or bucket strings, group ints, and rename map
 * keys. Each method copies state into locals, stirs them with rotations, byte reversals and
 * multiplies, and reads state again mid-loop, so reassigning state changes every later result.
 * Array inputs are capped at 32 elements and strings at 64 chars, and a null input counts as
 * empty. The methods share no other running state, so they may be called in any order.
 */
package hashing20;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Hashing and splitting routines, all seeded from the mutable state field
public final class StateHasher {
  /**
   * Public and mutable, so callers can reseed every routine by assigning it. The methods read this
   * field at call time and keep their running values in locals.
   */
  public int state;
  public final long key;

  /**
   * Fixed starting seeds make every new instance produce identical outputs for identical inputs
   * until state is reassigned.
   */
  public StateHasher() {
    this.state = 892520;
    this.key = 33904066L;
  }

  /**
   * Builds x, y, z, w and acc from state and value, folds acc through four rounds counting r down
   * from 3 to 0, and then picks one adjustment by a two-bit selector.
   */
  public int mixRounds(int value) {
    int x = state ^ value;
    int y = Integer.bitCount(x) ^ 0x20557f3;
    int z = y + (Integer.rotateRight(y, value & 0x1f) - 1080557568);
    int w = 33904627 + value ^ (Integer.bitCount(value) ^ z);
    int acc = z + (x ^ value ^ state * x);
    for (int r = 3; r >= 0; r--) {
      x = x ^ Integer.reverseBytes(x) ^ acc * value;
      acc ^= x - r;
    }
    int rot = Integer.rotateRight(acc, w & 0x1f);
    // Masking with 3 clears the sign bit, so sel is 0 to 3 even when w * x overflows to a negative
    // number.
    int sel = w * x & 3;
    int delta;
    if (sel != 0) {
      if (sel == 1) {
        x -= x - x;
      } else if (sel == 2) {
        x += w - x - Integer.rotateLeft(x, rot & 0x1f);
      } else if (sel == 3) {
        rot += (w + x) * 187 + rot * w;
      } else {
        delta = rot + x;
        w += delta;
      }
    } else {
      delta = rot - x;
      w += delta;
    }
    int tail = rot + (state ^ x);
    // Subtraction binds tighter than XOR, so this returns x ^ (rotateLeft(w, 7) - tail).
    return x ^ Integer.rotateLeft(w, 7) - tail;
  }

  /**
   * Produces one output char per input char for the first 64 chars, so a null or empty string
   * returns an empty string. st and t carry the mixing from one char to the next, so each output
   * char depends on every char before it.
   */
  public String encodeToChars(String s) {
    int st = this.state;
    int t = Integer.reverseBytes(st) ^ 0x2055786;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Multiplication binds before XOR, so the char is scaled first and then XORed into st.
      int v = st ^ s.charAt(i) * 33904518;
      st = v + (Integer.lowestOneBit(v) ^ t);
      t -= (t ^ st) - (this.state + 33904518) * 425;
      Integer.rotateRight(st, 6);
      // Each round reads this.state rather than st, so all three rounds fold the same base into t.
      for (int j = 0; j < 3; j++) {
        int base = this.state;
        t ^= 33904518 + base + (t >>> (base & 0x1f));
      }
      // printable character in the range 32..95
      out.append((char) (((Integer.rotateLeft(33904518, 6) ^ st ^ t) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Starts from the MixHasher.mix result XORed with state, then derives u from its byte reversal
   * and runs two rounds that feed u, shifted, into t.
   */
  public int mixExternal(int value) {
    int x = new MixHasher().mix(value) ^ state;
    int reversed = Integer.reverseBytes(x);
    int t = 33905017;
    int u = reversed ^ 0x2055979;
    int w = x ^ (u + x) * 787;
    int sum = u + w;
    int shift = u & 0x1f;
    Integer.rotateRight(w, shift);
    for (int j = 0; j < 2; j++) {
      t -= (u >>> shift) + Integer.rotateLeft(t, t & 0x1f);
    }
    int r = u - ((Integer.reverse(t) ^ u) + sum * 771);
    // Precedence makes this w ^ (rotateLeft(t, 25) - (r + (((t + w) * 505) ^ (r - r)))).
    return w ^ Integer.rotateLeft(t, 25) - (r + ((t + w) * 505 ^ r - r));
  }

  /**
   * Counts strings under keys that join the trimmed text with a hex tag of 0 to 1f. LinkedHashMap
   * keeps keys in first-seen order. The tag comes from running values, so equal strings at
   * different positions can land under different keys. For example "ab" with tag 26 becomes key
   * "ab1a".
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904597;
    int u = bitCount ^ 0x20557d5;
    // A null array gives n = 0 and an empty map, and only the first 32 entries are counted.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 and is keyed by the empty string plus its tag.
      int h = s == null ? 0 : s.hashCode();
      int base = this.state;
      int v = u - (u ^ base);
      t += (t + v) * 131 ^ v << (st & 0x1f);
      int w = v + ((v >> (t & 0x1f)) - (Integer.bitCount(base) ^ t));
      int base2 = this.state;
      st += st - h + (w & 0xe8 ^ (w | base2));
      u = t - t - (t + st) * 403 ^ (t ^ base2) + (Integer.reverseBytes(t) ^ t);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 25) ^ st ^ u) & 0x1f);
      Integer count = out.get(key);
      // A new key starts at 1 and a repeat adds 1.
      out.put(key, count == null ? 1 : count + 1);
    }
    return out;
  }

  /**
   * Splits the first 64 chars into pieces, cutting after a char whenever bit 1 of a mixed value is
   * clear. Because of the reverse walk, joining the pieces gives the first 64 chars reversed. For
   * a 100-char input the walk starts at index 63, not 99.
   */
  public List<String> chunkString(String s) {
    int st = this.state;
    int t = Integer.reverse(st) ^ 0x2055934;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // walks the input from the end
      char ch = s.charAt(n - 1 - i);
      int v = t + (st + t + 33904948 * st) ^ st - st;
      t = v + ((v | v) ^ v & 0x3c1);
      int w = st - Integer.rotateRight(st, t & 0x1f);
      for (int j = 0; j < 4; j++) {
        // The four rounds fold the current char into t, so later cut points depend on the text.
        t = t ^ ((0x2055934 | ch) ^ 0x30) ^ 0x20;
      }
      st = w + ((this.state | w) ^ w & 0x203);
      cur.append(ch);
      if (((Integer.rotateLeft(33904948, 14) + t ^ st) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last partial piece so no char is dropped. An empty input returns an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns one byte per input byte for the first 32 bytes, and a null array gives an empty one. x
   * starts from salt XOR state, so the same data with a different salt gives different bytes.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int x = salt ^ state;
    int bitCount = Integer.bitCount(x);
    int t = 33904993;
    int u = bitCount ^ 0x2055961;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int w = x ^ (x >> (u & 0x1f)) - (Integer.bitCount(state) ^ t);
      int y = t + (w ^ t);
      // y ^ y is zero, so x simply becomes w.
      x = w + (y ^ y);
      int j = 2;
      // The do-while runs with j = 2 and then j = 1, two passes in all.
      do {
        t = Integer.lowestOneBit(v) ^ u ^ Integer.rotateRight(x, j & 0x1f);
      } while (--j > 0);
      for (int k = 0; k < 3; k++) {
        // Each of the three rounds chooses between a shift form and a byte-reversal form by
        // comparing the overflowing product x * t with t.
        x ^= x * t < t ? (t << (t & 0x1f)) - (x + t) : Integer.reverseBytes(x) ^ x;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(t, 23) - u ^ x);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long. Each long is first reduced to 32 bits by XORing its
   * halves, so 0x0000000100000002 folds to 1 ^ 2 = 3. A null or empty array returns a value built
   * only from state and the starting constants.
   */
  public long foldLongs(long[] values) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904805;
    int u = bitCount ^ 0x20558a5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int j = 3;
      // Three passes, with j = 3, 2 and 1. Each pass either adjusts st or rebuilds u from state.
      do {
        if (t >> (t & 0x1f) == st) {
          st -= u - t - Integer.rotateRight(t, u & 0x1f);
        } else {
          u = this.state + st - u * st;
        }
      } while (--j > 0);
      int w = u + (u << (folded & 0x1f) ^ ((t | st) ^ t & 0x53));
      u = w * st + ((this.state | w) ^ w & 0x1c7);
      t = u - t;
    }
    // The high 32 bits hold rotateLeft(t, 20) ^ st ^ u and the low 32 bits hold t. The mask stops
    // sign extension, so t = -1 adds 0xffffffff rather than all ones.
    return (long) (Integer.rotateLeft(t, 20) ^ st ^ u) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int. t, st and u carry over, so each output
   * depends on every earlier input.
   */
  public int[] transformInts(int[] ints) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904207;
    int u = bitCount ^ 0x205564f;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int shift = v & 0x1f;
      int w = u ^ u + u - Integer.rotateLeft(u, shift);
      int mask = t | v;
      t += mask ^ t & 0x3aa ^ (t & 0x209 ^ mask);
      int wShift = w & 0x1f;
      if (Integer.rotateRight(w, wShift) > w) {
        t += st ^ t ^ Integer.rotateRight(t, shift);
      } else {
        w += (w >>> wShift) - st * w;
      }
      // The first branch runs unless w - v equals t exactly, which makes it the usual path.
      if (w - v != t) {
        t = (this.state | w) ^ w & 0x78 ^ w >> (t & 0x1f) ^ t;
        w -= Integer.rotateRight(t, shift);
      } else {
        Integer.highestOneBit(v);
      }
      st = t - v ^ this.state * t + (t + v) * 667;
      u = w + v * st;
      // Precedence gives (rotateLeft(t, 14) + u) ^ st.
      out[i] = Integer.rotateLeft(t, 14) + u ^ st;
    }
    return out;
  }

  /**
   * Mixes one int through three conditional rounds and a final blend of y, z and w.
   */
  public int foldInt(int value) {
    int x = state ^ value;
    int reversed = Integer.reverseBytes(x);
    int t = 33904581;
    int u = reversed ^ 0x20557c5;
    for (int j = 0; j < 3; j++) {
      // X ^ t differs from t exactly when X is nonzero, and highestOneBit(u) is nonzero exactly
      // when u is, so this tests whether u is nonzero.
      if ((Integer.highestOneBit(u) ^ t) != t) {
        t += t + x ^ x * t;
      } else {
        u = x - state;
      }
    }
    int y = x ^ Integer.rotateLeft(t, t & 0x1f);
    int z = (value | t) ^ t & 0x1a;
    int w = (y + z) * 969 + (t + y) * 375;
    // Precedence gives (y + ((bitCount(w) ^ y) - (w >>> (y & 0x1f)))) ^ (rotateLeft(w, 4) + z).
    return y + ((Integer.bitCount(w) ^ y) - (w >>> (y & 0x1f))) ^ Integer.rotateLeft(w, 4) + z;
  }

  /**
   * Mixes one int. The two-bit selector sel picks how w is rebuilt, and t changes only when sel is
   * 0.
   */
  public int rotateMixInt(int value) {
    int x = this.state ^ value;
    int reversed = Integer.reverseBytes(x);
    int t = 33904260;
    int u = reversed ^ 0x2055684;
    // x and state stay fixed inside the loop, so the same value is XORed three times. An odd count
    // nets one XOR.
    for (int j = 0; j < 3; j++) {
      u ^= Integer.rotateLeft(x, this.state & 0x1f);
    }
    int w = x + ((x | x) ^ x & 0x2a7);
    int st = this.state;
    int sel = 3 & u * st;
    if (sel != 0) {
      if (sel != 1) {
        w -= (st + 33904260) * 795 + (u - w);
      } else {
        w = 33904260 * st;
      }
    } else {
      t = 0x2055684 ^ ((w | value) ^ w & 0x1ac) + ((w | u) ^ w & 0x316);
    }
    Integer.rotateRight(t, u & 0x1f);
    int y = u + ((w | value) ^ w & 0x111);
    // Precedence gives (rotateLeft(value * y, 16) - y) ^ w.
    return Integer.rotateLeft(value * y, 16) - y ^ w;
  }

  /**
   * Mixes one int. The selector from t picks one of four early adjustments, then four rounds
   * update t or w depending on how reverse(state) ^ t compares with x.
   */
  public int mixFinal(int value) {
    int x = state ^ value;
    int t = Integer.reverseBytes(x) ^ 0x2055845;
    int sel = (Integer.highestOneBit(t) ^ 0x2055845) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          x = 0x2055845 ^ state;
        } else {
          t -= value;
        }
      } else {
        x -= x >>> (value & 0x1f);
      }
    } else {
      t ^= x - t + (x << (t & 0x1f));
    }
    // The trailing XOR applies to the whole difference, because subtraction binds tighter than
    // XOR.
    int w = (Integer.highestOneBit(x) ^ x) - (state + x) ^ 0x2055845;
    for (int j = 0; j < 4; j++) {
      if ((Integer.reverse(state) ^ t) != x) {
        t -= w + w - (Integer.bitCount(state) ^ x);
      } else {
        w = t - j - (w & 0x247 ^ (w | t));
      }
    }
    int y = w - (Integer.reverseBytes(x) ^ w ^ x + t);
    return Integer.rotateLeft(y, 1) + (t ^ y * t + (y >> (t & 0x1f))) ^ x;
  }

  /**
   * Splits the first 64 chars in order, cutting after a char when bits 0 and 2 of the mixed value
   * are both clear. The chars never enter the mixing, so the cut points depend only on state and
   * position.
   */
  public List<String> tokenize(String s) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904887;
    int u = bitCount ^ 0x20558f7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int x = (t + u) * 813 + (u + u);
      int y = st ^ x * x;
      int j = 3;
      // Three passes, each shrinking y or rebuilding x from y.
      do {
        int base = this.state;
        if ((u + base) * 345 < y) {
          y -= (Integer.reverseBytes(x) ^ x) - this.state * y;
        } else {
          x = y >>> (base & 0x1f);
        }
      } while (--j > 0);
      for (int k = 0; k < 2; k++) {
        int low = u ^ (Integer.lowestOneBit(x) ^ u);
        u = y + low - (low & 0x38f ^ (this.state | low));
      }
      st = y ^ y * u;
      t = x + Integer.rotateLeft(st, x & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(t, 4) ^ st ^ u) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Appends the leftover tail so that joining the list gives back the first 64 chars.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts up to 32 tokens under keys of trimmed text plus a hex tag of 0 to 1f, in first-seen
   * order. The tag mixes the token's hash with t, and t is fixed for the whole call, so equal
   * tokens always get the same key.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int t = Integer.reverse(this.state) ^ 0x20556d8;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int x = Integer.rotateRight(t, this.state & 0x1f) - (t + h) * 225;
      int y = t + t - this.state - (x >> (t & 0x1f));
      // Three rounds fold the lowest set bit of the hash into y, and y feeds the tag.
      for (int j = 0; j < 3; j++) {
        int low = Integer.lowestOneBit(h) ^ t;
        int st = this.state;
        int mixed = y & 0xd1 ^ (y | st) ^ low;
        y = mixed + Integer.rotateLeft(mixed, st & 0x1f);
      }
      String key = (tok == null ? "" : tok.trim())
          + Integer.toHexString((Integer.rotateLeft(y, 12) ^ x + t * t ^ t) & 0x1f);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, each reduced to 32 bits by XORing its halves. It packs
   * rotateLeft(t, 10) ^ st ^ u into the high word and t into the low word.
   */
  public long combineLongs(long[] values) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904883;
    int u = bitCount ^ 0x20558f3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int x = st - (u * folded ^ st * t);
      int j = 3;
      int y;
      // The threshold test runs on the overflowing product (x + u) * 257, so its sign, not its
      // size, usually decides the branch.
      if ((x + u) * 257 > 3) {
        t ^= t * u - (x + t) * 155;
        y = x + (t + t);
      } else {
        y = (this.state | u) ^ u & 0x2fa;
      }
      u += t - folded;
      st = (u >>> (u & 0x1f)) - (t + u) + y;
      t ^= this.state + u ^ u - folded;
      // Three passes, with j = 3, 2 and 1, each raising u or replacing it with st squared.
      do {
        if (st - u > t) {
          u += ((this.state | t) ^ t & 0x194) - (Integer.highestOneBit(t) ^ st);
        } else {
          u = st * st;
        }
      } while (--j > 0);
    }
    return (long) (Integer.rotateLeft(t, 10) ^ st ^ u) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Spreads weight over 16 buckets. Each of the first 64 chars adds 1 to 4, from (t & 3) + 1, to
   * one bucket, so the bucket total lies between n and 4n. Empty or null input returns all zeros.
   */
  public int[] bucketCounts(String s) {
    int st = this.state;
    int t = 0x20556ae ^ Integer.reverse(st);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int shift = t & 0x1f;
      int x = st - this.state;
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(t, shift) == 22) {
          st += this.state * t;
        } else {
          x ^= (x ^ x) + Integer.rotateLeft(st, x & 0x1f);
        }
      }
      st ^= this.state ^ t;
      // The loop body runs once with round = 0, so reverseBytes(round) is 0.
      for (int round = 0; round < 1; round++) {
        if (Integer.rotateRight(st, this.state & 0x1f) < x) {
          t -= Integer.rotateLeft(st, st & 0x1f) - (this.state + x);
        } else {
          st -= (Integer.reverseBytes(round) ^ t) - ((st | x) ^ st & 0x3b9);
        }
      }
      t ^= st + st - (x ^ t);
      // Clearing the sign bit before % 16 keeps the index in 0 to 15.
      buckets[((Integer.rotateLeft(Integer.rotateLeft(t, st & 0x1f), 29) + t ^ st) & 0x7fffffff) % 16] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Copies entries into a new map whose keys are prefix + key + hex of a mixed value, and whose
   * values go through String.valueOf. A null map returns an empty map, a null prefix counts as
   * empty, and a null key or value becomes the text "null". If two entries produce the same new
   * key, the later value wins.
   */
  public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
    int st = this.state;
    int reverse = Integer.reverse(st);
    int t = 33904934;
    int u = reverse ^ 0x2055926;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) { return out; }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      st = st * u - (t - this.state);
      int x = t ^ (u ^ h) - ((st | t) ^ st & 0xf6);
      for (int round = 0; round < 1; round++) {
        if ((Integer.reverse(u) ^ u) != u) {
          st ^= (u << (st & 0x1f)) + (this.state + x) * 823;
        } else {
          x ^= u ^ round;
        }
      }
      // u * u can overflow, so this comparison is on the wrapped product.
      if (u * u < x) {
        u -= st >> (st & 0x1f);
      }
      int y = u - (((this.state | st) ^ st & 0x29d) - (u ^ h));
      t = (st | y) ^ st & 0x122;
      u = y ^ (Integer.bitCount(h) ^ y) + ((t | t) ^ t & 0x3a6);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 8) ^ st ^ u), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0, 1 and 2, walking from the last kept element to the first.
   * Each stored value is v ^ u, not v itself. TreeMap orders the bucket keys ascending, and empty
   * buckets are absent.
   */
  public Map<Integer, List<Integer>> groupByMod3(int[] values) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904539;
    int u = bitCount ^ 0x205579b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int[] tmp = new int[3];
      t += t + t + (Integer.highestOneBit(this.state) ^ t);
      int shift = u & 0x1f;
      Integer.rotateLeft(st, shift);
      // st becomes zero, so tmp[0] is 0 and tmp[2] is u rotated by zero, which is u itself.
      st = t - t;
      tmp[0] = st + st;
      tmp[1] = Integer.rotateRight(u, shift);
      tmp[2] = Integer.rotateRight(u, st & 0x1f);
      for (int j = 0; j < 3; j++) {
        st -= tmp[j] + t ^ (st + st) * 269;
      }
      // Clearing the sign bit before % 3 keeps idx in 0 to 2.
      int idx = ((Integer.rotateLeft(t, 18) - u ^ st) & 0x7fffffff) % 3;
      out.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ u);
    }
    return out;
  }

  /**
   * Returns the index of a candidate whose mixed value equals target, or -1 when there is none or
   * the array is null or empty. Only the first 32 candidates are scanned.
   */
  public int indexOfMatch(int[] candidates, int target) {
    int x = state ^ target;
    int reversed = Integer.reverseBytes(x);
    int t = 33904771;
    int u = reversed ^ 0x2055883;
    int n = candidates == null ? 0 : Math.min(candidates.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = candidates[i];
      // Two passes. The XOR with the candidate runs unless the product (x + t) * 419 equals 4
      // exactly.
      for (int j = 0; j < 2; j++) {
        if ((x + t) * 419 != 4) {
          x ^= (t | v) ^ t & 0x1b0;
        } else {
          x = u - x ^ x - x;
        }
      }
      x += u >>> (u & 0x1f);
      int y = (x | x) ^ x & 0x200;
      t = x + x;
      u = y ^ ((x + y) * 75 ^ (y ^ y));
      for (int k = 0; k < 2; k++) {
        u ^= x ^ t ^ (Integer.bitCount(x) ^ x);
        x ^= x * x ^ Integer.rotateLeft(x, k & 0x1f);
      }
      // the last matching index wins
      if ((Integer.rotateLeft(t, 18) - u ^ x) == target) out = i;
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 10 in reverse order, storing v ^ u. A two-bit selector
   * taken from rotated u picks which running value is updated first.
   */
  public Map<Integer, List<Integer>> groupByMod11(int[] values) {
    int st = this.state;
    int reverse = Integer.reverse(st);
    int t = 33904204;
    int u = reverse ^ 0x205564c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int rot = Integer.rotateRight(u, t & 0x1f);
      int j = 3;
      int sel = rot & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += sel != 2 ? u << (u & 0x1f) ^ ((t | t) ^ t & 0xd2) : t - st;
        } else {
          u += t >>> (u & 0x1f);
        }
      } else {
        st -= Integer.reverse(t) ^ st;
      }
      // Three passes, with j = 3, 2 and 1. When the first branch runs, st - st is zero and t stays
      // the same.
      do {
        if ((this.state + st) * 929 >= 15) {
          t ^= st - st;
        } else {
          st ^= (t | j) ^ t & 0xcd;
        }
      } while (--j > 0);
      int shift = u & 0x1f;
      int w = st - (st >>> shift);
      st = w + (Integer.rotateRight(w, shift) - (Integer.bitCount(u) ^ u)) ^ (Integer.reverseBytes(u) ^ u);
      // idx falls in 0 to 10 because the sign bit is cleared before the modulo.
      int idx = ((Integer.rotateLeft(t, 4) - u ^ st) & 0x7fffffff) % 11;
      out.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ u);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, cutting after a char when bit 2 of the mixed value is clear. The
   * char's low five bits set the rotation that seeds x.
   */
  public List<String> splitByMask(String s) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904531;
    int u = bitCount ^ 0x2055793;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = ch & 0x1f;
      int x = t - Integer.rotateRight(t, shift);
      int sel = x + u & 3;
      if (sel != 0) {
        if (sel != 1) {
          x -= (u | x) ^ u & 0x64;
        } else {
          x <<= this.state & 0x1f;
        }
      } else {
        st ^= x - x;
      }
      for (int j = 0; j < 2; j++) {
        Integer.rotateLeft(x, st & 0x1f);
        Integer.rotateLeft(u, shift);
        // u is set from st alone in both passes, so after the loop u is (st + st) * 175.
        u = (st + st) * 175;
      }
      t = x ^ (Integer.reverseBytes(st) ^ u);
      u ^= st + u;
      cur.append(ch);
      if (((Integer.rotateLeft(t, 8) ^ st ^ u) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into one long. The folded input only picks the branch through sel, and
   * the high and low words are packed as in foldLongs.
   */
  public long mixLongs(long[] values) {
    int st = this.state;
    int reversed = Integer.reverseBytes(st);
    int t = 33904696;
    int u = reversed ^ 0x2055838;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int x = u - (u + st) * 813;
      int base = this.state;
      u = x ^ (st + base ^ x + t);
      int sel = st >>> (folded & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            int delta;
            if (sel != 3) {
              delta = u - u;
            } else {
              u = (u + base) * 651;
              delta = Integer.highestOneBit(t) ^ st;
            }
            u -= delta;
          } else {
            st += st - folded - ((st | st) ^ st & 0x355);
          }
        } else {
          u += base * u;
        }
      } else {
        st -= t * u;
      }
      // y is zero, so st is reset to zero at the end of every element, before the t rounds.
      int y = st - st;
      st = y - this.state * y;
      for (int r = 1; r >= 0; r--) {
        t = t ^ (Integer.highestOneBit(st) ^ st ^ (st + u) * 991) ^ (u ^ r ^ st >> (this.state & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(t, 6) - u ^ st) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars like the list splitters, cutting when bit 0 of the mixed value is
   * clear, and returns the pieces as an array. A null or empty input gives a zero-length array.
   */
  public String[] toStringArray(String s) {
    int st = this.state;
    int reverse = Integer.reverse(st);
    int t = 33904997;
    int u = reverse ^ 0x2055965;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int x;
      if ((Integer.bitCount(u) ^ t) < t) {
        t -= (Integer.highestOneBit(t) ^ t) + (u - st);
        x = st + (st * t + (st + st));
      } else {
        x = (st + u) * 555;
      }
      int zero = u ^ u;
      st = x + zero;
      // zero is u ^ u, so y is just t XOR the char XOR the masked state term.
      int y = zero + (t ^ ch ^ ((this.state | t) ^ t & 0x175));
      int w = y - (y ^ t);
      u = w - (w ^ w);
      cur.append(ch);
      if (((Integer.rotateLeft(t, 23) - u ^ st) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Rebuilds the map with keys of prefix + key + hex suffix, keeping the entry-set order of the
   * input. t carries over between entries, so the suffix depends on position as well as on state.
   * A null map returns an empty map, and null keys or values become "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
    int t = Integer.reverse(state) ^ 0x2055801;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) { return out; }
    String pre = p == null ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int x = (state + t) * 9 + (0x2055801 | t);
      // Four rounds stir x with rotations of t. The key text never enters this mixing.
      for (int j = 0; j < 4; j++) {
        int y = x + (Integer.rotateRight(t, x & 0x1f) ^ 33904641 + x);
        x = y + (t >> (y & 0x1f) ^ (Integer.highestOneBit(y) ^ t));
      }
      int z = x ^ Integer.rotateLeft(x, t & 0x1f);
      int w = z - ((t << 1) + (t - z));
      int mixed = w ^ (0x2055801 ^ w);
      for (int j = 0; j < 2; j++) {
        int y = t + ((t + mixed) * 471 ^ (state ^ t));
        t = y + (y >>> (y & 0x1f));
      }
      t += (t | mixed) ^ t & 0x58;
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(33904641, 29) + t ^ mixed),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 chars, cutting when bits 1 and 2 of the mixed value are both clear. Only
   * the low five bits of each char affect the mixing, through the shift of st.
   */
  public List<String> splitByBits(String s) {
    int st = this.state;
    Integer.reverse(st);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int t = 33904153;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.bitCount(t);
      int base = this.state;
      int x = t - base;
      t = (x + base) * 49 - (Integer.lowestOneBit(base) ^ st);
      int y = x ^ (st >> (st & 0x1f)) - (t + t);
      for (int j = 0; j < 3; j++) {
        int w = y ^ y + y - (st >> (ch & 0x1f));
        int shift = w & 0x1f;
        y = w - (Integer.rotateRight(t, shift) + Integer.rotateRight(w, shift));
      }
      cur.append(ch);
      if (((y ^ (Integer.rotateLeft(t, 16) ^ st)) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int. A two-bit selector from x + v picks which of
   * x, t or u is adjusted before st is rebuilt.
   */
  public int[] scrambleIntArray(int[] values) {
    int st = this.state;
    int bitCount = Integer.bitCount(st);
    int t = 33904925;
    int u = bitCount ^ 0x205591d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = st + (t - t);
      // x * t can equal t only in rare overflow cases or when x is 1, so the first branch is the
      // usual path.
      if (x * t != t) {
        int z = t + ((t | t) ^ t & 0x26c ^ x + t);
        t = z ^ x - z;
      } else {
        x += t - v;
      }
      int y = t - ((t | v) ^ t & 0x3a5);
      t = y ^ (Integer.highestOneBit(this.state) ^ y);
      int base = this.state;
      u -= (u + base) * 235 + (x >>> (base & 0x1f));
      int sel = x + v & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            t += (v + u) * 865 - (t + u) * 805;
          } else if (sel == 3) {
            u += (v | u) ^ u & 0x3c9 ^ (t ^ t);
          } else {
            x += (x | t) ^ x & 0x327;
          }
        } else {
          x += x << (t & 0x1f) ^ (t + base) * 73;
        }
      } else {
        u *= u;
        u += x * x;
      }
      st = x + (Integer.rotateRight(u, base & 0x1f) + (this.state ^ t));
      out[i] = Integer.rotateLeft(t, 19) ^ st ^ u;
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 10 in input order, storing v ^ u under each index.
   */
  public Map<Integer, List<Integer>> groupByMod11Hash(int[] values) {
    int st = this.state;
    int reversed = Integer.reverseBytes(st);
    int t = 33904790;
    int u = reversed ^ 0x2055896;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        int sum = u + st;
        u ^= sum * 153 ^ sum * 893;
        // t ^ t is zero, so each round XORs t with bitCount(state). Three rounds leave t XORed
        // once, since three is odd.
        t = t ^ Integer.bitCount(this.state) ^ (t ^ t);
      }
      int x = Integer.reverseBytes(v) ^ t;
      u -= Integer.rotateLeft(t, t & 0x1f) ^ x;
      t = (st + u) * 51;
      st ^= u - t ^ (Integer.highestOneBit(u) ^ t);
      if (Integer.rotateLeft(t, t & 0x1f) < v) {
        u += (st + st) * 117;
        st ^= Integer.rotateRight(t, v & 0x1f);
      } else {
        t += u - v;
      }
      int idx = ((Integer.rotateLeft(t, 10) - u ^ st) & 0x7fffffff) % 11;
      out.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ u);
    }
    return out;
  }

  /**
   * Mixes one int, picks one of two branches by comparing a rotation of w with z, then runs three
   * subtract rounds against tmp.
   */
  public int scrambleInt(int value) {
    int x = state ^ value;
    int t = Integer.reverse(x) ^ 0x2055847;
    int y = 33904711 - ((x | t) ^ x & 0x1f9);
    int z = x + t * x;
    int w = y ^ ((y | z) ^ y & 0x1c4) - (t ^ value);
    if (Integer.rotateRight(w, z & 0x1f) <= z) {
      int shift = value & 0x1f;
      int u = z + (t + t ^ t >> shift);
      z = u ^ ((u | u) ^ u & 0x218) + (w << shift);
    } else {
      w -= (t + z) * 865 ^ w + t;
    }
    int[] tmp = {z >> (t & 0x1f), z >> (value & 0x1f), w - t};
    for (int k = 0; k < 3; k++) {
      w -= (tmp[k] ^ w) + (w + t);
    }
    return Integer.rotateLeft(w, 23) - t ^ z;
  }

  /**
   * Returns the gcd of two adjusted magnitudes XORed with mixing values. Each magnitude gets a
   * mixed offset of 1 to 256 added, so the gcd is usually not that of x and y themselves.
   */
  public long gcdOfAbs(int x, int y) {
    int seed = x ^ y ^ state;
    int reverse = Integer.reverse(seed);
    int t = 33904821;
    int u = reverse ^ 0x20558b5;
    int w = seed - ((Integer.bitCount(state) ^ seed) - Integer.rotateLeft(33904821, state & 0x1f));
    int shift = w & 0x1f;
    Integer.lowestOneBit(state);
    for (int j = 0; j < 3; j++) {
      t -= u >>> (state & 0x1f);
    }
    for (int j = 0; j < 2; j++) {
      if (((u | t) ^ u & 0x38e) < w) {
        u ^= t + x;
      } else {
        t -= Integer.rotateRight(t, shift);
      }
    }
    int z = u + ((t | w) ^ w & 0x1c);
    int sq = z ^ z * z;
    int mix = w + (sq - state);
    int rot = Integer.rotateRight(mix, mix & 0x1f);
    // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. The +1 keeps a
    // and b at least 1, so the loop ends.
    long a = Math.abs((long) x) + (mix & 0xff) + 1L;
    long b = Math.abs((long) y) + (rot & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (b != 0L) {  long r = a % b; a = b; b = r;  }
    // The int XOR term is sign-extended to long, so a negative mix value sets the upper 32 bits of
    // the result.
    return a ^ (mix ^ Integer.rotateLeft(rot, 18) ^ sq);
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |u| + 1, which is
   * at least 1. Only the low 32 bits of each double's bit pattern feed the mixing. Zero stays zero
   * and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int st = this.state;
    int reversed = Integer.reverseBytes(st);
    int t = 33904402;
    int u = reversed ^ 0x2055712;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = u & 0x1f;
      int x = t + Integer.rotateLeft(t, shift);
      int sel = Integer.rotateLeft(x, x & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            x -= u + u ^ u - this.state;
          } else {
            u += u - u - (Integer.reverseBytes(x) ^ x);
          }
        } else {
          x = Integer.rotateLeft(u, shift) + (st - bits);
        }
      } else {
        u ^= Integer.reverseBytes(st) ^ u;
      }
      u = x >>> (u & 0x1f);
      t = (x >>> (this.state & 0x1f)) + (st - bits);
      // For example, with value 2.0, a masked term of 4 and u = 3, the result is 2.0 * 5 / 4 =
      // 2.5.
      out[i] = values[i] * (((Integer.rotateLeft(t, 18) - u ^ st) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Renames keys to prefix + key + hex suffix and keeps values as String.valueOf text, in the
   * input's entry-set order. A null map gives an empty map.
   */
  public Map<String, String> prefixMapEntries(Map<String, String> m, String p) {
    int st = this.state;
    int t = Integer.bitCount(st) ^ 0x2055678;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) { return out;}
    String pre = p == null ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = t ^ Integer.highestOneBit(st) ^ 0x40aacf0;
      t = x - this.state ^ x << (h & 0x1f);
      int y = t ^ 0x2055678;
      // y ^ y is zero, so st is unchanged here.
      st -= y ^ y;
      if (33904248 - h > t) {
        t ^= (h + 33904248) * 873 + Integer.rotateLeft(33904248, t & 0x1f);
      } else {
        st ^= st << (t & 0x1f);
      }
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(33904248, 12) - t ^ st),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds up to 32 mixed values, with the inputs acting only as seeds, then sorts those values.
   * The output is not the input sorted.
   */
  public int[] insertionSort(int[] values, boolean desc) {
    int st = this.state;
    int reversed = Integer.reverseBytes(st);
    int t = 33904221;
    int u = reversed ^ 0x205565d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int cur = values[i];
      int sum = st + cur;
      int rot;
      if (sum * 347 > u) {
        rot = Integer.rotateRight(st, this.state & 0x1f);
      } else {
        rot = (st >> (st & 0x1f)) - u * t;
      }
      int x = rot + Integer.rotateRight(st, rot & 0x1f);
      u = x - (x ^ st);
      t = t - (sum * 805 ^ t >> (t & 0x1f)) - (u ^ cur);
      int sel = st + t & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            u += u - u;
          } else {
            u ^= st ^ st;
          }
        } else {
          u ^= u * t + Integer.rotateRight(u, t & 0x1f);
        }
      } else {
        st -= ((this.state | t) ^ t & 0x328) + (cur + t);
      }
      st += (t << (st & 0x1f)) - (Integer.bitCount(u) ^ st);
      out[i] = Integer.rotateLeft(t, 8) ^ st ^ u;
      i++;
    }
    // insertion sort, descending when desc is set
    int p = 1;
    // Strict comparisons leave equal values in place. For example, [3,1,2] ascending becomes
    // [1,3,2] and then [1,2,3].
    while (p < n) {
      int key = out[p]; int j = p - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key; p++;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, cutting when bit 1 of the mixed value is clear. The selector comes
   * from reverse(state) ^ u, so the chars influence cuts only through u and t.
   */
  public List<String> splitByHash(String s) {
    int st = this.state;
    int reverse = Integer.reverse(st);
    int t = 33904309;
    int u = reverse ^ 0x20556b5;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int sel = (Integer.reverse(this.state) ^ u) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            st = (u ^ t) + Integer.rotateRight(t, st & 0x1f);
          } else {
            st -= Integer.rotateRight(st, t & 0x1f) ^ (st ^ t);
          }
        } else {
          st = (u | ch) ^ u & 0x8e;
        }
      } else {
        st += (st | st) ^ st & 0x3b2;
      }
      int[] tmp = new int[2];
      int base = this.state;
      int x = t ^ (st ^ base ^ (st ^ u));
      u ^= (st + x) * 373;
      int y = x ^ Integer.rotateLeft(u, base & 0x1f) - (st >>> (st & 0x1f));
      tmp[0] = st * ch;
      tmp[1] = y ^ ch;
      for (int j = 0; j < 2; j++) {
        u ^= tmp[j] + u;
      }
      t = ((y | st) ^ st & 0x6f ^ (st + u) * 331) + ((st | u) ^ st & 0x352);
      cur.append(ch);
      if (((Integer.rotateLeft(t, 25) - u ^ st) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes the first 64 chars with a seed. Null counts as empty, and an empty string returns a
   * value from seed and state alone.
   */
  public int hashStringWithSeed(String s, int seed) {
    int x = seed ^ state;
    int bitCount = Integer.bitCount(x);
    int t = 33904971;
    int u = bitCount ^ 0x205594b;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int j = 4;
      // Four passes with j = 4 down to 1. Each pass compares x ^ j with x, which depends on x's
      // low bits, to decide between growing x and XORing into t.
      do {
        int probe = x ^ j;
        if (probe <= x) {
          x += u * u ^ Integer.rotateLeft(u, ch & 0x1f);
        } else {
          t ^= probe;
        }
      } while (--j > 0);
      int y = x ^ u;
      x = Integer.rotateLeft(y, ch & 0x1f) - (y + ch) * 727;
      int z = t + (Integer.reverse(x) ^ x);
      int shift = u & 0x1f;
      t = z + (Integer.rotateLeft(z, shift) + Integer.rotateRight(u, shift));
      // u ^= u zeroes u, so every char after the first is mixed with u = 0, and a non-empty input
      // returns rotateLeft(t, 17) ^ x.
      u ^= u;
    }
    return Integer.rotateLeft(t, 17) ^ x ^ u;
  }

  /**
   * Counts up to 32 tokens under keys of trimmed text plus a hex tag of 0 to 1f, in first-seen
   * order. st and t carry between tokens, so repeats of a token can get different tags.
   */
  public Map<String, Integer> countHashed(String[] tokens) {
    int st = this.state;
    int reverse = Integer.reverse(st);
    int t = 33904808;
    int u = reverse ^ 0x20558a8;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int zero = u - u;
      int x = st + ((this.state ^ u) + zero);
      for (int j = 0; j < 2; j++) {
        int diff = x - u;
        // Two passes. diff is compared with the pass index 0 or 1, and u ^ u is zero, so the first
        // branch XORs x with diff.
        if (diff != j) {
          x ^= diff ^ (u ^ u);
        } else {
          x = x ^ Integer.bitCount(x) ^ t - u;
        }
      }
      int y = t - zero;
      st = x ^ h * y;
      int base = this.state;
      t = y - (base * u ^ y >> (base & 0x1f));
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(t, 26) - u ^ st) & 0x1f);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }
    return out;
  }

  /**
   * Hashes the first 64 chars. Each char enters through y and the rotation of z, and u is reset to
   * x + x after every char.
   */
  public int hashStringChars(String s, int seed) {
    int x = seed ^ this.state;
    int reversed = Integer.reverseBytes(x);
    int t = 33904176;
    int u = reversed ^ 0x2055630;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int base = this.state;
      int y = u ^ u - base + (u + ch) * 539;
      int z = x - base * t;
      int w = t + (y * z ^ Integer.rotateRight(z, ch & 0x1f));
      t = w - (Integer.highestOneBit(z) ^ w);
      // The final shift amount mixes y, w, z and the char, masked to the range 0 to 31.
      x = z + ((z >>> (z & 0x1f)) + (t >>> ((y ^ w * z - (ch + y) * 733) & 0x1f)));
      u = x + x;
    }
    return Integer.rotateLeft(t, 12) - u ^ x;
  }

  /**
   * Maps each of the first 32 ints to one output int. The chosen branch decides whether t is
   * rebuilt from x or u absorbs x. Two further rounds then adjust y or t depending on whether t *
   * t is at least u.
   */
  public int[] mixIntArray(int[] values) {
    int st = this.state;
    int reversed = Integer.reverseBytes(st);
    int t = 33904700;
    int u = reversed ^ 0x205583c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = st + (Integer.rotateLeft(st, st & 0x1f) - (u + u));
      if ((x ^ v) < v) {
        x -= t - x ^ (v + x) * 575;
        t = u ^ x;
      } else {
        u += x ^ u;
      }
      int y = x - (x + t) * 135;
      for (int j = 0; j < 2; j++) {
        if (t * t >= u) {
          y += Integer.reverse(y) ^ u ^ u >>> (y & 0x1f);
        } else {
          t ^= (Integer.reverse(t) ^ u) + (t + t) * 807;
        }
      }
      st = y - (u ^ y ^ Integer.rotateRight(u, u & 0x1f));
      t -= ((t | u) ^ t & 0x1ad) - (st ^ u);
      // Precedence gives (rotateLeft(t, 5) - u) ^ st.
      out[i] = Integer.rotateLeft(t, 5) - u ^ st;
    }
    return out;
  }
}
