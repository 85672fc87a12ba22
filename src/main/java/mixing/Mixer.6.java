/*
 * Derives deterministic values from ints, strings, byte arrays, double arrays, int matrices and
 * maps by folding each input through a chain of int arithmetic that starts from the shared state
 * field and a per-method constant. Every method only reads state, so outputs depend on the
 * arguments and on whatever state holds at call time. Array, matrix and string inputs are
 * truncated to fixed limits, and null inputs are treated as empty. Map results use LinkedHashMap
 * to keep input order or TreeMap to list bucket keys in ascending order.
 */
package mixing;

import app.hash96.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, bytes and doubles.
 * Array and string inputs are capped (32 elements, 16x16 matrices, 64 chars).
 */
public final class Mixer {
  /**
   * Mixed into every method's result; being public and non-final, changing it between calls
   * changes every output for the same arguments.
   */
  public int state = 828014;
  public final long seed = 647032216L;

  public int mixIntPair(int a, int b) {
    int x = b ^ a ^ state;
    int bits = Integer.bitCount(x) ^ 0x2690f0b7;
    // The a & 0x1f mask keeps the rotation in 0..31, so a = 37 rotates by 5.
    int t = (Integer.lowestOneBit(647033015) ^ x ^ 0x4b19d132) * x - Integer.rotateRight(x, a & 0x1f);
    int u = (bits + x) * 777 ^ (Integer.bitCount(state) ^ x);
    int v = u ^ (Integer.highestOneBit(t) ^ x) + (x + u) * 535;

    int k = 4;
    // Four passes; each pass either rewrites x or folds bits into t, depending on how v compares
    // with the current x.
    while (k-- > 0) {
      if ((Integer.lowestOneBit(v) ^ v) >= x) {
        x = (t | a) ^ t & 0x20f;
      } else {
        t ^= (v | v) ^ v & 0x1ed;
      }
    }

    int w = v - ((x >>> (state & 0x1f)) + ((x | v) ^ x & 0x1bd));
    return Integer.rotateLeft(t, 27) - w ^ x;
  }

  /**
   * A null map returns an empty map and a null prefix acts as empty; String.valueOf turns null
   * keys and values into "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032399;
    int acc = bits ^ 0x2690ee4f;
    Map<String, String> out = new LinkedHashMap<String, String>();

    if (m == null) return out;
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());

      int kh = key.hashCode();
      // t, s and acc carry over between entries, so each hex suffix depends on the entry's
      // position and on every earlier key.
      acc = acc + t + (t ^ s);
      t ^= s - acc;

      int j = 4;
      do {
        t -= Integer.rotateRight(acc, kh & 0x1f) - (s + s);
        s ^= (acc + t) * 143;
      } while (--j > 0);

      s -= s >>> (acc & 0x1f);
      String hex = Integer.toHexString(Integer.rotateLeft(t, 25) ^ s ^ acc);

      // For example, prefix "p", key "a" and suffix "1f" give "pa1f"; if two entries produce the
      // same new key, the later value replaces the earlier one.
      String newKey = p + key + hex;
      String val = String.valueOf(e.getValue());
      out.put(newKey, val);
    }

    return out;
  }

  public int mixValue(int v) {
    // v only reaches the result through this MixHasher3 hash.
    int h = new MixHasher3().mixInt(v);
    int x = state ^ h;
    int rev = Integer.reverse(x);
    int z = 647032588;
    int m = rev ^ 0x2690ef0c;

    for (int k = 0; k < 2; k++) {
      z += state + z + Integer.rotateLeft(z, x & 0x1f);
    }

    int res = z + (z - h - ((m | x) ^ m & 0x303));
    int s = state;
    int u = m + ((res ^ s) - (x - s));

    int k = 4;
    do {
      int w = x + (x ^ h);
      // w ^ (w ^ u) reduces to u, so after the loop x equals u.
      x = w ^ (w ^ u);
    } while (--k > 0);

    return Integer.rotateLeft(res * u ^ res, 5) + u ^ x;
  }

  public byte[] xorBytes(byte[] b, int key) {
    int s = key ^ state;
    int m = Integer.bitCount(s) ^ 0x2690eec2;

    // Output length is min(length, 32); bytes past index 31 are dropped, and null gives an empty
    // array.
    int n = (b == null ? 0 : Math.min(b.length, 32));

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Only the low five bits of each byte set the shift, so byte -1 shifts by 31.
      int acc = s + ((647032514 << (s & 0x1f)) + (647032514 >>> (b[i] & 0x1f)));
      int w = 1;
      // Runs once with w already 0 inside the body, so the test compares 0 with m.
      while (w-- > 0) {
        acc ^= 647032514 * w < m ? acc * m : (Integer.lowestOneBit(acc) ^ acc) + (state + m) * 509;
      }

      int cur = state;
      s = acc + (m << (cur & 0x1f)) + (Integer.highestOneBit(cur) ^ m ^ (m + cur) * 97);
      // The byte cast keeps only the low 8 bits; s carries forward, so each output byte depends on
      // all earlier ones.
      out[i] = (byte) (Integer.rotateLeft(647032514, 12) - m ^ s);
    }

    return out;
  }

  public int scrambleInt(int x) {
    int y = state ^ x;
    int rb = Integer.reverseBytes(y);
    int z = 647032537;
    int t = rb ^ 0x2690eed9;

    int u;
    // Which branch runs depends on whether the multiplication by 385 wraps around.
    if ((t + t) * 385 < t) {
      z = 0x2690eed9 ^ y + 647032537 + (t - t);
      u = t ^ state * y;
    } else {
      u = t - (t + y) * 307;
    }

    int sh = x & 0x1f;
    int v = z ^ (u >>> sh) + (u >>> (y & 0x1f));
    int w = (x + y) * 571 ^ (v ^ u) ^ y;

    for (int i = 0; i < 4; i++) {
      w -= (v + i) * 907 <= u ? Integer.bitCount(v) ^ v : ((w | u) ^ w & 0x36a) + (v >> (i & 0x1f));
    }

    int q = (v + w) * 441 - (w ^ Integer.reverseBytes(state));
    int r = v + (q >>> (state & 0x1f));
    int f = q - (Integer.rotateLeft(r, sh) ^ Integer.rotateLeft(r, u & 0x1f));
    return Integer.rotateLeft(r, 21) - u ^ f;
  }

  public long hashMatrix(int[][] m) {
    int s = state;
    int rev = Integer.reverse(s);
    int h = 647032564;
    int acc = rev ^ 0x2690eef4;

    // Reads at most 16 rows and 16 columns per row; null rows are skipped and short rows
    // contribute only their length.
    int r = (m == null ? 0 : Math.min(m.length, 16));

    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);

      for (int j = 0; j < w; j++) {
        int x = m[i][j];

        int t = (acc ^ s * x) + s;
        acc = s - t + ((state | t) ^ t & 0x1ae);
        h ^= Integer.highestOneBit(x);

        int k = 4;
        while (k-- > 0) {
          h = (h ^ (acc ^ h) ^ acc) + (acc + k);
        }
      }
    }

    // The high 32 bits come from the rotated expression; masking h with 0xffffffffL keeps its sign
    // extension from overwriting the high half.
    return (long) (Integer.rotateLeft(h, 14) - acc ^ s) << 32 ^ h & 0xffffffffL;
  }

  public String scrambleText(String in) {
    int s = state;
    int acc = 0x2690ee87 ^ Integer.reverseBytes(s);

    String src = in == null ? "" : in;
    // Reads at most 64 characters and appends exactly one output character for each.
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      int sum = acc + s;
      int diff = sum - sum;
      int sh = c & 0x1f;
      if (Integer.rotateRight(diff, sh) > c) {
        int st = state;
        acc = acc - (((acc | s) ^ acc & 0x229) - ((s | st) ^ s & 0x302)) - (diff + st);
      } else {
        acc ^= (acc ^ c) - (diff >>> (s & 0x1f));
      }

      int t = acc - acc;
      int k = 3;
      do {
        if (t + acc > t) {
          t = Integer.rotateLeft(t, sh);
        } else {
          t += (acc | t) ^ acc & 0x65;
        }
      } while (--k > 0);

      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(t + (((state | s) ^ s & 0x3e4) + (c ^ s)), 25) ^ s ^ acc)
          & 0x3f) + 32));
    }

    return sb.toString();
  }

  public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
    int s = state;
    int rev = Integer.reverse(s);
    int t = 647032757;
    int acc = rev ^ 0x2690efb5;

    // Walks the first min(length, 32) values from last to first.
    int n = (vals == null ? 0 : Math.min(vals.length, 32));

    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int x = vals[n - 1 - i];

      int u = Integer.reverseBytes(state) ^ t;
      int w = s + acc;
      int v = t + (u ^ w);
      int h = v - ((acc + v) * 535 - w * 617);

      int k = 4;
      while (k-- > 0) {
        h += (h >>> (s & 0x1f)) + (h - state);
        s += (h | acc) ^ h & 0xc7;
      }

      // & 3 yields 0..3, and both 2 and 3 take the final branch.
      int branch = ((s | s) ^ s & 0x270) & 3;
      if (branch == 0) {
        h = (h & 0x1d ^ (h | acc)) + (s + s) * 123;
      } else if (branch == 1) {
        s -= (acc << (acc & 0x1f)) - ((s | h) ^ s & 0x106);
      } else {
        s += (state + s) * 641;
      }

      int hsh = h - (Integer.rotateLeft(h, x & 0x1f) ^ acc * x);
      t = (Integer.reverse(state) ^ s) - (acc - hsh);

      // Clearing the sign bit keeps the index in 0..6; for example, -1 becomes 2147483647, which
      // gives 1.
      int idx = ((Integer.rotateLeft(t, 19) + acc ^ s) & 0x7fffffff) % 7;

      List<Integer> lst = buckets.get(idx);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        buckets.put(idx, lst);
      }
      // Lists hold x ^ acc rather than the input values, in reverse input order.
      lst.add(x ^ acc);
    }

    return buckets;
  }

  public double[] scaleDoubles(double[] in) {
    int s = state;
    int bitCount = Integer.bitCount(s);
    int t = 647032401;
    int acc = bitCount ^ 0x2690ee51;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(in[i]);

      int u = acc ^ acc - t;
      int st = state;
      int v = t ^ (u ^ st) - (u + st);
      int w = v + ((st + u) * 891 - (Integer.bitCount(bits) ^ v));
      t = w - ((u | w) ^ w & 0xb ^ (Integer.bitCount(u) ^ w));
      acc = s >> (bits & 0x1f);

      if (acc >>> (s & 0x1f) == s) {
        t += (s >> (t & 0x1f)) - s * acc;
        acc += bits * t - (t << (state & 0x1f));
      } else {
        s -= ((s | t) ^ s & 0x8f) - (Integer.bitCount(s) ^ t);
      }

      // The multiplier is 1..128 and the divisor is at least 1.0, so no division by zero occurs; a
      // mask of 3 with acc = -7 scales 2.0 to 2.0 * 4.0 / 8.0 = 1.0.
      out[i] = in[i] * (((Integer.rotateLeft(t, 8) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  public byte[] mixBytes(byte[] in, int k) {
    int x = k ^ state;
    int bits = Integer.bitCount(x);
    int s = 647032323;
    int acc = bits ^ 0x2690ee03;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so 0x80 enters as -128.
      int v = in[i];

      // s + (x - s) wraps back to x, so each element starts s from the current x.
      s += x - s;
      for (int r = 0; r < 3; r++) {
        s -= (acc | s) ^ acc & 0x212;
      }
      x -= Integer.rotateRight(acc, v & 0x1f) + ((s | v) ^ s & 0x16a);
      int t = v + x;
      acc = ((x | t) ^ x & 0x3cf) + t;

      int j = 1;
      while (j-- > 0) {
        s += Integer.lowestOneBit(acc) ^ s;
        x = x & 0x2fb ^ (x | x);
      }

      out[i] = (byte) (Integer.rotateLeft(s, 2) ^ x ^ acc);
    }

    return out;
  }

  /**
   * Returns the gcd of the two widened, offset inputs, xored with mixing state.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ state;
    int rb = Integer.reverseBytes(mixed);
    int s = 647032645;
    int acc = rb ^ 0x2690ef45;

    int t;
    if (mixed < 0) {
      t = mixed ^ (Integer.lowestOneBit(state) ^ mixed ^ acc + 647032645);
      s = 647032645 - (t >> 5);
    } else {
      t = Integer.rotateLeft(647032645, state & 0x1f) ^ 647032645 + acc;
    }

    for (int z = 0; z < 4; z++) {
      s -= (t | acc) ^ t & 0x349;
      acc = (acc + s) * 499;
    }

    int u = acc - state;
    int w = s - (s << (u & 0x1f));

    // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of staying
    // negative; adding at least 1 keeps both operands positive, so the loop starts with y nonzero.
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;

    // Euclid's algorithm, for example x = 12 and y = 18 go to (18, 12), then (12, 6), then (6, 0),
    // leaving 6.
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }

    // The int expression is sign-extended when widened, so a negative value also flips the upper
    // 32 bits of x.
    long h = x ^ (u ^ Integer.rotateLeft(w, 22) ^ acc);
    return h;
  }

  /**
   * Sorts derived values, not the inputs: each of the first 32 inputs is mapped to a mixed int,
   * and those ints are ordered.
   */
  public int[] sortInts(int[] in, boolean desc) {
    int s = state;
    int rev = Integer.reverse(s);
    int t = 647032688;
    int acc = rev ^ 0x2690ef70;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    int[] res = new int[n];

    for (int z = 0; z < n; z++) {
      int p = in[z];

      int qq = 4;
      while (qq-- > 0) {
        int bx = Integer.rotateLeft(t, acc & 0x1f);
        int st = state;
        s ^= bx + (t + st);
        t = Integer.highestOneBit(st) ^ s;
      }
      // s - (s + p) leaves s equal to -p.
      s -= s + p;

      if (s * s <= s) {
        int st = state;
        t = t + (t ^ st) - (acc - st);
      } else {
        int st = state;
        acc = (st + t) * 339 ^ (t ^ st);
      }

      int u = t ^ p * t;
      t = u ^ ((u | acc) ^ u & 0x1d4) + ((acc | s) ^ acc & 0x2d2);
      acc ^= (acc + s) * 201;

      res[z] = Integer.rotateLeft(t, 31) ^ s ^ acc;
    }

    // insertion sort
    int x = 1;
    // Insertion sort with strict comparisons, so equal values keep their relative order in either
    // direction.
    while (x < n) {
      int key = res[x];
      int y = x - 1;
      if (desc) {
        while (y >= 0 && res[y] < key) { res[y + 1] = res[y]; y = y - 1; }
      } else {
        while (y >= 0 && res[y] > key) { res[y + 1] = res[y]; y = y - 1; }
      }
      res[y + 1] = key;
      x = x + 1;
    }

    return res;
  }

  /**
   * Same layout as groupByBucket, but with eleven buckets, keys 0..10, and a different mixing
   * chain.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
    int s = state;
    int rev = Integer.reverse(s);
    int t = 647032963;
    int acc = rev ^ 0x2690f083;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int x = in[n - 1 - i];

      int u = acc & 0x324 ^ (acc | acc) ^ Integer.rotateLeft(acc, x & 0x1f);
      s -= Integer.rotateRight(u, state & 0x1f) + (s + x);
      t ^= t + t;

      int v;
      if (s << (u & 0x1f) >= 30) {
        v = u ^ (t ^ s);
      } else {
        v = u + (((t | t) ^ t & 0x133) + (u + s) * 577);
      }

      int w = v + (Integer.highestOneBit(t) ^ v);
      acc = w ^ state + w;

      // The sign bit is cleared before % 11, so no bucket key is negative.
      int bucket = ((Integer.rotateLeft(t, 6) + acc ^ s) & 0x7fffffff) % 11;
      List<Integer> l = res.get(bucket);
      if (l == null) { l = new ArrayList<Integer>(); res.put(bucket, l); }
      l.add(x ^ acc);
    }

    return res;
  }

  public int hashStringWithSeed(String text, int k) {
    int x = k ^ state;
    int rev = Integer.reverse(x);
    int s = 647032626;
    int acc = rev ^ 0x2690ef32;

    String t = text == null ? "" : text;
    // Only the first 64 characters count; of those, the last is processed first.
    int n = Math.min(t.length(), 64);

    // walks the text from the end
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);

      int mask = Integer.lowestOneBit(acc) ^ x;
      acc = (s >> (state & 0x1f) ^ acc) + (s - c);

      int z = 3;
      do {
        int dbl = acc + acc;
        s -= (acc | s) ^ s & 0x1ac ^ dbl * 631;
        int k2 = dbl * 123;
        // acc is rebuilt on each pass from state, mask and the doubled previous acc.
        acc = state ^ mask ^ k2;
      } while (--z > 0);

      x = Integer.rotateRight(s, mask & 0x1f) + mask * s + mask;
    }

    return Integer.rotateLeft(s, 2) + acc ^ x;
  }

  /**
   * Counts tokens under keys made from the trimmed token plus a position-dependent hex suffix, so
   * equal tokens can land under different keys.
   */
  public Map<String, Integer> countTokens(String[] toks) {
    int s = state;
    int bits = Integer.bitCount(s);
    int acc = 647032472;
    int mix = bits ^ 0x2690ee98;

    int n = (toks == null ? 0 : Math.min(toks.length, 32));

    Map<String, Integer> table = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      // A null token hashes as 0 and is keyed as the empty string plus its suffix; the hash uses
      // the untrimmed text.
      int h = (tok == null ? 0 : tok.hashCode());

      acc ^= s >> (h & 0x1f);
      // Shift binds tighter than &, so the branch is 0..3.
      int branch = mix >> (mix & 0x1f) & 3;
      int k;
      if (branch == 0) {
        s = mix + mix;
        int u = mix ^ h;
        k = s ^ u;
      } else if (branch == 1) {
        k = s + (s + acc);
      } else if (branch == 2) {
        k = s - ((Integer.highestOneBit(acc) ^ s) - (state + mix) * 327);
      } else {
        int u = (mix ^ h) + ((acc | h) ^ acc & 0x186);
        k = s ^ u;
      }

      mix ^= mix - mix - (Integer.highestOneBit(k) ^ k);
      s = k - ((k ^ acc) + ((h | k) ^ k & 0x3d3));

      int y = 2;
      do {
        acc -= acc * y != acc ? Integer.lowestOneBit(acc) ^ mix : (acc + mix) * 433;
      } while (--y > 0);

      String stok = tok == null ? "" : tok.trim();
      // Masking with 0x1f gives a suffix from "0" to "1f".
      String k2 = stok + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ s) & 0x1f);
      Integer out = table.get(k2);
      // LinkedHashMap keeps keys in first-seen order; a repeated key has its count increased by
      // one.
      table.put(k2, (out == null ? 1 : out.intValue() + 1));
    }

    return table;
  }
}
