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
   * No method assigns this field, so each method's result depends only on its arguments and the
   * current value here; any change to it changes every result.
   */
  public int state = 828014;
  public final long seed = 647032216L;

  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int s = state;
    Integer.reverse(s);

    // Only the first 32 tokens are read, and a null array acts as empty.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    int mix = 647032791;

    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      int h = (tok == null ? 0 : tok.hashCode());

      int cur = state;
      if ((s - cur & 3) == 0) {
        mix ^= s * mix + (mix - h);
      }
      int low = Integer.lowestOneBit(cur) ^ mix;
      s = state + mix;
      Integer.reverse(s);
      for (int k = 0; k < 3; k++) {
        mix ^= s - mix;
      }

      String base = (tok == null ? "" : tok.trim());
      // The suffix is the unpadded lowercase hex of a value in 0..31 ("0" to "1f"), appended to
      // the trimmed token. A null token counts as "". Different pairs can form one key, for
      // example "a" + "1f" and "a1" + "f", and then share a count.
      String key = base + Integer.toHexString((s ^ Integer.rotateLeft(mix, 26) + low) & 0x1f);

      Integer prev = counts.get(key);
      // LinkedHashMap keeps keys in first-seen order. The counts sum to the number of tokens read,
      // which is at most 32.
      counts.put(key, (prev == null ? 1 : prev.intValue() + 1));
    }

    return counts;
  }

  public int mixIntPair(int a, int b) {
    int x = b ^ a ^ state;
    int bits = Integer.bitCount(x) ^ 0x2690f0b7;
    int t = (Integer.lowestOneBit(647033015) ^ x ^ 0x4b19d132) * x - Integer.rotateRight(x, a & 0x1f);
    int u = (bits + x) * 777 ^ (Integer.bitCount(state) ^ x);
    int v = u ^ (Integer.highestOneBit(t) ^ x) + (x + u) * 535;

    int k = 4;
    while (k-- > 0) {
      if ((Integer.lowestOneBit(v) ^ v) >= x) {
        // & binds tighter than ^, so this is (t | a) ^ (t & 0x20f).
        x = (t | a) ^ t & 0x20f;
      } else {
        t ^= (v | v) ^ v & 0x1ed;
      }
    }

    int w = v - ((x >>> (state & 0x1f)) + ((x | v) ^ x & 0x1bd));
    // - binds tighter than ^, so this is (rotateLeft(t, 27) - w) ^ x.
    return Integer.rotateLeft(t, 27) - w ^ x;
  }

  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032399;
    int acc = bits ^ 0x2690ee4f;
    Map<String, String> out = new LinkedHashMap<String, String>();

    // A null map gives an empty result, and a null prefix acts as "".
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());

      int kh = key.hashCode();
      acc = acc + t + (t ^ s);
      t ^= s - acc;

      int j = 4;
      do {
        t -= Integer.rotateRight(acc, kh & 0x1f) - (s + s);
        s ^= (acc + t) * 143;
      } while (--j > 0);

      s -= s >>> (acc & 0x1f);
      // s, t and acc carry over between entries, so the hex suffix depends on the entry's position
      // in m's iteration order, not only on its key. The suffix is unpadded and 1 to 8 digits
      // long.
      String hex = Integer.toHexString(Integer.rotateLeft(t, 25) ^ s ^ acc);

      String newKey = p + key + hex;
      String val = String.valueOf(e.getValue());
      // If two entries produce the same new key, the later put replaces the earlier one, so out
      // can have fewer entries than m.
      out.put(newKey, val);
    }

    return out;
  }

  public int mixValue(int v) {
    // The result depends on MixHasher3.mixInt as well as on state.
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
      // w ^ (w ^ u) is always u, so after this loop x equals u.
      x = w ^ (w ^ u);
    } while (--k > 0);

    return Integer.rotateLeft(res * u ^ res, 5) + u ^ x;
  }

  public long[] cumulativeHashes(int[] in) {
    int s = state;
    int m = Integer.reverse(s) ^ 0x2690edc6;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      m ^= 0x4d21db8c;
      s = s - ((m | s) ^ m & 0x2ff) + 597177636;

      if (state + 647032262 == 11) {
        // s - (v + s - (s - s)) reduces to -v with wrapping, so u is the negated input.
        int u = s - (v + s - (s - s));
        s = u - (m - u ^ (Integer.reverseBytes(u) ^ m));
      } else {
        m ^= (Integer.bitCount(v) ^ m) + 10109879;
      }

      for (int k = 0; k < 3; k++) {
        int cur = state;
        if ((s ^ cur) > m) {
          m += cur * 647032262 ^ 0x4d21db8c;
        } else {
          m -= s + 647032262 + cur * 647032262;
        }
      }

      // Shifts and & bind tighter than ^, so this is (high << 32) ^ (647032262 & 0xffffffffL). The
      // low word XORed in is the same each pass, so the low 32 bits of out[i] hold that constant
      // for even i and are zero for odd i.
      acc ^= (long) (Integer.rotateLeft(647032262, 4) ^ s ^ m) << 32 ^ 647032262 & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  public byte[] xorBytes(byte[] b, int key) {
    int s = key ^ state;
    int m = Integer.bitCount(s) ^ 0x2690eec2;

    int n = (b == null ? 0 : Math.min(b.length, 32));

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Input bytes enter only as the shift distance b[i] & 0x1f, so only their low five bits
      // affect the output. For example, 0x05 and 0x25 at the same position give the same byte.
      int acc = s + ((647032514 << (s & 0x1f)) + (647032514 >>> (b[i] & 0x1f)));
      int w = 1;
      // The post-decrement runs the body once with w already 0, so the comparison inside is 0 < m.
      while (w-- > 0) {
        acc ^= 647032514 * w < m ? acc * m : (Integer.lowestOneBit(acc) ^ acc) + (state + m) * 509;
      }

      int cur = state;
      s = acc + (m << (cur & 0x1f)) + (Integer.highestOneBit(cur) ^ m ^ (m + cur) * 97);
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

    int r = (m == null ? 0 : Math.min(m.length, 16));

    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      // Null rows are skipped, and rows and columns past 16 are ignored. Jagged rows work because
      // w uses each row's own length.
      if (row == null) continue;
      int w = Math.min(row.length, 16);

      for (int j = 0; j < w; j++) {
        int x = m[i][j];

        int t = (acc ^ s * x) + s;
        acc = s - t + ((state | t) ^ t & 0x1ae);
        h ^= Integer.highestOneBit(x);

        int k = 4;
        while (k-- > 0) {
          // The term h ^ (acc ^ h) ^ acc cancels to zero, so each pass sets h to acc + k. With k
          // running 3, 2, 1, 0, the loop leaves h equal to acc.
          h = (h ^ (acc ^ h) ^ acc) + (acc + k);
        }
      }
    }

    // The high word is (rotateLeft(h, 14) - acc) ^ s and the low word is h.
    return (long) (Integer.rotateLeft(h, 14) - acc ^ s) << 32 ^ h & 0xffffffffL;
  }

  public Map<String, Integer> countTrimmedKeys(String[] toks) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647032963;
    int mix = rb ^ 0x2690f083;

    int n = (toks == null ? 0 : Math.min(toks.length, 32));

    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      int h = (tok == null ? 0 : tok.hashCode());

      int q = mix + ((s ^ t) + (Integer.reverseBytes(state) ^ mix));
      for (int k = 0; k < 4; k++) {
        if (Integer.rotateRight(t, state & 0x1f) < k) {
          q ^= q - s;
        } else {
          t += t >>> (k & 0x1f);
        }
      }

      t -= state * t - Integer.rotateLeft(t, q & 0x1f);
      s ^= (h | t) ^ t & 0x28a ^ t + t;
      mix = q - ((t | q) ^ t & 0x3ac);

      String base = (tok == null ? "" : tok.trim());
      // As in countHashedTokens, the key is the trimmed token plus unpadded hex of 0..31, so
      // distinct tokens can share a key.
      String key = base + Integer.toHexString((Integer.rotateLeft(t, 1) + mix ^ s) & 0x1f);

      Integer c = freq.get(key);
      freq.put(key, (c == null ? 1 : c + 1));
    }

    return freq;
  }

  public List<String> splitMixedChunks(String input) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032256;
    int acc = bits ^ 0x2690edc0;

    String src = input == null ? "" : input;
    int len = Math.min(src.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    // walks the input from the end
    for (int i = 0; i < len; i++) {
      // This reads src[len-1] down to src[0], so only the first 64 characters are used, in
      // reverse. Each chunk holds characters in reverse order, and concatenating the chunks gives
      // that prefix reversed.
      char c = src.charAt(len - 1 - i);

      if (acc + t <= s) {
        s ^= acc << (s & 0x1f);
        t = ((t | acc) ^ acc & 0x20d) - (s << (state & 0x1f));
      } else {
        s = s + t ^ (Integer.reverse(t) ^ t);
      }

      int k = 3;
      do {
        acc = acc + (s + acc) + (s - s);
      } while (--k > 0);

      int u = (acc ^ c) - (acc ^ s);
      int w = (u | c) ^ u & 0x390 ^ t >> (t & 0x1f);
      acc = w ^ (w + w) * 49;
      int st = state;
      t = t + (acc + t + (acc ^ c)) ^ acc - st + (st + acc) * 63;

      cur.append(c);

      if (((Integer.rotateLeft(t, 30) ^ s ^ acc) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Only a non-empty tail is added, so an empty input yields an empty list and no chunk is ever
    // empty.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public long[] prefixLongs(int[] in) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647033057;
    int m = rb ^ 0x2690f0e1;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int k = in[i];
      int u = m - ((Integer.highestOneBit(s) ^ t) - ((s | s) ^ s & 0x1ea));

      for (int z = 0; z < 4; z++) {
        t ^= Integer.rotateRight(u, k & 0x1f);
        u += Integer.rotateRight(t, u & 0x1f);
      }

      m = u ^ Integer.rotateLeft(s, s & 0x1f) - (t + s);
      s = (m << (m & 0x1f)) - (s ^ t >> (t & 0x1f) ^ Integer.bitCount(m));

      // run is a running XOR. Each term has rotateLeft(t, 25) ^ s ^ m as its high word and t as
      // its low word, because << and & bind before ^.
      run ^= (long) (Integer.rotateLeft(t, 25) ^ s ^ m) << 32 ^ t & 0xffffffffL;
      out[i] = run;
    }

    return out;
  }

  public List<Long> hashSequence(int len) {
    int x = state ^ len;
    int rev = Integer.reverse(x);
    int acc = 647032430;
    int m = rev ^ 0x2690ee6e;

    List<Long> out = new ArrayList<Long>();
    // len is clamped to 0..64: a negative value gives an empty list and anything above 64 gives 64
    // entries. len also seeds x, so the entries depend on it, not only their count.
    int lim = Math.min(64, Math.max(0, len));

    for (int i = 0; i < lim; i++) {
      int b = m ^ acc - state;
      int z = 3;
      while (z-- > 0) {
        x += (b | x) ^ b & 0x6d;
        acc = state + b;
      }
      acc = state * acc - (Integer.highestOneBit(acc) ^ b);
      for (int k = 0; k < 4; k++) {
        acc ^= acc + x;
        x += (x + acc) * 61 - (state ^ x);
      }

      // b - b is 0, and the next line then reduces to t = x.
      m = b - b;
      int t = (x ^ m) - (x ^ x);
      x = ((acc | t) ^ acc & 0x253) + t;

      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - m ^ x) << 32 ^ acc & 0xffffffffL));
    }

    return out;
  }

  public String scrambleText(String in) {
    int s = state;
    int acc = 0x2690ee87 ^ Integer.reverseBytes(s);

    String src = in == null ? "" : in;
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

    int n = (vals == null ? 0 : Math.min(vals.length, 32));

    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      // Values are taken last to first, and each list stores x ^ acc rather than x. Lists are
      // therefore in reverse input order and hold mixed values.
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

      // (s | s) ^ (s & 0x270) clears the bits of 0x270. Its two lowest bits are zero, so branch is
      // just s & 3, and values 2 and 3 both take the last arm.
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

      // Clearing the sign bit before % 7 keeps idx in 0..6. TreeMap returns buckets in ascending
      // order, and only buckets that received a value exist.
      int idx = ((Integer.rotateLeft(t, 19) + acc ^ s) & 0x7fffffff) % 7;

      List<Integer> lst = buckets.get(idx);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        buckets.put(idx, lst);
      }
      lst.add(x ^ acc);
    }

    return buckets;
  }

  public String mixText(String in) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032648;
    int acc = bits ^ 0x2690ef48;

    String src = in == null ? "" : in;
    int len = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      int u = s - t ^ (Integer.highestOneBit(state) ^ t);
      int v = u & 0x1d5 ^ (u | u);

      if ((v ^ c) <= c) {
        // acc - acc is 0, so w equals v.
        int w = v + (acc - acc);
        v = w + ((c + t) * 757 - (acc >> (w & 0x1f)));
      } else {
        t -= (t + v) * 373 ^ ((v | t) ^ v & 0x1a9);
      }

      s = v + (acc * t + (v + acc) * 503);

      int k = 1;
      while (k-- > 0) {
        // s - s is 0, so the first arm runs whenever s is non-zero.
        if (s - s != s) {
          t -= (Integer.reverseBytes(t) ^ t) + (s ^ acc);
        } else {
          t ^= acc + s;
        }
      }

      // (… & 0x3f) + 32 keeps each output character in 32..95, one per input character.
      out.append((char) (((Integer.rotateLeft(t, 22) - acc ^ s) & 0x3f) + 32));
    }

    return out.toString();
  }

  public double[] scaleDoubles(double[] in) {
    int s = state;
    int bitCount = Integer.bitCount(s);
    int t = 647032401;
    int acc = bitCount ^ 0x2690ee51;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The (int) cast keeps only the low 32 bits of the IEEE-754 pattern, so the sign, the
      // exponent and the top mantissa bits do not feed the mixing.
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

      // The multiplier lies in 1..128 and the divisor |acc| + 1 is at least 1. There is no
      // division by zero, and each output keeps its input's sign. Zero stays zero, and NaN and
      // infinities pass through.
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
      int v = in[i];

      // s += x - s sets s to x.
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

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). Adding 1..256
    // makes both operands at least 1, so the Euclid loop starts with y != 0 and ends with x
    // holding their gcd.
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;

    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }

    // The int on the right is sign-extended when XORed into the long gcd, so a negative mix flips
    // all upper 32 bits.
    long h = x ^ (u ^ Integer.rotateLeft(w, 22) ^ acc);
    return h;
  }

  public long hashMatrixLong(int[][] m) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int h = 647032786;
    int acc = rb ^ 0x2690efd2;

    int r = (m == null ? 0 : Math.min(m.length, 16));

    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);

      for (int j = 0; j < w; j++) {
        int x = m[i][j];

        int t = s ^ Integer.bitCount(h) ^ state * h;
        // + binds before ^, so this is t ^ (t + x).
        int u = t ^ t + x;

        for (int k = 0; k < 4; k++) {
          acc ^= u + x + (u + acc);
          h -= u ^ h;
        }

        acc += (h ^ acc) - (acc + acc);
        h -= (u + u) * 373 + (h + h);
        s = u - h;
      }
    }

    // The high word is (rotateLeft(h, 1) + acc) ^ s and the low word is h.
    return (long) (Integer.rotateLeft(h, 1) + acc ^ s) << 32 ^ h & 0xffffffffL;
  }

  public List<String> splitOnPattern(String in) {
    int s = state;
    int acc = Integer.bitCount(s) ^ 0x2690f0d4;

    String src = in == null ? "" : in;
    int len = Math.min(src.length(), 64);
    List<String> out = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      // m depends only on a constant, so the same arm runs for every character.
      int m = Integer.rotateLeft(647033044, 20) & 3;
      if (m == 0) {
        int t = acc * s;
        acc -= t;
      } else if (m == 1) {
        s = 647033044 + acc;
      } else {
        int t = (647033044 + acc) * 963 ^ (acc ^ acc);
        acc -= t;
      }

      int u = acc ^ acc - c;
      acc = u ^ (state + u) * 423;
      s *= 647033044;

      cur.append(c);

      // & 6 tests only bits 1 and 2. Chunks keep input order, and none is empty.
      if (((Integer.rotateLeft(647033044, 30) ^ s ^ acc) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public List<Long> buildLongSeries(int n) {
    int x = state ^ n;
    int rev = Integer.reverse(x);
    int acc = 647033062;
    int q = rev ^ 0x2690f0e6;

    List<Long> lst = new ArrayList<Long>();
    // This is the same clamp as hashSequence: n <= 0 gives an empty list, and at most 64 ids are
    // produced.
    int lim = Math.min(64, Math.max(0, n));

    for (int i = 0; i < lim; i++) {
      int st = state;
      int m = acc & 0x27a ^ (acc | st);
      int t = q - st * q;
      if ((Integer.bitCount(x) ^ t) > i) {
        t -= Integer.rotateLeft(x, x & 0x1f);
        acc = m ^ x - t - (m - x);
      } else {
        acc = t - i + (t ^ t);
      }
      q = t - ((x | acc) ^ x & 0xcf ^ Integer.rotateLeft(t, t & 0x1f));
      x += x - i;

      for (int k = 0; k < 3; k++) {
        if (((q | k) ^ q & 0x2a9) != acc) {
          acc += q - state;
        } else {
          acc = acc & 0x2f0 ^ (acc | x);
        }
      }

      long id = (long) (Integer.rotateLeft(acc, 21) - q ^ x) << 32 ^ acc & 0xffffffffL;
      lst.add(id);
    }

    return lst;
  }

  public String mixString(String in) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647032522;
    int acc = rb ^ 0x2690eeca;

    String src = in == null ? "" : in;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      int u = acc + (acc + s - ((s | t) ^ s & 0x1ee));
      s += Integer.rotateRight(u, s & 0x1f) - ((t | u) ^ t & 0x6d);
      acc = u - u * s;

      if (Integer.rotateLeft(s, state & 0x1f) != acc) {
        s -= t * t + ((acc | acc) ^ acc & 0x230);
      }

      t = (Integer.lowestOneBit(acc) ^ s) - (c + acc) * 293;

      // Each output character falls in 32..95, and the output length is min(length, 64).
      sb.append((char) (((Integer.rotateLeft(t, 21) + acc ^ s) & 0x3f) + 32));
    }

    return sb.toString();
  }

  public long gcdHash(int x, int y) {
    int mixed = x ^ y ^ state;
    int bits = Integer.bitCount(mixed);
    int t = 647033005;
    int acc = bits ^ 0x2690f0ad;

    int st = state;
    int u = mixed - ((647033005 << (acc & 0x1f)) + 647033005 * st);
    int v = acc + ((acc ^ acc) - (acc << (u & 0x1f)));
    if ((u + st) * 411 != v) {
      u = 647033005 - x;
      t = 647033005 + Integer.rotateRight(647033005, st & 0x1f);
    } else {
      v ^= ((v | 0x2690f0ad) ^ v & 0x2fe) + Integer.rotateLeft(v, x & 0x1f);
    }

    int w = u + (u ^ u ^ (Integer.reverseBytes(x) ^ u));
    int xx = (state ^ t) - (w ^ Integer.highestOneBit(x));
    int yy = v + (state * v ^ (v ^ t));

    // This uses the same long widening and 1..256 offset as gcdMix, so b starts non-zero and a
    // ends as the gcd.
    long a = Math.abs((long) x) + (xx & 0xff) + 1L;
    long b = Math.abs((long) y) + (t & 0xff) + 1L;

    while (b != 0L) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }

    long h = a ^ (Integer.rotateLeft(t, 15) ^ xx ^ yy);
    return h;
  }

  public long euclidMix(int a, int b) {
    int u = a ^ b ^ state;
    int bits = Integer.bitCount(u);
    int s = 647032488;
    int t = bits ^ 0x2690eea8;

    int m = u & 0x1f;
    int branch = Integer.rotateLeft(t, m) & 3;
    if (branch == 0) {
      s = 0x2690eea8 ^ u - a;
    } else if (branch == 1) {
      u += u >>> m;
    } else {
      t = t & 0x2a0 ^ (state | t);
    }

    int v = u ^ ((state | s) ^ s & 0x158);
    int w = v ^ (t + v) * 331 + s * v;

    int k = 4;
    do {
      if (w + w > k) {
        s = (s + s) * 737;
      } else {
        s ^= w - t;
      }
    } while (--k > 0);

    int r = t - s * s;

    // This uses the same long widening and 1..256 offset as gcdMix, so y starts non-zero and x
    // ends as the gcd.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (s & 0xff) + 1L;
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }

    long h = x ^ (w ^ Integer.rotateLeft(s, 13) ^ r);
    return h;
  }

  public double[] scaleValues(double[] in) {
    int s = state;
    int bitCount = Integer.bitCount(s);
    int t = 647032852;
    int acc = bitCount ^ 0x2690f014;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int st = state;
      int u = s - ((t | st) ^ t & 0x134);
      acc += u << (st & 0x1f);
      int v = u - acc * t;

      if (v >>> (t & 0x1f) > acc) {
        t = Integer.rotateRight(v, bits & 0x1f);
        acc -= (t >> (acc & 0x1f)) - acc * t;
      } else {
        v -= (v ^ bits) - Integer.rotateLeft(t, bits & 0x1f);
      }

      s = v ^ (state + v) * 15;
      // The multiplier lies in 1..128 and the divisor is at least 1, so the output keeps the
      // input's sign and never divides by zero.
      out[i] = in[i] * (((Integer.rotateLeft(t, 4) ^ s ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  public byte[] mixByteSeq(byte[] in, int k) {
    int x = k ^ state;
    int bits = Integer.bitCount(x);
    int s = 647032874;
    int acc = bits ^ 0x2690f02a;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int t = s - (s << (acc & 0x1f));
      x += (acc | acc) ^ acc & 0xa9;
      int u = acc ^ t * t + ((acc | t) ^ acc & 0x1fe);
      int vs = v & 0x1f;
      int rot = Integer.rotateRight(t, vs);
      int xs = x & 0x1f;
      s = rot - (u << xs);

      for (int q = 0; q < 4; q++) {
        if ((s ^ x) <= s) {
          s = Integer.rotateLeft(s, xs);
        } else {
          s += x - x - (x - state);
        }
      }

      int w;
      if (((x | u) ^ x & 0x3b0) == 11) {
        s -= u >>> vs;
        w = u + (s ^ s);
      } else {
        w = u - ((s | v) ^ s & 0x1b1);
      }

      acc = w + (x - v);
      out[i] = (byte) (Integer.rotateLeft(s, 15) + acc ^ x);
    }

    return out;
  }

  public Map<String, Integer> countHexKeys(String[] toks) {
    int s = state;
    Integer.reverseBytes(s);

    int n = (toks == null ? 0 : Math.min(toks.length, 32));

    Map<String, Integer> ct = new LinkedHashMap<String, Integer>();

    int acc = 647033104;
    for (int i = 0; i < n; i++) {
      String t = toks[i];
      int h = t == null ? 0 : t.hashCode();

      if (s + acc > acc) s -= (s ^ h) - (acc >> (h & 0x1f));
      int u = acc >> (acc & 0x1f);
      int w = acc - (Integer.lowestOneBit(h) ^ u);
      s += Integer.rotateLeft(w, state & 0x1f);
      acc = w - (u - w);

      String base = (t == null ? "" : t.trim());
      // The key is the trimmed token plus unpadded hex of 0..31, and counts keep first-seen order.
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ s ^ u) & 0x1f);
      Integer cur = ct.get(key);
      ct.put(key, cur == null ? 1 : cur + 1);
    }

    return ct;
  }

  public List<Long> hashSeries(int len) {
    int x = state ^ len;
    int rb = Integer.reverseBytes(x);
    int s = 647032512;
    int acc = rb ^ 0x2690eec0;
    List<Long> out = new ArrayList<Long>();
    // This is the same clamp to 0..64 entries, and len also seeds x.
    int lim = Math.min(64, Math.max(0, len));

    for (int i = 0; i < lim; i++) {
      acc -= s * acc;
      int t = s - ((s | i) ^ s & 0x294);
      int sel = (t ^ i) & 3;
      if (sel == 0) {
        t -= (t | acc) ^ t & 0x46;
      } else {
        // sel 1 multiplies by i, which is 0 on the first pass. sel 2 and 3 shift right by i.
        acc ^= sel != 1 ? acc >>> (i & 0x1f) : acc * i;
      }

      int u = t ^ (Integer.highestOneBit(i) ^ x);
      s = u * acc ^ Integer.rotateLeft(u, x & 0x1f);
      long res = (long) (Integer.rotateLeft(s, 9) ^ x ^ acc) << 32 ^ s & 0xffffffffL;
      out.add(res);
    }

    return out;
  }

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
      // s -= s + p leaves s equal to -p, with wrapping.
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

      // The array being sorted holds the mixed values, not the inputs.
      res[z] = Integer.rotateLeft(t, 31) ^ s ^ acc;
    }

    // insertion sort
    int x = 1;
    // This is an insertion sort with strict comparisons, so equal values keep their order. Its
    // quadratic cost is bounded by n <= 32.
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

      // Clearing the sign bit keeps bucket in 0..10. As in groupByBucket, input is read last to
      // first and lists hold x ^ acc.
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
    int n = Math.min(t.length(), 64);

    // walks the text from the end
    for (int i = 0; i < n; i++) {
      // Only the first 64 characters are hashed, last to first. For a null or empty text the loop
      // is skipped, and the initial s, acc and x decide the result.
      char c = t.charAt(n - 1 - i);

      int mask = Integer.lowestOneBit(acc) ^ x;
      acc = (s >> (state & 0x1f) ^ acc) + (s - c);

      int z = 3;
      do {
        int dbl = acc + acc;
        s -= (acc | s) ^ s & 0x1ac ^ dbl * 631;
        int k2 = dbl * 123;
        acc = state ^ mask ^ k2;
      } while (--z > 0);

      x = Integer.rotateRight(s, mask & 0x1f) + mask * s + mask;
    }

    return Integer.rotateLeft(s, 2) + acc ^ x;
  }

  public Map<String, Integer> countTokens(String[] toks) {
    int s = state;
    int bits = Integer.bitCount(s);
    int acc = 647032472;
    int mix = bits ^ 0x2690ee98;

    int n = (toks == null ? 0 : Math.min(toks.length, 32));

    Map<String, Integer> table = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      int h = (tok == null ? 0 : tok.hashCode());

      acc ^= s >> (h & 0x1f);
      // The shift binds tighter than &, so branch is (mix >> (mix & 0x1f)) & 3, one of 0..3.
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
      // The key is the trimmed token plus unpadded hex of 0..31. A null token counts as "".
      String k2 = stok + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ s) & 0x1f);
      Integer out = table.get(k2);
      table.put(k2, (out == null ? 1 : out.intValue() + 1));
    }

    return table;
  }

  public int[] insertionSortInts(int[] in, boolean desc) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647032484;
    int acc = rb ^ 0x2690eea4;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    int[] out = new int[n];
    for (int x = 0; x < n; x++) {
      int v = in[x];

      int u;
      if (acc >> (acc & 0x1f) >= 11) {
        s ^= ((t | s) ^ t & 0x1fa) + (acc << (v & 0x1f));
        u = t + (acc - state);
      } else {
        u = t - (Integer.bitCount(v) ^ t);
      }

      int w = u - (Integer.rotateLeft(acc, v & 0x1f) + (state + s) * 659);
      t = w ^ (Integer.reverse(s) ^ w) ^ (acc ^ acc) + (acc - acc);
      acc = acc ^ (acc ^ s ^ t >>> (s & 0x1f)) ^ (v ^ t) + (t - t);

      out[x] = Integer.rotateLeft(t, 20) - acc ^ s;
    }

    // As in sortInts, the mixed values are sorted, not in[], and strict comparisons keep equal
    // values in order.
    int i = 1;
    while (i < n) {
      int val = out[i];
      int j = i - 1;
      if (desc) {
        while (j >= 0 && out[j] < val) {
          out[j + 1] = out[j];
          j = j - 1;
        }
      } else {
        while (j >= 0 && out[j] > val) {
          out[j + 1] = out[j];
          j = j - 1;
        }
      }
      out[j + 1] = val;
      i = i + 1;
    }

    return out;
  }

  public String[] splitByPattern(String text) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647033115;
    int acc = rb ^ 0x2690f11b;

    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    // walks the text from the end
    for (int i = 0; i < n; i++) {
      // This covers the first 64 characters, last to first. Chunks hold reversed text, and joined
      // they give that prefix reversed.
      char c = src.charAt(n - 1 - i);

      acc -= s * s;
      int u = t + (state * acc ^ acc * t);
      int sh = c & 0x1f;
      int sel = Integer.rotateRight(s, sh) & 3;
      if (sel == 0) {
        u = Integer.rotateRight(acc, acc & 0x1f);
      } else if (sel == 1) {
        s ^= ((acc | acc) ^ acc & 0x32) + Integer.rotateRight(acc, sh);
      } else {
        u -= s ^ c;
      }

      int w = u * acc + state * s;
      t = w + ((acc + s) * 87 ^ Integer.rotateRight(s, w & 0x1f));

      sb.append(c);
      // A chunk closes when the low three bits are zero. The non-empty-tail rule below keeps every
      // entry non-empty.
      if (((Integer.rotateLeft(t, 27) ^ s ^ acc) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public long hashMatrixShift(int[][] m) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032769;
    int acc = bits ^ 0x2690efc1;

    int rows = (m == null ? 0 : Math.min(m.length, 16));

    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) continue;
      int cols = Math.min(r.length, 16);

      for (int j = 0; j < cols; j++) {
        s ^= ((m[i][j] | t) ^ t & 0xc7) + (s << (t & 0x1f));
        for (int k = 0; k < 2; k++) {
          s = t - t;
        }
        int st = state;
        acc = acc << (s & 0x1f) ^ acc >>> (st & 0x1f);
        t += st + acc;
      }
    }

    return (long) (Integer.rotateLeft(t, 31) ^ s ^ acc) << 32 ^ t & 0xffffffffL;
  }

  public double[] scaleDoublesAlt(double[] in) {
    int s = state;
    int rev = Integer.reverse(s);
    int t = 647032484;
    int acc = rev ^ 0x2690eea4;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int j = 4;
      do {
        // acc - j > acc holds only when the subtraction wraps, that is, when acc is within j of
        // Integer.MIN_VALUE.
        if (acc - j > acc) acc ^= (t + s) * 459;
        else acc += acc * t;
      } while (--j > 0);
      s += ((acc | bits) ^ acc & 0x35) + (bits + s);

      int u = s << (t & 0x1f) ^ (Integer.reverseBytes(s) ^ s);
      Integer.reverse(state);

      for (int w = 0; w < 4; w++) {
        s ^= (s | s) ^ s & 0x2bc ^ ((u | u) ^ u & 0x2d2);
      }

      t = u - (s + u) * 685;
      acc -= acc ^ s;

      // The multiplier lies in 1..128 and the divisor is at least 1, so the output keeps the
      // input's sign and never divides by zero.
      out[i] = in[i] * (((Integer.rotateLeft(t, 8) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  public long[] prefixHashes(int[] in) {
    int s = state;
    Integer.bitCount(s);

    int n = (in == null ? 0 : Math.min(in.length, 32));

    long[] out = new long[n];
    int acc = 647032997;
    long pref = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int st = state;
      int t = s * st - (Integer.reverse(st) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
      int u;
      if (Integer.rotateLeft(s, state & 0x1f) > t) {
        s ^= state + s + acc * s;
        u = (t >>> (t & 0x1f)) - ((s | s) ^ s & 0x1af) ^ t;
      } else {
        u = t - ((acc | t) ^ acc & 0xc8);
      }

      acc = acc - (u + s) * 643 ^ u - s;

      int r = 3;
      while (r-- > 0) {
        if (u >>> (acc & 0x1f) != s) {
          acc += (Integer.bitCount(v) ^ acc) - u * v;
        } else {
          u += state ^ acc;
        }
      }

      // This is a running sum, not XOR: terms add with wrapping long arithmetic. Each term's low
      // word is acc.
      pref += (long) (Integer.rotateLeft(acc, 2) + u ^ s) << 32 ^ acc & 0xffffffffL;
      out[i] = pref;
    }

    return out;
  }

  public long gcdHashWide(int x, int y) {
    int mixed = x ^ y ^ state;
    int rev = Integer.reverse(mixed);
    int acc = 647032769;
    int q = rev ^ 0x2690efc1;

    int t = mixed + (q - x);
    int u = q + ((q ^ t) - (647032769 >>> (x & 0x1f)));

    int z = 3;
    while (z-- > 0) {
      acc = Integer.rotateRight(u, t & 0x1f) + (Integer.reverse(state) ^ t);
      t -= u ^ z;
    }

    int w = acc + u;
    int v = t ^ ((u | w) ^ u & 0x352);

    // This uses the same long widening and 1..256 offset as gcdMix, so b starts non-zero and a
    // ends as the gcd.
    long a = Math.abs((long) x) + (v & 0xff) + 1L;
    long b = Math.abs((long) y) + (w & 0xff) + 1L;
    while (b != 0L) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }

    return a ^ (v ^ Integer.rotateLeft(w, 9) ^ u);
  }
}
