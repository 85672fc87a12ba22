/*
 * Deterministic integer, byte, double and string mixing routines, all keyed by the shared seed
 * field. Each method copies seed and its arguments into locals and runs a fixed series of shifts,
 * rotations, xors and multiplications in wrapping 32-bit arithmetic. It builds its result from the
 * final local state, and since no method assigns a field, calls never change the object. Array and
 * string methods read a capped prefix (32 elements, 16 by 16 cells, or 64 characters) and treat
 * null as empty. They carry state from element to element, so each output depends on everything
 * read before it; mixWithEncoder first passes its argument through MixHasher3.rotateMix.
 */
package app.hash83;

import app.hash105.MixHasher3;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
  /**
   * Public and mutable, and read afresh by every method at call time, so reassigning it changes
   * all later outputs; no method here writes it, and it is the only field the methods read.
   */
  public int seed;

  public final long salt;
  /**
   * Fixed starting values mean two freshly built instances give identical results for identical
   * inputs until one of them has its seed reassigned.
   */
  public HashMixer() {
    this.seed = 349939;
    this.salt = 274611425L;
  }

  /**
   * Produces one output byte per input byte, mixing each byte with key xor seed and with the
   * running acc and state, so a change in an early byte alters every later output byte.
   */
  public byte[] mixBytes(byte[] dataOk, int key) {
    var k = key ^ seed;
    var acc = Integer.bitCount(k) ^ 0x105E3F94;
    var state = 274612116;
    // Null yields an empty array instead of an exception, and input past 32 bytes is ignored: a
    // 40-byte input gives a 32-byte result built from bytes 0 through 31.
    var out = new byte[dataOk == null ? 0 : Math.min(dataOk.length, 32)];
    var index = 0;
    while (index < out.length) {
      var b = dataOk[index];
      var round = 0;
      // The post-increment test runs the body exactly twice per byte, for round values 0 and 1.
      while (round++ < 2) {
        acc = acc - (k + state + (seed ^ acc));
        state = state ^ state;
      }
      var mixed = acc + ((acc | b) ^ (acc & 787)) ^ b;
      acc = mixed + (Integer.rotateLeft(state, b & 31) ^ mixed * mixed);
      // The cast keeps only the low 8 bits of the int, so the wider intermediate value is
      // truncated to a byte here.
      out[index] = (byte) (Integer.rotateLeft(state, 25) + acc ^ k);
      index++;
    }
    return out;
  }

  /**
   * Mixes one int with seed through a four-way branch, a fixed correction and a three-pass loop,
   * returning a value built from k, state and a rotated acc.
   */
  public int mixInt(int value) {
    var k = value ^ seed;
    var acc = Integer.reverse(k) ^ 0x105E3DC4;
    var state = (274611652 + k) * 599;
    // Masking with 3 gives 0 through 3, so the default arm handles exactly the value 3; for
    // example (state ^ k) ending in binary 10 takes case 2.
    switch ((state ^ k) & 3) {
      case 0:
        acc = acc - Integer.rotateLeft(acc, state & 31);
        break;
      case 1:
        k = k + ((k | acc) ^ (k & 175));
        break;
      case 2:
        acc = acc ^ ((state << (seed & 31)) + (k + acc));
        break;
      default:
        Integer.rotateLeft(state, k & 31);
    }
    acc = acc - k;
    acc = acc ^ ((k | seed) ^ (k & 586));
    state = (seed + acc) * 459;
    var index = 0;
    // Runs three times, for index values 0, 1 and 2 before each increment.
    while (index++ < 3) {
      if (acc - acc > k) {
        k = k - k * k;
      } else {
        acc = acc ^ (k - state - (Integer.reverseBytes(seed) ^ acc));
      }
    }
    return k ^ state * k ^ Integer.rotateLeft(acc, 26) + state;
  }

  /**
   * Scales each of up to 32 doubles by a factor drawn from running integer state, feeding the low
   * bits of each value back into that state so later factors depend on earlier values.
   */
  public double[] scaleDoubles(double[] values) {
    var mix = seed;
    var acc = Integer.reverseBytes(mix) ^ 0x105E3E6C;
    var out = new double[values == null ? 0 : Math.min(values.length, 32)];
    var idx = -1;
    while (++idx < out.length) {
      var v = values[idx];
      // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 the pattern is
      // 0x3FF0000000000000, so bits is 0.
      var bits = (int) Double.doubleToLongBits(v);
      var next = acc ^ (mix << (acc & 31)) + (acc - seed);
      if (mix * 777 > 274611820) {
        mix = mix ^ (274611820 - bits + (Integer.reverse(bits) ^ mix));
      }
      next = next ^ mix >>> (bits & 31);
      mix = mix ^ ((next ^ 0x105E3E6C) + (next - seed));
      acc = next ^ 0x105E3;
      // The numerator factor lies in 1 to 128 and the divisor is at least 1, so the result keeps
      // the sign of v and never exceeds 128 times its magnitude; zero stays zero and NaN stays
      // NaN.
      out[idx] =
          v * (((Integer.rotateLeft(274611820, 3) + acc ^ mix) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, reading them in reverse order, and
   * closes a chunk whenever the evolving state has bit 1 clear.
   */
  public List<String> splitChunks(String x) {
    var base = seed;
    var step = 274611459;
    var z = Integer.reverseBytes(base) ^ 0x105E3D03;
    var fixed = x == null ? "" : x;
    var chunk = Math.min(fixed.length(), 64);
    var out = new ArrayList<String>();
    var part = new StringBuilder();
    var i = 0;
    while (i < chunk) {
      // Indexing from chunk - 1 downward visits the prefix backwards, so for "abc" the characters
      // arrive as c, b, a and joining the chunks gives "cba".
      var ch = fixed.charAt(chunk - 1 - i);
      Integer.rotateLeft(z, step & 31);
      var j = 0;
      while (j++ < 3) {
        base += z - seed ^ Integer.rotateLeft(step, base & 31);
      }
      var rolled = base ^ Integer.rotateLeft(base, seed & 31);
      var sum = z + step;
      base = rolled - sum * 259;
      step -= ((base | base) ^ (base & 564)) - sum * 905;
      var u = 0;
      while (u++ < 1) {
        step = step & 484 ^ (z | step);
        z = base >>> (seed & 31);
      }
      z = z + Integer.rotateRight(base, seed & 31);
      part = part.append(ch);
      // A character is appended before this test, so every emitted chunk holds at least one
      // character.
      if (((Integer.rotateLeft(step, 27) - z ^ base) & 2) == 0) {
        out.add(part.toString());
        part = new StringBuilder();
      }
      i++;
    }
    // Flushes the last open chunk; for empty or null input nothing was appended and the list stays
    // empty.
    if (part.length() > 0) {
      out.add(part.toString());
    }
    return out;
  }

  /**
   * Folds one int with seed through a four-pass loop and a three-way branch, then xors the mixed
   * result back into w.
   */
  public int foldInt(int n) {
    var w = n ^ seed;
    var acc = Integer.reverseBytes(w) ^ 0x105E3D45;
    acc = acc ^ ((acc | w) ^ (acc & 87));
    var state = acc + ((w + seed) * 415 - ((acc | w) ^ (acc & 136)));
    var i = 5;
    // Pre-decrement from 5 runs the body for i = 4, 3, 2 and 1, and i also enters the update in
    // the first branch.
    while (--i > 0) {
      if ((w ^ state) > w) {
        state = state ^ ((w + 274611525) * 603 ^ (state - i));
      } else {
        state = state + (w ^ Integer.highestOneBit(w));
      }
    }
    var extra = 274611525 - ((Integer.lowestOneBit(274611525) ^ state) - (Integer.highestOneBit(state) ^ state));
    // Values 2 and 3 from the mask both fall to the default arm.
    switch (Integer.rotateLeft(w, seed & 31) & 3) {
      case 0:
        extra = extra - (Integer.rotateRight(extra, extra & 31) ^ (state - seed));
        break;
      case 1:
        state = state ^ extra;
        break;
      default:
        extra = (w >> (state & 31)) + (state - state);
    }
    var mix = (state + extra) * 263 - state * state;
    return w ^ (Integer.rotateLeft(extra, 24) - mix);
  }

  /**
   * Counts up to 64 characters into six buckets, adding a weight of 1 to 4 per character to a
   * bucket picked from the running state.
   */
  public int[] countBuckets(String v) {
    var a = seed;
    Integer.reverse(a);
    var text = v == null ? "" : v;
    var chars = Math.min(text.length(), 64);
    var buckets = new int[6];
    var p = 274611439;
    var r1 = 0;
    while (r1 < chars) {
      text.charAt(chars - 1 - r1);
      var r2 = (a + a) * 579;
      p = p ^ (p * p + ((seed | r2) ^ (r2 & 310)));
      var z = 0;
      while (z < 4) {
        if (((seed | p) ^ (p & 977)) == z) {
          r2 = (p + p) * 699;
        } else {
          a = a - (r2 ^ p);
        }
        z++;
      }
      var s = a - r2;
      // Clearing the sign bit keeps the index non-negative: a raw value of -7 becomes 2147483641,
      // and 2147483641 % 6 is 1, whereas -7 % 6 would be -1 and out of range.
      var pos = (Integer.rotateLeft(p, 14) ^ a ^ s) & Integer.MAX_VALUE;
      // Adds 1 to 4 to one bucket per character, so the bucket sum lies between the character
      // count and four times it.
      buckets[pos % buckets.length] += (s & 3) + 1;
      r1++;
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters, read in reverse, into chunks that end wherever the mixed state
   * has bit 2 clear; joining the chunks gives the reversed prefix.
   */
  public List<String> splitHashed(String raw) {
    var m = seed;
    var t = 274612345;
    var w = Integer.reverse(m) ^ 0x105E4079;
    var q = raw == null ? "" : raw;
    var len = Math.min(q.length(), 64);
    var acc = new ArrayList<String>();
    var cur = new StringBuilder();
    var p = 0;
    while (p < len) {
      char ch = q.charAt(len - 1 - p);
      t = ((t | w) ^ (w & 783)) - (m + w) * 241;
      var shifted = (m ^ (Integer.lowestOneBit(w) ^ t)) >> (seed & 31);
      var f = w + (t ^ ch);
      var d = shifted + (((f | ch) ^ (f & 334)) - (shifted + seed) * 589);
      w = (t + t) * 949 - (f >> (d & 31));
      m = d + (Integer.bitCount(seed) ^ w);
      cur.append(ch);
      if (((Integer.rotateLeft(t, 22) + w ^ m) & 4) == 0) {
        acc.add(cur.toString());
        cur = new StringBuilder();
      }
      p++;
    }
    if (cur.length() > 0) {
      acc.add(cur.toString());
    }
    return acc;
  }

  /**
   * Sorts up to 32 ints into buckets 0 through 9 derived from running state and returns them in a
   * TreeMap, so iteration runs in ascending bucket order and empty buckets have no key.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] u) {
    var s = seed;
    var h = 274612392;
    var t = Integer.reverseBytes(s) ^ 0x105E40A8;
    var len = u == null ? 0 : Math.min(u.length, 32);
    var grouped = new TreeMap<Integer, List<Integer>>();
    var i = 0;
    while (i < len) {
      // Reads from the end of the capped prefix, so each bucket's list holds values in reverse
      // input order.
      var val = u[len - 1 - i];
      var r = Integer.rotateRight(s, val & 31);
      var n = 0;
      while (n++ < 3) {
        h += (h ^ val) - (t ^ val);
        r ^= Integer.rotateLeft(h, r & 31) ^ r >> (h & 31);
      }
      h = (h + seed) * 929;
      s = Integer.rotateRight(t, h & 31);
      var shift = t & 31;
      Integer.rotateLeft(t, shift);
      Integer.rotateRight(h, s & 31);
      var q = 0;
      while (q++ < 4) {
        s = s + Integer.rotateRight(t, s & 31);
      }
      t >>= shift;
      // The sign bit is cleared before the remainder, so the bucket is always between 0 and 9.
      var bucket = ((Integer.rotateLeft(h, 3) + t ^ s) & Integer.MAX_VALUE) % 10;
      // Creates each bucket's list on first use, and only buckets that receive a value appear in
      // the map.
      var list = grouped.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        grouped.put(bucket, list);
      }
      // Stores the value xored with the current t, so list entries generally differ from the input
      // numbers.
      list.add(val ^ t);
      i++;
    }
    return grouped;
  }

  /**
   * Turns up to 32 ints into longs through chained state and returns running sums: each entry adds
   * a freshly packed long to all earlier ones.
   */
  public long[] longsFromInts(int[] src) {
    var b = seed;
    var p = 274612081;
    var q = Integer.reverseBytes(b) ^ 0x105E3F71;
    var odd = src == null ? 0 : Math.min(src.length, 32);
    var out = new long[odd];
    var st = 0L;
    var i = 0;
    while (i < odd) {
      var val = src[i];
      var r = (b & 289 ^ (seed | b)) - (p ^ val);
      var t = 0;
      while (t < 2) {
        r = r + (r - val) - (p >>> (t & 31));
        t++;
      }
      q += (seed | p) ^ p & 916;
      var x = 3;
      // The do-while runs for x = 3, 2 and 1, three passes in all.
      do {
        if (seed * p <= 23) {
          var shift = r & 31;
          q = (q << shift) + (r >>> shift);
        } else {
          q -= (Integer.reverse(p) ^ r) - ((p | x) ^ p & 367);
        }
      } while (--x > 0);
      p -= (seed | p) ^ p & 370;
      b = r + (r + p - (Integer.reverse(p) ^ p));
      // Shift and xor bind looser than the mask, so the high half comes from the rotated xor and
      // the low half from p; masking p stops a negative p from sign-extending into the high half.
      // st wraps on overflow.
      st += (long) (Integer.rotateLeft(p, 8) ^ b ^ q) << 32 ^ p & 0xffffffffL;
      out[i] = st;
      i++;
    }
    return out;
  }

  /**
   * Produces one byte per input byte from key, seed and state carried between bytes; null gives an
   * empty array and input past 32 bytes is ignored.
   */
  public byte[] mixBytesAlt(byte[] in, int key) {
    var a = key ^ seed;
    var c = 274612054;
    var b = Integer.reverseBytes(a) ^ 0x105E3F56;
    var len = in == null ? 0 : Math.min(in.length, 32);
    var out = new byte[len];
    var i = -1;
    while (++i < out.length) {
      var current = in[i];
      var t = c ^ ((a | a) ^ a & 671);
      var u = t + (((t | a) ^ t & 171) + b * t);
      var j = 0;
      // The post-increment test runs the body exactly once.
      while (j++ < 1) {
        if (u >> (b & 31) != u) {
          u = u ^ Integer.rotateLeft(u, u & 31);
        } else {
          b = b - Integer.rotateRight(a, u & 31);
        }
      }
      c = b ^ b;
      int r;
      if (b - b > 2) {
        a += b + b ^ (a ^ b);
        r = a >> (seed & 31);
      } else {
        r = seed * a ^ ((c | seed) ^ c & 280);
      }
      var sum = a + r;
      a = sum ^ (Integer.lowestOneBit(sum) ^ c) - ((c | b) ^ c & 762);
      out[i] = (byte) (Integer.rotateLeft(c, 9) ^ a ^ b);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks that close when the low three
   * bits of the mixed state are all zero, then returns them as an array.
   */
  public String[] splitToArray(String s) {
    var d = seed;
    var k = 0x105E3FA5 ^ Integer.reverseBytes(d);
    var out = new ArrayList<String>();

    var base = s == null ? "" : s;
    var max = Math.min(base.length(), 64);
    var i = 0;
    var acc = new StringBuilder();
    while (i < max) {
      char ch = base.charAt(i);
      Integer.reverse(ch);
      var t = 3;
      int q;
      do {
        d -= d * d;
        q = (k | d) ^ k & 84;
      } while (--t > 0);
      d -= (k + seed) * 91 - (seed + q) * 777;
      acc.append(ch);
      if (((Integer.rotateLeft(q << (q & 31) ^ k * k ^ q, 1) - k ^ d) & 7) == 0) {
        out.add(acc.toString());
        acc = new StringBuilder();
      }
      i++;
    }
    if (acc.length() > 0) {
      out.add(acc.toString());
    }
    // Passing an array of exactly the list's size lets toArray fill and return that same array.
    var arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Splits the first 64 characters in forward order, closing a chunk when bit 2 of the mixed state
   * is clear; concatenating the parts gives back the prefix.
   */
  public List<String> splitTokens(String text) {
    var a = seed;
    var c = 274611590;
    var b = Integer.reverse(a) ^ 0x105E3D86;
    var raw = text == null ? "" : text;
    var max = Math.min(raw.length(), 64);
    var parts = new ArrayList<String>();
    var buf = new StringBuilder();
    var i = 0;
    while (i < max) {
      char ch = raw.charAt(i);
      b ^= c - seed;
      c = b - seed + Integer.rotateRight(a, a & 31);
      a += (c | b) ^ c & 291 ^ c >> (c & 31);
      var j = 3;
      // Runs three times, for j = 3, 2 and 1, and j sets the shift in the test.
      do {
        if (b >> (j & 31) > c) {
          a ^= seed + b + (a + c);
        } else {
          c ^= a - seed;
        }
      } while (--j > 0);
      buf = buf.append(ch);
      if (((Integer.rotateLeft(c, 21) + b ^ a) & 4) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
      i++;
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts;
  }

  /**
   * Derives two positive longs from p, q and seed, finds their greatest common divisor with
   * Euclid's algorithm, and xors the divisor with mixed state before returning it.
   */
  public long pairGcd(int p, int q) {
    var t = p ^ q ^ seed;
    var x = 274611845;
    var s = Integer.reverse(t) ^ 0x105E3E85;
    var shift = t & 31;
    switch (t << shift & 3) {
      case 0:
        s += 274611845 + s;
        break;
      case 1:
        x = t - t;
        break;
      default:
        s = t >> (seed & 31);
    }
    var y = x - (t - seed - Integer.rotateRight(x, shift));
    var z = y + p + Integer.rotateRight(s, y & 31);
    Integer.highestOneBit(p);
    var f = 0;
    while (f < 2) {
      t += (s << (t & 31)) - Integer.rotateRight(t, s & 31);
      f++;
    }
    var w = s ^ Integer.rotateRight(s, s & 31) - (z >> (seed & 31));
    // Widening before Math.abs matters: for p = Integer.MIN_VALUE the long absolute value is
    // 2147483648, while int abs stays negative. Adding 1 to 256 makes both operands at least 1.
    long a = Math.abs((long) p) + (t & 0xff) + 1L;
    long b = Math.abs((long) q) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // Trace for a = 12, b = 18: the pairs go (18, 12), (12, 6), (6, 0), then prev is 6 when a
      // reaches 0, so 6 is the divisor. b shrinks each round, so the loop ends.
      long prev = a;
      a = b;
      if (a == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(z, 30) ^ w);
      }
      b = prev % a;
    }
  }

  /**
   * Mixes one int with seed through a four-way branch that adjusts k, v or base, then combines a
   * rotated k with the other two.
   */
  public int mixRotate(int a) {
    var v = seed ^ a;
    Integer.bitCount(v);
    Integer.bitCount(a);
    var base = Integer.rotateRight(v, seed & 31) + (v + 274611994) * 311;
    var k = 274611994;
    // Subtraction binds tighter than the mask, so this is (base - a) & 3, giving 0 through 3 with
    // 3 in the default arm.
    switch (base - a & 3) {
      case 0:
        k = 274611994 + base - ((0x105E3F1A | v) ^ v & 599);
        break;
      case 1:
        v += (base >>> 26) + (Integer.bitCount(base) ^ v);
        break;
      case 2:
        base += seed * v + (base >>> 26);
        break;
      default:
        k = (seed ^ base) - (base - v);
    }
    var i = (v ^ Integer.reverseBytes(a)) - (a ^ base);
    return Integer.rotateLeft(k, 5) ^ i ^ base;
  }

  /**
   * Mixes up to the top-left 16 by 16 cells of a jagged matrix into one long, carrying m, n and h
   * across every cell and row.
   */
  public long hashNested(int[][] matrix) {
    var m = seed;
    var h = 274612059;
    var n = Integer.reverse(m) ^ 0x105E3F5B;
    var rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    int row = 0;
    while (row < rows) {
      int[] r = matrix[row];
      // Null rows are skipped without touching state, so a matrix of only null rows returns the
      // value derived from the starting state.
      if (r == null) {
        row = row + 1;
        continue;
      }
      var cols = Math.min(r.length, 16);
      int col = 0;
      while (col < cols) {
        // Columns are read right to left within each row's first 16 entries.
        var v = matrix[row][cols - 1 - col];
        var k = h + Integer.rotateLeft(h, h & 31);
        k = k ^ (seed + k) * 661;
        n = m * v - (m >> (k & 31)) + n;
        h = k + (k ^ n);
        k = 1;
        // Pre-decrement from 1 runs the body once, with k equal to 0 in the comparison.
        while (--k >= 0) {
          if (n * h <= k) {
            m ^= Integer.rotateLeft(m, h & 31) + (Integer.reverseBytes(m) ^ n);
          } else {
            m -= (h ^ h) + (n ^ m);
          }
        }
        k = 4;
        // Runs four passes, for k = 4, 3, 2 and 1.
        do {
          if ((m ^ m) > 6) {
            m = ((n | h) ^ n & 827) + (Integer.highestOneBit(v) ^ h);
          } else {
            m = m * n - (n - seed);
          }
        } while (--k > 0);
        col = col + 1;
      }
      row = row + 1;
    }
    // Packs the rotated xor into the high 32 bits and h, masked to avoid sign extension, into the
    // low 32 bits.
    return (long) (Integer.rotateLeft(h, 27) ^ m ^ n) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in forward order, closing a chunk only when bits 0 and 2 of the
   * mixed state are both clear.
   */
  public List<String> splitMarked(String text) {
    var a = seed;
    var c = 274611585;
    var b = Integer.reverseBytes(a) ^ 0x105E3D81;
    var s = text == null ? "" : text;
    var max = Math.min(s.length(), 64);
    var parts = new ArrayList<String>();
    var buf = new StringBuilder();
    var i = 0;
    while (i < max) {
      char ch = s.charAt(i);
      var d = b >> (c & 31);
      // The rotated a picks one of four updates; case 0 also mixes the bit-reversed character into
      // a.
      switch (Integer.rotateLeft(a, seed & 31) & 3) {
        case 0: {
          a = a ^ (Integer.reverse(ch) ^ a) + seed * a;
          break;
        }
        case 1: {
          a = a + (d ^ d);
          break;
        }
        case 2: {
          b = b - (b >> (a & 31) ^ ((d | a) ^ (d & 315)));
          break;
        }
        default: {
          b = b ^ ((a + d) * 401 + a * ch);
          break;
        }
      }
      var e = d ^ (Integer.reverse(d) ^ d) + (d - a);
      a = a + (b - a);
      c = (e + a) * 21;
      buf = buf.append(ch);
      if (((Integer.rotateLeft(c, 4) + b ^ a) & 5) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
      i = i + 1;
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts;
  }

  /**
   * Maps each of the first 64 characters to one output character, so output length equals
   * min(length, 64).
   */
  public String mapChars(String input) {
    var a = seed;
    var c = 274612197;
    var b = Integer.bitCount(a) ^ 0x105E3FE5;
    var s = input == null ? "" : input;
    var max = Math.min(s.length(), 64);
    var sb = new StringBuilder();
    var i = 0;
    while (i < max) {
      char ch = s.charAt(i);
      var d = a - (a + b) ^ Integer.lowestOneBit(b);
      var joined = c | b;
      a = d - (c & 917 ^ joined);
      switch ((Integer.highestOneBit(ch) ^ b) & 3) {
        case 0:
          b = b + (a * c - (Integer.bitCount(b) ^ c));
          break;
        case 1:
          a = (c & 829 ^ joined) - (seed ^ c);
          break;
        default:
          a = a + (c - a + (joined ^ c & 570));
          break;
      }
      c += a * a;
      // Masking to 6 bits and adding 32 keeps each code in 32 to 95; a masked value of 33 gives
      // 65, the letter A.
      var code = ((Integer.rotateLeft(c, 26) ^ a ^ b) & 63) + 32;
      sb.append((char) code);
      i = i + 1;
    }
    return sb.toString();
  }

  /**
   * Emits a list of longs from chained state seeded by n, whose length is n clamped to 0 through
   * 64.
   */
  public List<Long> longSequence(int n) {
    var a = seed ^ n;
    var b = 274612172;
    var c = Integer.reverseBytes(a) ^ 0x105E3FCC;
    var out = new ArrayList<Long>();
    var i = 0;
    // n = 100 gives 64 entries, and n = -5 gives an empty list.
    var m = Math.min(64, Math.max(0, n));
    while (i < m) {
      // Counts down from m - 1 to 0 and feeds both the shift amount and the bit count.
      var shift = m - 1 - i;
      a = a + (b - a);
      var d = c ^ c << (shift & 31);
      c = d + (a ^ d);
      b = b - (Integer.bitCount(shift) ^ a ^ (Integer.reverseBytes(seed) ^ b));
      Integer.rotateRight(a, seed & 31);
      var e = 0;
      // Four passes each multiply b by 3, so b is scaled by 81 with wrapping.
      while (e++ < 4) {
        b = b + b + b;
      }
      out.add((long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL);
      i = i + 1;
    }
    return out;
  }

  /**
   * Combines x, y and seed into one int through two conditional passes and a final branch that may
   * set u.
   */
  public int combineInts(int x, int y) {
    var a = y ^ x ^ seed;
    var u = 274611434;
    var b = Integer.reverseBytes(a) ^ 0x105E3CEA;
    var c = a + (b - x ^ b * b);
    var i = 0;
    // Runs twice, and the branch taken can differ between the passes as c and b change.
    while (i++ < 2) {
      if (274611434 << (c & 31) > c) {
        c = c - (Integer.rotateLeft(c, seed & 31) + (Integer.reverse(c) ^ b));
      } else {
        b = b + ((seed | c) ^ (c & 633));
      }
    }
    if (274611434 * b == c) {
      Integer.rotateRight(b, c & 31);
      u = c + x;
    } else {
      c = c + (Integer.rotateLeft(c, seed & 31) ^ 274611434 << (c & 31));
    }
    var mixed = c - (b ^ c ^ (c + u) * 647);
    var sum = Integer.rotateRight(b, seed & 31) ^ b;
    return mixed + (sum >> (u & 31) ^ (Integer.reverse(seed) ^ sum)) ^ Integer.rotateLeft(u, 31) + sum;
  }

  /**
   * Scrambles one int with seed; the loop and the final branch choose between adjusting mix or pad
   * before both feed the result.
   */
  public int scramble(int z) {
    var a = seed ^ z;
    var acc = 274611596;
    var b = Integer.bitCount(a) ^ 0x105E3D8C;
    var mixed = a ^ Integer.rotateLeft(274611596, 12) - Integer.rotateRight(a, seed & 31);
    var mix = b * b ^ mixed + mixed;
    Integer.reverseBytes(mixed);
    var r = 0;
    while (r++ < 4) {
      acc = Integer.bitCount(acc) ^ mixed;
    }
    var pad = acc ^ (mix + acc ^ (mixed + seed) * 311);
    if (((pad | seed) ^ (pad & 324)) < mixed) {
      mix += Integer.lowestOneBit(mixed) ^ mix;
    } else {
      pad += mixed - z - (mixed ^ seed);
    }
    return pad - seed - ((pad >>> (mix & 31)) + ((mix | mix) ^ mix & 879)) ^ Integer.rotateLeft(pad, 25) ^ mix;
  }

  /**
   * Like longSequence, returns n clamped to 0 through 64 longs, each built from a and b after one
   * mixing round.
   */
  public List<Long> longSequenceAlt(int n) {
    var a = seed ^ n;
    var b = Integer.reverse(a) ^ 0x105E4027;
    var list = new ArrayList<Long>();
    var c = Math.min(64, Math.max(0, n));
    var idx = 0;
    while (idx < c) {
      // Each pass overwrites a, so after the loop a depends only on the bit count of the last
      // element.
      var arr = new int[] {a + a, a - b};
      var j = 0;
      while (j < arr.length) {
        a = -1461346774 - (Integer.bitCount(arr[j]) ^ 0x105E4027);
        j++;
      }
      var intermediate = a + (274612263 + seed) * 283;
      var part = b ^ (b + 274612263) * 569 + Integer.rotateLeft(274612263, seed & 31);
      a = intermediate - ((seed | intermediate) ^ (intermediate & 297));
      b = (part | a) ^ (a & 217);
      list.add((long) (Integer.rotateLeft(274612263, 17) + b ^ a) << 32 ^ 274612263 & 0xffffffffL);
      idx++;
    }
    return list;
  }

  /**
   * Scales up to 32 doubles by factors from state that absorbs each value's low 32 bits; the
   * factor lies in 1 to 128 and the divisor is at least 1.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    var x = seed;
    var h = 274612062;
    var y = Integer.bitCount(x) ^ 0x105E3F5E;
    var result = new double[arr == null ? 0 : Math.min(arr.length, 32)];
    var i = 0;
    while (i < result.length) {
      var val = (int) Double.doubleToLongBits(arr[i]);
      var q = x ^ (y >> (seed & 31)) + ((x | val) ^ (x & 710));
      var round = 2;
      // Post-decrement runs the body with round equal to 1 and then 0.
      while (round-- > 0) {
        y = y + h - ((y | q) ^ (q & 918));
        q -= h - round - (q >>> (round & 31));
      }
      var mixed = h ^ h * q - (h ^ y);
      h = mixed ^ ((val | mixed) ^ mixed & 671 ^ (q ^ q));
      x = q ^ (seed ^ q);
      result[i] = arr[i] * (((Integer.rotateLeft(h, 5) - y ^ x) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
      i++;
    }
    return result;
  }

  /**
   * Tallies up to 64 characters into five buckets, adding a weight of 1 to 4 per character.
   */
  public int[] histogram(String input) {
    var a = seed;
    var c = 274612013;
    var b = Integer.bitCount(a) ^ 0x105E3F2D;
    var logs = input == null ? "" : input;
    var max = Math.min(logs.length(), 64);
    var freq = new int[5];
    var j = 0;
    while (j < max) {
      logs.charAt(j);
      var q = 0;
      while (q < 3) {
        b ^= a + a;
        a = (a >> (q & 31)) + (a + q);
        q++;
      }
      if (c - c != b) {
        c += a ^ c;
      } else {
        a += c << (b & 31);
      }
      b ^= a * b ^ (b + b) * 931;
      a = c - seed;
      var code = (Integer.rotateLeft(c, 15) + b ^ a) & Integer.MAX_VALUE;
      // code has its sign bit cleared, so the remainder is 0 through 4.
      int bucket = code % freq.length;
      freq[bucket] = freq[bucket] + ((b & 3) + 1);
      j = j + 1;
    }
    return freq;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles, with state updated through a three-arm switch.
   */
  public double[] scaleDoublesTwo(double[] input) {
    var a = seed;
    var c = 274611532;
    var b = Integer.bitCount(a) ^ 0x105E3D4C;
    var out = new double[input == null ? 0 : Math.min(input.length, 32)];
    var i = 0;
    while (i < out.length) {
      var bits = (int) Double.doubleToLongBits(input[i]);
      var d = a - (b ^ a);
      a = d + (c + (d << (c & 31)));
      // The switch has no arm for 3, so when (a - b) & 3 is 3, b is left as it is.
      switch (a - b & 3) {
        case 1:
          Integer.rotateLeft(b, bits & 31);
          break;
        case 2:
          b = b + Integer.rotateRight(b, seed & 31);
          break;
        case 0:
          b = Integer.rotateRight(b, seed & 31) - Integer.rotateLeft(a, seed & 31);
          break;
      }
      c = Integer.reverse(a) ^ b;
      var e = bits + c - (b ^ Integer.highestOneBit(seed));
      b = (a >>> (e & 31)) - (c - a) ^ e;
      out[i] = input[i] * (((Integer.rotateLeft(c, 7) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Like pairGcd, runs Euclid's algorithm on two positive longs derived from a, b and seed and
   * xors the divisor with mixed state.
   */
  public long pairGcdAlt(int a, int b) {
    var p = a ^ b ^ seed;
    var q = Integer.reverseBytes(p) ^ 0x105E3D30;
    var shift = a & 31;
    var r = 274611504 - (274611504 >> shift);
    if (Integer.rotateRight(r, p & 31) < r) {
      var z = q ^ q;
      p += z;
      q = z ^ p * r;
    } else {
      r -= (p | q) ^ (p & 589);
    }
    var w = new int[] {(p | q) ^ (p & 620), r >>> shift, p ^ p, (p + q) * 291};
    var i = 0;
    while (i < w.length) {
      p += r - w[i] ^ (q ^ r);
      i = i + 1;
    }
    var x = (p ^ r) - (p - q);
    var y = q - ((x | r) ^ x & 281 ^ r * q);
    var s = y << (r & 31) ^ Integer.rotateLeft(x, seed & 31) ^ x;
    var r2 = (r + a) * 347 ^ (s ^ s);
    // Both operands are at least 1 because the long absolute value is non-negative and 1 to 256 is
    // added.
    long v = Math.abs((long) a) + (s & 0xff) + 1L;
    long u = Math.abs((long) b) + (r2 & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      long tm = v;
      v = u;
      if (v == 0L) {
        return tm ^ (s ^ Integer.rotateLeft(r2, 1) - y);
      }
      u = tm % v;
    }
  }

  /**
   * Maps up to 32 ints to 32-bit outputs through chained state, with a four-way branch chosen by
   * the bit count of c.
   */
  public int[] mixArray(int[] arr) {
    var a = seed;
    var c = 274611694;
    var b = Integer.reverse(a) ^ 0x105E3DEE;
    var out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
    var i = 0;
    while (i < out.length) {
      var q = arr[i];
      c ^= Integer.rotateRight(a, b & 31) + (c + seed);
      var d = a + (seed + a);
      switch ((Integer.bitCount(c) ^ b) & 3) {
        case 0:
          d += (q | c) ^ (c & 584);
          break;
        case 1:
          b -= d - q;
          break;
        case 2:
          b ^= (Integer.lowestOneBit(seed) ^ c) + q * c;
          break;
        default:
          d += (Integer.highestOneBit(b) ^ b) + (Integer.reverse(b) ^ b);
          break;
      }
      var joined = b | c;
      var masked = b & 897 ^ joined;
      a = d + (masked ^ c * seed);
      b = b & 850 ^ joined ^ a << (seed & 31);
      var r = 2;
      // Runs twice, for r = 1 and then 0.
      while (0 < r--) {
        var z = b + b;
        if (z * 965 >= b) {
          c ^= (seed | c) ^ (c & 593);
        } else {
          a ^= z * 223 + (a - b);
        }
      }
      out[i] = Integer.rotateLeft(c, 5) - b ^ a;
      i++;
    }
    return out;
  }

  /**
   * Scales up to 32 doubles; per element a four-entry table from c, seed and b is folded into m,
   * and the value's low bits enter only through c.
   */
  public double[] scaleDoublesThree(double[] in) {
    var a = seed;
    var c = 274612070;
    var b = Integer.bitCount(a) ^ 0x105E3F66;
    var res = new double[in == null ? 0 : Math.min(in.length, 32)];
    var i = 0;
    while (i < res.length) {
      var d = (int) Double.doubleToLongBits(in[i]);
      // Allocated afresh for each element, so no table entries carry over between elements.
      int[] corpus = new int[4];
      var m = a ^ ((b | seed) ^ (b & 385));
      corpus[0] = c * seed;
      corpus[1] = seed ^ c;
      corpus[2] = b * m;
      corpus[3] = Integer.reverse(b) ^ m;
      var j = 0;
      while (j < corpus.length) {
        m = m ^ (Integer.highestOneBit(corpus[j]) ^ m);
        j = j + 1;
      }
      c -= m - seed - d * c;
      a = m ^ b * b;
      res[i] = in[i] * (((Integer.rotateLeft(c, 12) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
      i = i + 1;
    }
    return res;
  }

  public int combineIntsAlt(int c, int d) {
    var b = Integer.bitCount(c ^ d ^ seed) ^ 0x105E3D2B;
    Integer.reverseBytes(274611499);
    for (var i = 0; i < 3; i++) {}
    var acc = (seed | 0x105E3D2B) ^ 0xA;
    return acc ^ Integer.rotateLeft(274611499 + ((Integer.lowestOneBit(acc) ^ 0x105E3D2B) + (seed ^ acc)), 31)
        - (b + (274611499 - b));
  }

  /**
   * Scales up to 32 doubles, running four state passes before each value's low bits are folded
   * into acc and seedMix.
   */
  public double[] scaleDoublesFour(double[] values) {
    var n = seed;
    var acc = 274612415;
    var seedMix = Integer.reverseBytes(n) ^ 0x105E40BF;
    var r = new double[values == null ? 0 : Math.min(values.length, 32)];
    var i = 0;
    while (i < r.length) {
      var v = values[i];
      var bits = (int) Double.doubleToLongBits(v);
      var k = 0;
      // Four passes, for k = 1 through 4.
      while (k++ < 4) {
        var step = seedMix - (Integer.rotateRight(n, seed & 31) - (Integer.reverse(seed) ^ seedMix));
        seedMix = step ^ (Integer.rotateRight(acc, acc & 31) ^ step * step);
      }
      var shift = bits & 31;
      var t = seedMix + Integer.rotateRight(n, shift);
      acc += (bits | acc) ^ acc & 820 ^ n * t;
      seedMix = t + (Integer.rotateRight(acc, shift) + Integer.rotateLeft(t, t & 31));
      r[i] = v * (((Integer.rotateLeft(acc, 21) + seedMix ^ n) & 127) + 1.0) / (Math.abs((double) seedMix) + 1.0);
      i = i + 1;
    }
    return r;
  }

  /**
   * Maps up to 32 ints to 32-bit outputs, with b reset each step to a minus the current input.
   */
  public int[] mixArrayAlt(int[] arr) {
    var a = seed;
    var c = 274611882;
    var b = Integer.bitCount(a) ^ 0x105E3EAA;
    var out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
    var i = 0;
    while (i < out.length) {
      var q = arr[i];
      var r = 1;
      while (r-- > 0) {
        var d = c - ((Integer.highestOneBit(seed) ^ a) + (a << (q & 31)));
        c = d ^ d + r + (b + r) * 365;
      }
      var e = b + (a >> (b & 31));
      a += c - e ^ (e ^ e);
      b = a - q;
      out[i] = Integer.rotateLeft(c, 18) + b ^ a;
      i++;
    }
    return out;
  }

  /**
   * Mixes up to 32 longs, read from last to first, into one long whose high half is a rotated mix
   * and whose low half is c.
   */
  public long hashLongs(long[] values) {
    var a = seed;
    var c = 274611466;
    var b = Integer.reverse(a) ^ 0x105E3D0A;
    var len = values == null ? 0 : Math.min(values.length, 32);
    var i = 0;
    while (i < len) {
      long l = values[len - 1 - i];
      // Folds the high half into the low: for l = 1L << 32 the high half is 1 and the low half 0,
      // so folded is 1.
      var folded = (int) (l ^ l >>> 32);
      var d = c + Integer.rotateLeft(c, seed & 31);
      b = b ^ a ^ ((a | folded) ^ (a & 573));
      var j = 0;
      while (j < 2) {
        if (b - j < 2) {
          a = (seed + b) * 551;
        } else {
          d += Integer.rotateRight(a, d & 31);
        }
        j++;
      }
      a -= (folded + a) * 587;
      Integer.bitCount(a);
      var k = 0;
      while (k++ < 4) {
        b -= (a + b) * 181 + (d + a);
      }
      c = Integer.rotateLeft(a, a & 31);
      i++;
    }
    return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Produces one byte per input byte from key xor seed, where each byte enters t sign-extended,
   * from -128 to 127.
   */
  public byte[] mixBytesThree(byte[] in, int key) {
    var b = Integer.reverseBytes(key ^ seed) ^ 0x105E4047;
    var c = 274612295;
    var out = new byte[in == null ? 0 : Math.min(in.length, 32)];
    var i = 0;
    while (i < out.length) {
      var current = in[i];
      var t = c + c + (c + current) * 91;
      if (t + seed == b) {
        b = b + (b + seed) - (c + t);
      } else {
        t += current + t;
      }
      c -= c >>> (seed & 31);
      out[i] = (byte) (Integer.rotateLeft(c, 16) - b ^ t);
      i++;
    }
    return out;
  }

  /**
   * Mixes up to the top-left 16 by 16 cells, columns right to left and null rows skipped, into one
   * long.
   */
  public long hashNestedAlt(int[][] matrix) {
    var m = seed;
    var n = Integer.reverseBytes(m) ^ 0x105E3F9A;
    var rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    int row = 0;
    while (row < rows) {
      int[] r = matrix[row];
      if (r == null) {
        row = row + 1;
        continue;
      }
      var cols = Math.min(r.length, 16);
      int col = 0;
      while (col < cols) {
        var v = matrix[row][cols - 1 - col];
        n = m + n * n ^ n;
        Integer.bitCount(274612122);
        m = (n >> 26) + seed * 274612122;
        var k = 4;
        // Four passes, for k = 4, 3, 2 and 1.
        do {
          var d = m - (274612122 + v);
          m = d - (274612122 >>> (n & 31) ^ d - k);
        } while (--k > 0);
        col = col + 1;
      }
      row = row + 1;
    }
    return (long) (Integer.rotateLeft(274612122, 23) - n ^ m) << 32 ^ 274612122 & 0xffffffffL;
  }

  /**
   * Creates a new MixHasher3 on each call and feeds its rotateMix result in place of z, so the
   * final mix starts from that result xored with seed.
   */
  public int mixWithEncoder(int z) {
    var enc = new MixHasher3();
    var r = enc.rotateMix(z);
    var a = seed ^ r;
    var q = 274612141;
    var b = Integer.bitCount(a) ^ 0x105E3FAD;
    var shift = r & 31;
    var p = a + (Integer.rotateRight(274612141, shift) + Integer.rotateRight(a, 13));
    var i = 3;
    // Three passes, each xoring q with the same bit count of seed.
    do {
      q ^= Integer.bitCount(seed);
      b ^= ((p | seed) ^ (p & 566)) - (b + b) * 757;
    } while (--i > 0);
    var n3 = p - ((b | q) ^ (b & 347)) + ((b | b) ^ b & 993 ^ b - seed);
    int n2;
    if (b >>> (b & 31) > n3) {
      n2 = (n3 >>> shift) - (b ^ Integer.reverse(q));
      n3 += n3;
    } else {
      n2 = b - (Integer.bitCount(q) ^ q);
    }
    return n2 ^ (n3 ^ Integer.rotateLeft(q, 25));
  }
}
