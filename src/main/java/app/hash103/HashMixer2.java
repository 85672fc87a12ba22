/*
 * Scrambles ints, longs, byte arrays, strings, string arrays, int matrices and maps into
 * pseudo-random words, chunk lists, counts and buckets. Each method keeps its own local mixing
 * state, started from the public seed field and fixed constants. No method writes seed, so results
 * for a given input change only when a caller reassigns it. The methods never call one another,
 * and the only call into other application code is mixWithScrambler's use of HashMixer.rotateMix.
 * Null arrays, strings and maps count as empty, and most methods cap their input at 32 elements,
 * 64 chars, a 16 by 16 matrix window or 64 generated items.
 */
package app.hash103;

import app.hash102.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An instance holds only seed and salt, so two instances with the same seed give the same results
 * for the same inputs, apart from whatever HashMixer contributes.
 */
public final class HashMixer2 {
  /**
   * Every method reads this as its starting key, and many also read it inside their loops. It is
   * public and mutable, so assigning it between calls changes every later result, and threads that
   * share an instance share this value.
   */
  public int seed = 44475;
  public final long salt;

  /**
   * Sets salt when the object is built; seed keeps its field initializer until a caller assigns
   * it.
   */
  public HashMixer2() {
    salt = 375932276L;
  }

  /**
   * Returns the greatest common divisor of two adjusted operands, XORed with a mix of the
   * intermediate words. Each operand is the absolute value of a or b, plus a low byte of state,
   * plus one, so both are at least 1.
   */
  public long gcdHash(int a, int b) {
    int mix = a ^ b ^ seed;
    int bits = Integer.bitCount(mix);
    int bc = bits ^ 0x16684728;
    // Multiplying bc by a constant and keeping the two low bits picks one of four cases; case 1
    // leaves bits as the raw bit count of mix.
    int branch = bc * 375932712 & 3;
    switch (branch) {
      case 0 -> bits = 375932712 - (Integer.reverseBytes(bc) ^ bc);
      case 1 -> { }
      case 2 -> bits = (bc + bc) * 73 + (seed + mix) * 929 + 375932712;
      default -> {
        // The shift distance is mix & 0x1f, which keeps it in 0..31.
        mix -= 375932712 >> (mix & 0x1f);
        bits = 375932712;
      }
    }
    int extra = bits ^ (mix + a) * 949;
    for (int i = 0; i < 3; i++) {
      mix += bc * bc;
    }
    int tail = (bc - extra - seed * extra ^ bc) - (extra + a) * 263;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs((long) -2147483648)
    // is 2147483648. Adding a byte of at most 255 plus one cannot overflow a long, and x ends up
    // at least 1.
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (extra & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (y != 0) {
      // For x = 5 and y = 7, the pairs run (7,5), (5,2), (2,1), (1,0), which leaves x = 1, their
      // gcd. Because y starts at 1 or more, the loop always ends.
      long t = x % y;
      x = y;
      y = t;
    }
    // The int expression on the right is sign-extended to long before the XOR, so a negative mix
    // sets all 32 high bits of the result.
    return x ^ (mix ^ Integer.rotateLeft(extra, 11) ^ tail);
  }

  /**
   * Splits the text into chunks at points chosen by the mixing state rather than by any delimiter.
   * Each chunk is non-empty, and joining the chunks rebuilds the truncated text.
   */
  public String[] chunkString(String text) {
    // Null becomes "" and longer text is cut to its first 64 chars. An empty string gives an empty
    // array, because the loop never runs and cur stays empty.
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int state = seed;
    int acc = 375932461;
    int mix = Integer.reverseBytes(state) ^ 0x1668462d;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int t = state - (acc ^ state);
      acc -= Integer.bitCount(acc) ^ mix ^ Integer.rotateRight(mix, seed & 0x1f);
      mix = mix - (Integer.rotateRight(mix, ch & 0x1f) - (mix - t)) + (t + acc) * 53;
      state = t + ((t | ch) ^ t & 0x366 ^ acc - ch);
      // Three passes per char fold acc and mix into state; the else branch runs only on a pass
      // where acc - mix equals the pass number.
      for (int j = 0; j < 3; j++) {
        if (acc - mix != j) state -= seed + acc - (mix ^ acc);
        else acc += Integer.lowestOneBit(seed) ^ acc;
      }
      for (int j = 2; j >= 0; j--) {
        if ((mix ^ seed) >= mix) mix ^= state * state;
        else mix -= seed * acc ^ (Integer.reverseBytes(j) ^ state);
      }
      cur.append(ch);
      // Cut rule: when bit 2 of rotateLeft(acc, 3) ^ state ^ mix is clear, the chunk ends after
      // ch. The char is appended first, so no chunk can be empty.
      if (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any remaining chars form the last chunk, so no input char is dropped.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Returns one mixed word for each of the first 32 elements. state and sum carry across
   * iterations, so each output depends on all earlier elements too.
   */
  public int[] mixArray(int[] values) {
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    int state = seed;
    int sum = Integer.bitCount(state) ^ 0x16684673;
    int hash = 375932531;
    for (int i = 0; i < out.length; i++) {
      int v = values[i];
      for (int step = 3; step > 0; step--) {
        // (sum + sum) * 83 is always even, so of the steps 3, 2 and 1 it can only ever equal 2.
        if ((sum + sum) * 83 != step) hash = (sum ^ sum) + ((state | sum) ^ state & 0x299);
        else hash ^= (sum | sum) ^ sum & 0xba;
      }
      // hash - hash is zero, so t is just the negated ((seed | state) ^ (state & 0x11d)) term.
      int t = hash - hash - ((seed | state) ^ state & 0x11d);
      // A rotation of t by the low five bits of state, cut to two bits, picks how sum is rebuilt.
      // Values 2 and 3 share the last branch, which is the only branch that reads v.
      int branch = 3 & Integer.rotateRight(t, state & 0x1f);
      if (branch == 0) {
        t = state >>> (seed & 0x1f);
        sum = t ^ ((hash | state) ^ hash & 0x7c);
      } else if (branch == 1) {
        sum = t ^ (state + t) * 563;
      } else {
        sum = (t + v) * 119;
      }
      int u = state + (v + state + (Integer.lowestOneBit(seed) ^ sum));
      state = u ^ sum * u;
      // Parsed as (rotateLeft(hash, 15) + sum) ^ state, because + binds tighter than ^.
      out[i] = Integer.rotateLeft(hash, 15) + sum ^ state;
    }
    return out;
  }

  /**
   * Hashes the top-left 16 by 16 window of a matrix that may be jagged into one long. Cells are
   * visited row by row, and null rows are skipped without touching state.
   */
  public long hashMatrix(int[][] matrix) {
    int h = seed;
    int s = Integer.reverseBytes(h) ^ 0x16684911;
    int prod = 375933201;
    // Rows past 16 and columns past 16 are ignored; a 20 by 3 matrix hashes rows 0..15, with three
    // cells each.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        s += (prod + v) * 993 ^ ((h | h) ^ h & 0x19e);
        prod = seed * h + prod * prod;
        int t = h + (Integer.highestOneBit(h) ^ h);
        h = t + ((s | t) ^ s & 0x3d2);
        for (int i = 4; i > 0; i--) {
          s -= (h ^ prod) + (seed + s);
          prod ^= Integer.rotateRight(s, h & 0x1f) - (seed ^ prod);
        }
        for (int i = 0; i < 2; i++) {
          if (prod - i < i) s += Integer.rotateLeft(h, v & 0x1f);
          else h += prod - prod;
        }
      }
    }
    // The high 32 bits are (rotateLeft(prod, 2) + s) ^ h, and the low 32 bits are prod. << binds
    // tighter than ^, and the mask drops prod's sign extension.
    return (long) (Integer.rotateLeft(prod, 2) + s ^ h) << 32 ^ prod & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars into runs that end wherever bit 0 of rotateLeft(a, 27) ^ state ^ b
   * is clear. The cut points depend on the chars only through the mixing state, not on spaces or
   * punctuation.
   */
  public List<String> splitWords(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int state = seed;
    int a = 375932523;
    int b = Integer.reverseBytes(state) ^ 0x1668466b;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      for (int k = 0; k < 2; k++) {
        if ((b + b) * 259 >= a) b += state + b;
        else a -= Integer.rotateLeft(a, state & 0x1f) ^ (Integer.lowestOneBit(seed) ^ b);
      }
      int t = a + (Integer.bitCount(state) ^ b);
      for (int j = 0; j < 3; j++) {
        // (t ^ t) is zero, so this tests 0 >= b: when b is zero or negative, t is mixed, otherwise
        // state is.
        if ((t ^ t) >= b) t += t >> (b & 0x1f) ^ ((t | state) ^ t & 0x18e);
        else state += state >>> (j & 0x1f) ^ (state + b) * 91;
      }
      state += t - seed - (Integer.highestOneBit(seed) ^ t);
      a = t + ((b | b) ^ b & 0x3d0 ^ (Integer.reverseBytes(ch) ^ b));
      cur.append(ch);
      if (((Integer.rotateLeft(a, 27) ^ state ^ b) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts the first 32 strings under derived keys. Each key is the trimmed string (null becomes
   * "") followed by a hex tag of one or two digits, "0" to "1f", taken from the running state, so
   * equal strings at different positions may land under different keys.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int s = seed;
    int h = Integer.reverseBytes(s) ^ 0x166845ae;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String key = values[i];
      // A null entry hashes as 0 here and turns into the empty string in the key below.
      int cur = key == null ? 0 : key.hashCode();
      // h - h is zero, so each pass sets h to j - h. For j = 0..3 the passes give -h, 1 + h, 1 -
      // h, 2 + h, so the loop leaves h + 2.
      for (int j = 0; j < 4; j++) h = 0 - (h - (h - h) - j);
      s += h - cur;
      int t = h + ((seed | s) ^ s & 0x23e);
      int u = t + ((375932334 >> (t & 0x1f)) - (s >> (cur & 0x1f)));
      h = u - u * s;
      String k = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(375932334, 19) + h ^ s) & 0x1f);
      Integer prev = out.get(k);
      // LinkedHashMap keeps keys in first-seen order. A repeated key adds one to its count, so the
      // counts add up to the number of strings examined.
      out.put(k, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  public int mixInt(int value) {
    int v = value;
    int h = seed ^ v;
    int k = (Integer.reverse(h) ^ 0x1668482e) - (375932974 + v);
    int s = seed;
    // h is seed ^ v and s is seed, so h ^ s equals v, and this branch runs only when v equals k.
    if ((h ^ s) == k) {
      h += (375932974 + k) * 943;
    } else {
      k += k >>> (s & 0x1f) ^ Integer.rotateLeft(k, s & 0x1f);
    }
    int a = (h >> (seed & 0x1f)) + (k >> (seed & 0x1f));
    switch ((Integer.reverse(a) ^ k) & 3) {
      case 0 -> k ^= k * v;
      case 1 -> a -= ((h | h) ^ h & 0x2cd) - (a + a);
      case 2 -> k -= (k | v) ^ k & 0x211;
      default -> a -= a >> (k & 0x1f) ^ k - seed;
    }
    int t = k ^ (h >>> (k & 0x1f)) + (h + h);
    int result = t - (v + t + (t ^ h));
    // Parsed as (rotateLeft(a, 19) - result) ^ h.
    return Integer.rotateLeft(a, 19) - result ^ h;
  }

  public long hashLongs(long[] values) {
    int s = seed;
    int h = 375932744;
    int a = Integer.reverse(s) ^ 0x16684748;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      // Folds each long to an int by XORing its high and low halves; 0x0000000100000002L gives 1 ^
      // 2 = 3.
      int v = (int) (values[i] ^ values[i] >>> 32);
      switch (((s | h) ^ s & 0x366) & 3) {
        case 0 -> h ^= a - v + (s - v);
        case 1 -> {
          h = seed * s;
          h ^= a + v;
        }
        case 2 -> a = (a ^ seed) - ((s | v) ^ s & 0x181);
        case 3 -> h = a + v;
        default -> a += h * h;
      }
      int b = a ^ (h ^ v);
      for (int j = 0; j < 2; j++) {
        h ^= h * v ^ (b + s) * 577;
        s += (b ^ seed) + Integer.rotateRight(s, seed & 0x1f);
      }
      int c = b ^ (b ^ seed);
      a = c - (seed ^ h ^ (c + c) * 195);
      // h ^ h is zero, so every element after the first starts with s = 0, and the next switch key
      // reduces to h & 3.
      s = h ^ h;
    }
    // Same packing as hashMatrix: the high word comes from the rotated mix, and the low word is h.
    return (long) (Integer.rotateLeft(h, 17) - a ^ s) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Scans the first 32 positions and returns the last index at which the derived word equals
   * target, or -1. A later match overwrites best.
   */
  public int findIndexAscending(int[] values, int target) {
    int h = seed ^ target;
    int s = Integer.reverse(h) ^ 0x1668470c;
    int a = 375932684;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < count; i++) {
      int v = values[i];
      s -= h ^ Integer.reverseBytes(a) ^ s >> (s & 0x1f);
      h = a * a;
      a -= Integer.reverseBytes(s) ^ s ^ seed * h;
      for (int j = 0; j < 3; j++) {
        a += Integer.rotateLeft(a, h & 0x1f);
      }
      if ((Integer.rotateLeft(a, 22) ^ h ^ s) == target) best = i;
    }
    return best;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, keyed by key and seed. The cast to byte
   * keeps only the low 8 bits of the mixed int.
   */
  public byte[] transformBytes(byte[] bytes, int key) {
    byte[] src = bytes;
    byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
    int h = 375932771;
    int s = Integer.reverseBytes(key ^ seed) ^ 0x16684763;
    for (int i = 0; i < out.length; i++) {
      byte v = src[i];
      Integer.reverse(seed);
      int a = Integer.rotateRight(s, v & 0x1f) - (Integer.bitCount(h) ^ s);
      int shift = s & 0x1f;
      for (int l = 0; l < 2; l++) {
        h += seed + a + (h >> (h & 0x1f));
      }
      int or = s | h;
      // v is a signed byte from -128 to 127, so the bytes 0x80 to 0xFF compare as negative numbers
      // here.
      if ((s & 0x124 ^ or) >= v) {
        int t = s + (Integer.rotateRight(a, shift) + (h & 0x32f ^ or));
        s = (t + a) * 333 ^ ((t | a) ^ t & 0x6b);
      } else {
        s += (v + a) * 89;
      }
      out[i] = (byte) (Integer.rotateLeft(h, 28) - s ^ a);
    }
    return out;
  }

  /**
   * Works like chunkString but with its own state; a cut falls where bit 2 of rotateLeft(a, 21) ^
   * state ^ seedWork is clear.
   */
  public String[] splitByMask(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int state = seed;
    int seedWork = Integer.reverseBytes(state) ^ 0x166845d5;
    int a = 375932373;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      // a - (a - state) equals state even with wrapping, so t is state, and the next line reduces
      // to a = seed - state.
      int t = a - (a - state);
      a = seed + t - (t + state);
      for (int k = 0; k < 3; k++) {
        int u = state ^ state >>> (seed & 0x1f);
        state = u + (seedWork << (u & 0x1f));
      }
      // The char enters the state only here, so the cut pattern depends on the text through
      // seedWork alone.
      seedWork += a - ch;
      cur.append(ch);
      if (((Integer.rotateLeft(a, 21) ^ state ^ seedWork) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Walks the truncated text from its last char to its first, so joining the chunks gives the
   * reversed text; "abc" gives chunks that join to "cba". A cut needs the low three bits of the
   * test word all clear.
   */
  public List<String> reverseChunks(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int state = seed;
    int h = Integer.reverse(state) ^ 0x166848e4;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(s.length() - 1 - i);
      int t = h ^ state >> (state & 0x1f);
      for (int k = 3; k > 0; k--) {
        if (t * state <= 375933156) t ^= Integer.rotateLeft(375933156, ch & 0x1f) + ((t | ch) ^ t & 0x3e1);
        else state = 375933156 * k + (t - seed);
      }
      h = t + (Integer.reverseBytes(state) ^ t);
      state = state + h + Integer.rotateRight(h, seed & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(375933156, 14) ^ state ^ h) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Passes value through rotateMix on a HashMixer created for each call, then mixes that result
   * with seed.
   */
  public int mixWithScrambler(int value) {
    int mixed = new HashMixer().rotateMix(value);
    int x = seed ^ mixed;
    int y = 375932905;
    int z = Integer.reverseBytes(x) ^ 0x166847e9;
    int w = x + ((z | z) ^ z & 0xc1);
    for (int i = 0; i < 4; i++) y = ((z << (z & 0x1f)) + z) * 233;
    int p = w + y * z;
    int q = z + (p + mixed) * 359;
    // Runs q = (q - (q + mixed) * 461) * y twice, so y from the loop above scales q in both
    // rounds.
    for (int j = 0; j < 2; j++) q = (q - (q + mixed) * 461) * y;
    return Integer.rotateLeft(y, 10) ^ p ^ q;
  }

  /**
   * Returns the last index among the first 32 where (rotateLeft(z, 13) - y) ^ x equals target, or
   * -1 if there is none or values is null.
   */
  public int searchIndex(int[] values, int target) {
    int x = seed ^ target;
    int y = Integer.reverse(x) ^ 0x166846aa;
    int z = 375932586;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < count; i++) {
      int v = values[i];
      // The low two bits of y ^ v choose whether x or z takes in the element, and how.
      switch ((y ^ v) & 3) {
        case 0 -> z = x + z + (z - z);
        case 1 -> z = y + x;
        case 2 -> x += Integer.rotateRight(y, y & 0x1f) ^ (Integer.highestOneBit(x) ^ x);
        case 3 -> {
          x = Integer.rotateRight(x, v & 0x1f);
          x += y + v;
        }
        default -> z -= seed + z;
      }
      int w = y ^ (y >>> (seed & 0x1f) ^ (z ^ v));
      int t;
      if (Integer.rotateRight(z, z & 0x1f) >= z) {
        t = x + (w + w);
        w >>>= t & 0x1f;
      } else {
        t = x ^ (x + v) * 341;
      }
      x = t + (t >> (v & 0x1f) ^ seed + t);
      y = w + (w ^ w ^ w + z);
      if ((Integer.rotateLeft(z, 13) - y ^ x) == target) best = i;
    }
    return best;
  }

  /**
   * Keyed byte scrambler with its own state. Each output byte is the low 8 bits of rotateLeft(z,
   * 14) ^ x ^ y.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    byte[] src = bytes;
    byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
    int x = key ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1668466d;
    int z = 375932525;
    for (int i = 0; i < out.length; i++) {
      byte v = src[i];
      for (int j = 4; j > 0; j--) {
        if (((z | x) ^ z & 0x37e) != j) x += (y + x) * 315;
        else x -= Integer.rotateLeft(x, seed & 0x1f) - (x + z) * 45;
      }
      int t = z + Integer.rotateRight(x, y & 0x1f);
      x ^= x * seed - (y - seed);
      y -= Integer.rotateRight(x, t & 0x1f);
      // The input byte enters only here. z feeds t and x in the next round, so each later byte
      // depends on all earlier ones.
      z = t + (v + t) * 117;
      out[i] = (byte) (Integer.rotateLeft(z, 14) ^ x ^ y);
    }
    return out;
  }

  /**
   * Returns a new insertion-ordered map with no size cap. Each new key is prefix + key + a hex tag
   * from the running state, and each value is the String form of the input value; the input map is
   * only read.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int h = 375932509;
    int s = Integer.bitCount(state) ^ 0x1668465d;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so null keys still get an entry; the same
      // happens to null values below.
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      state ^= (h >> (hk & 0x1f)) - ((hk | h) ^ h & 0x25a);
      for (int i = 0; i < 3; i++) {
        state = (state + state) * 455 + (s ^ s);
        h = s << (s & 0x1f);
      }
      int t = s ^ ((s | s) ^ s & 6) + (h + s) * 245;
      h ^= Integer.rotateRight(state, h & 0x1f);
      int rot = Integer.rotateRight(state, state & 0x1f);
      s = Integer.rotateRight(t, h & 0x1f) + rot;
      // The tag depends on all earlier entries, so the input map's iteration order shapes the
      // keys. If two entries build the same key, put keeps the later value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 10) ^ state ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Turns each of the first 64 chars into one printable char, so the output is as long as the
   * truncated input.
   */
  public String hashToString(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    StringBuilder out = new StringBuilder();
    int state = seed;
    int h = 375932827;
    int s2 = Integer.reverse(state) ^ 0x1668479b;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      s2 ^= (s2 | s2) ^ s2 & 0x1e;
      for (int k = 1; k >= 0; k--) {
        // (state ^ state) is zero, so k = 1 takes the else branch and k = 0 then sets state = h +
        // ch, which is the value that stays.
        if ((state ^ state) >= k) state = h + ch;
        else state ^= state * h;
      }
      int t = state + ((state ^ s2) - (Integer.highestOneBit(state) ^ state));
      switch ((t ^ ch) & 3) {
        case 0 -> s2 = t * t - (h - s2);
        case 1 -> t = (t | h) ^ h & 0xa8;
        default -> t -= s2 * h;
      }
      state = t + (Integer.bitCount(h) ^ t);
      h -= (ch + state) * 33;
      int val = (Integer.rotateLeft(h, 2) + s2 ^ state) & 0x3f;
      // val is 0..63, so the char falls in 32..95, from space to underscore.
      out.append((char) (val + 32));
    }
    return out.toString();
  }

  public String[] splitSegments(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int state = seed;
    int h = 375932347;
    int s2 = Integer.reverse(state) ^ 0x166845bb;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int n = state - (h ^ h);
      switch (Integer.rotateRight(n, h & 0x1f) & 3) {
        case 0 -> n -= (h >>> (s2 & 0x1f)) - Integer.rotateRight(s2, ch & 0x1f);
        case 1 -> s2 ^= n - h ^ (Integer.bitCount(seed) ^ h);
        // (h | h) is h, so this is h & 0x2e5 ^ h, which is h with the 0x2e5 bits cleared.
        case 2 -> h = h & 0x2e5 ^ (h | h);
        case 3 -> h += n ^ ch;
        default -> s2 ^= (seed + s2) * 365;
      }
      int rot = Integer.rotateLeft(n, h & 0x1f);
      // Parsed as rot ^ (rot - seed).
      state = rot ^ rot - seed;
      cur.append(ch);
      if (((Integer.rotateLeft(h, 25) + s2 ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Emits min(64, max(0, n)) longs: n = -3 gives none, n = 10 gives ten, and n = 500 gives 64. n
   * also seeds x, so different n values start from different x.
   */
  public List<Long> longSequence(int n) {
    int x = n ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x16684600;
    int z = 375932416;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      // k counts down from limit - 1 to 0 and feeds z, so each word depends on limit as well as on
      // i.
      int k = limit - 1 - i;
      int t = z ^ (Integer.rotateRight(y, seed & 0x1f) ^ x + x);
      int p = y * t;
      x += p - (y + t) * 495;
      if (y * x < t) {
        y -= (Integer.reverse(t) ^ t) - (Integer.lowestOneBit(x) ^ t);
        t ^= t + y ^ (Integer.reverseBytes(x) ^ t);
      } else {
        y -= p;
      }
      z = t + ((x | x) ^ x & 0x18b) ^ ((x | k) ^ x & 0x1bc) - (Integer.bitCount(k) ^ y);
      for (int j = 0; j < 3; j++) {
        x = x + seed - z * j;
      }
      // The high word is (rotateLeft(z, 16) + y) ^ x, and the low word is z.
      long l = (long) (Integer.rotateLeft(z, 16) + y ^ x) << 32 ^ z & 0xffffffffL;
      out.add(l);
    }
    return out;
  }

  public int mixPair(int left, int right) {
    int t = right ^ left ^ seed;
    int v = Integer.reverse(t) ^ 0x166847c7;
    int l;
    // The chosen branch sets l and decides whether t is rewritten; the low five bits of t then set
    // the final rotation.
    if (((v | 0x166847c7) ^ v & 0xd0) >= v) {
      l = t - left + 375932871 * v;
      t ^= (t ^ left) - ((t | l) ^ t & 0x1b8);
    } else {
      l = (v + left) * 487 ^ 0x166847c7;
    }
    int m = l - ((l | l) ^ l & 0x365);
    int w = (m ^ left) - (v + left) * 167;
    // Parsed as rotateLeft(w, t & 0x1f) ^ (rotateLeft(m, 16) + w).
    return Integer.rotateLeft(w, t & 0x1f) ^ Integer.rotateLeft(m, 16) + w;
  }

  /**
   * Returns the gcd of |a| and |b|, each raised by a state byte plus one, XORed with derived
   * words.
   */
  public long combineLong(int a, int b) {
    int x = a ^ b ^ seed;
    int t = 375932821;
    int u = Integer.reverse(x) ^ 0x16684795;
    for (int i = 3; i > 0; i--) {
      t ^= (u | u) ^ u & 0x138;
      u -= u * i ^ x - t;
    }
    int w;
    if (((t | u) ^ t & 0x390) > 20) {
      t += ((seed | x) ^ x & 0x1a) + (Integer.lowestOneBit(t) ^ x);
      w = x & 0x187 ^ (x | x) ^ Integer.rotateLeft(t, u & 0x1f);
    } else {
      w = Integer.rotateRight(t, u & 0x1f) - (x ^ seed);
    }
    int m = t - (t << (t & 0x1f));
    int n = u + ((w << (u & 0x1f)) + (u ^ u));
    int p = n - seed;
    // a1 and a2 are at least 1, so the loop ends with a1 positive; a = 0 and b = 0 with both bytes
    // zero give gcd(1, 1) = 1.
    long a1 = Math.abs((long) a) + (p & 0xff) + 1L;
    long a2 = Math.abs((long) b) + (m & 0xff) + 1L;
    while (a2 != 0) {
      long tmp = a1 % a2;
      a1 = a2;
      a2 = tmp;
    }
    // Parsed as a1 ^ (p ^ (rotateLeft(m, 4) + n)), with the int sign-extended to long.
    return a1 ^ (p ^ Integer.rotateLeft(m, 4) + n);
  }

  /**
   * Spreads the first 64 chars over three counters. Each char adds 1 to 4 to one counter, so for a
   * 64-char text the totals add up to between 64 and 256.
   */
  public int[] countBuckets(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    int[] buckets = new int[3];
    int state = seed;
    int h = 375932507;
    int seedWork = Integer.reverseBytes(state) ^ 0x1668465b;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      state ^= Integer.rotateLeft(h, seedWork & 0x1f) - (seed ^ state);
      h -= (seedWork ^ seedWork) + Integer.rotateRight(seedWork, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        if (state * seedWork != k) seedWork ^= Integer.rotateRight(state, h & 0x1f) ^ (state ^ ch);
        else state ^= state >>> (seedWork & 0x1f);
      }
      Integer.rotateRight(seedWork, ch & 0x1f);
      for (int k = 0; k < 4; k++) {
        seedWork -= (Integer.lowestOneBit(seed) ^ seedWork) - (seedWork + state);
      }
      seedWork += (h ^ h) - ((seedWork | state) ^ seedWork & 0x3bc);
      // Clearing the sign bit keeps bucket non-negative, so bucket % 3 is 0, 1 or 2 and is always
      // a valid index.
      int bucket = (Integer.rotateLeft(h, 1) ^ state ^ seedWork) & 0x7fffffff;
      buckets[bucket % 3] += (seedWork & 3) + 1;
    }
    return buckets;
  }

  public long foldLongs(long[] values) {
    int state = seed;
    int w = Integer.reverseBytes(state) ^ 0x1668462f;
    int acc = 375932463;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < todo; i++) {
      // Reads the capped prefix backwards: with 40 values, indices 31 down to 0 are used, not the
      // last 32.
      long val = values[todo - 1 - i];
      int z = (int) (val ^ val >>> 32);
      w ^= state << (state & 0x1f);
      int t = (acc ^ (acc - state ^ acc >>> (z & 0x1f))) - w;
      // t * w wraps, so this branch runs only when the 32-bit product is exactly 3.
      if (t * w == 3) {
        state ^= Integer.rotateRight(t, t & 0x1f);
        acc = (t ^ Integer.reverse(state)) - (Integer.lowestOneBit(z) ^ state);
      } else {
        acc = t + (w + state);
      }
    }
    return (long) (Integer.rotateLeft(acc, 11) ^ state ^ w) << 32 ^ acc & 0xffffffffL;
  }

  public List<Long> longList(int n) {
    int x = n ^ seed;
    int y = Integer.reverse(x) ^ 0x16684611;
    int z = 375932433;
    List<Long> out = new ArrayList<>();
    // Same count rule as longSequence: zero items for n <= 0, and at most 64.
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int k = limit - 1 - i;
      int p = x + ((z ^ y) + (Integer.reverseBytes(y) ^ z));
      int q = p - (z + p) * 851;
      int r;
      if (y >>> (q & 0x1f) < 17) {
        int shift = y & 0x1f;
        r = Integer.rotateLeft(z, shift) + (z << shift) + Integer.rotateLeft(y, z & 0x1f);
      } else {
        r = q ^ Integer.rotateLeft(q, k & 0x1f);
      }
      x = r - (Integer.rotateLeft(y, r & 0x1f) - Integer.rotateRight(y, k & 0x1f));
      for (int j = 0; j < 2; j++) {
        z = seed ^ y;
        x += (y + z) * 711;
      }
      // The high word is (rotateLeft(z, 18) + y) ^ x, and the low word is z.
      long l = (long) (Integer.rotateLeft(z, 18) + y ^ x) << 32 ^ z & 0xffffffffL;
      out.add(l);
    }
    return out;
  }

  /**
   * best is overwritten on every match, so the result is the last matching index among the first
   * 32, or -1.
   */
  public int findFirstIndex(int[] values, int target) {
    Integer.bitCount(seed ^ target);
    int best = -1;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < todo; i++) {
      int base = values[i];
      // h restarts from the same expression for each element, so each element's computed value
      // depends only on that element and seed.
      int h = Integer.lowestOneBit(375932541) ^ 0xb668467d;
      int z = 0x2cd08cfa ^ h - 751865082 + (Integer.bitCount(base) ^ h);
      for (int j = 0; j < 2; j++) {
        h += Integer.rotateLeft(h, seed & 0x1f);
      }
      int computed = h ^ Integer.rotateLeft(375932541, 28) - ((base + z) * 761 ^ z << (h & 0x1f));
      if (computed == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Returns the last index whose derived word equals target, or -1. x, y and z carry across
   * elements, so earlier values affect later tests.
   */
  public int findLastIndex(int[] values, int target) {
    int x = seed ^ target;
    int y = Integer.reverse(x) ^ 0x16684598;
    int z = 375932312;
    int best = -1;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < todo; i++) {
      int v = values[i];
      z -= (seed + x) * 681 ^ ((x | x) ^ x & 0x275);
      Integer.lowestOneBit(y);
      for (int j = 0; j < 4; j++) {
        x += z ^ z;
      }
      for (int j = 0; j < 4; j++) {
        if (x + x >= 8) y = z >>> (x & 0x1f);
        else z -= x + z;
      }
      int t = y ^ (z ^ seed ^ (z ^ v));
      x ^= v + x;
      y = t ^ (Integer.reverse(seed) ^ x) + (t ^ z);
      if ((Integer.rotateLeft(z, 16) ^ x ^ y) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Builds one derived word for each of the first 32 inputs and returns those words sorted, not
   * the inputs. desc chooses descending order.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = seed;
    int z = 375932389;
    int h = Integer.reverseBytes(state) ^ 0x166845e5;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    int[] res = new int[todo];
    for (int i = 0; i < todo; i++) {
      int v = values[i];
      if ((z ^ seed) != 24) {
        z += (v + state) * 797 + (h >>> (seed & 0x1f));
      } else {
        state = state ^ Integer.lowestOneBit(state) ^ h - h;
      }
      int t = z ^ state - state + (state >>> (seed & 0x1f));
      state ^= Integer.reverse(state);
      z = t - (((t | h) ^ t & 0x345) + h * h);
      h = Integer.rotateRight(z, seed & 0x1f);
      res[i] = Integer.rotateLeft(z, 23) - h ^ state;
    }
    // simple insertion sort
    for (int i = 1; i < todo; i++) {
      int key = res[i];
      int j = i - 1;
      // The strict comparison keeps equal words in their original order. Ascending [3, 1, 2]
      // becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
      while (j >= 0 && (desc ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  /**
   * Like reverseChunks, walks the text from the end; it cuts where the low three bits of
   * (rotateLeft(base, 31) + acc) ^ state are clear.
   */
  public List<String> splitReversed(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x16684891;
    int base = 375933073;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(s.length() - 1 - i);
      int t = acc ^ (Integer.reverse(acc) ^ base);
      state = state & 0xc2 ^ (state | base);
      int u = t ^ base + ch - (Integer.bitCount(t) ^ t);
      base += state;
      acc = Integer.highestOneBit(u) ^ state;
      for (int j = 0; j < 2; j++) {
        base ^= (state | state) ^ state & 0x11;
        state = (acc ^ base) - (state + acc) * 857;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(base, 31) + acc ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived word equals target, or -1.
   */
  public int findIndexBy(int[] values, int target) {
    int x = seed ^ target;
    int y = Integer.reverse(x) ^ 0x166848ad;
    int z = 375933101;
    int best = -1;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < todo; i++) {
      int v = values[i];
      z ^= y * z - Integer.rotateLeft(z, y & 0x1f);
      x = x + (x + y ^ y * z) - v;
      // The low two bits of x ^ seed choose how x or z is updated.
      switch ((x ^ seed) & 3) {
        case 0 -> x += z + seed + (z - seed);
        case 1 -> x += z >> (x & 0x1f);
        case 2 -> x += x * x ^ y + y;
        default -> z -= (z | x) ^ z & 0x161;
      }
      if ((Integer.rotateLeft(z, 27) ^ x ^ y) == target) {
        best = i;
      }
    }
    return best;
  }

  public int mixTriple(int a, int b) {
    int h = b ^ a ^ seed;
    int z = 375932467;
    int y = Integer.reverse(h) ^ 0x16684633;
    int w = y + (375932467 + y) + Integer.rotateRight(h, 19);
    // A signed test that fails when adding the constant wraps past Integer.MAX_VALUE.
    if (h + 375932467 > h) {
      w ^= seed * 375932467;
    } else {
      Integer.reverseBytes(w);
      Integer.bitCount(375932467);
    }
    int[] arr = new int[4];
    int d = w - seed;
    arr[0] = Integer.rotateRight(d, 19);
    arr[1] = (seed + d) * 891;
    arr[2] = a * w;
    arr[3] = 751864934;
    for (int i = 0; i < 4; i++) {
      // z ^ (bitCount ^ z) equals the bit count, so each pass replaces z, and only arr[3] decides
      // the final z.
      z ^= Integer.bitCount(arr[i]) ^ z;
    }
    return Integer.lowestOneBit(z) ^ w ^ seed + d ^ w ^ (d ^ Integer.rotateLeft(z, 13));
  }

  /**
   * Groups the first 32 values, transformed to x ^ h rather than x itself, into up to 16 lists
   * keyed 0..15. The TreeMap returns keys in ascending order, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int v = seed;
    int s = 375932709;
    int h = Integer.bitCount(v) ^ 0x16684725;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < todo; i++) {
      int x = values[i];
      for (int j = 0; j < 2; j++) {
        int t = s + (Integer.rotateLeft(v, seed & 0x1f) + ((h | v) ^ h & 0x2b0));
        s = t + ((t | j) ^ t & 0x34c);
      }
      if (s * v == 15) {
        s = (v + v) * 441 + (h - h);
        h += (Integer.reverse(v) ^ s) + ((h | s) ^ h & 0x223);
      } else {
        s ^= (v << (x & 0x1f)) + (v ^ x);
      }
      int u = h ^ ((h | x) ^ h & 0x215);
      h = u - (s + x) * 267;
      v = v + ((s ^ seed) - (u - s)) + (h << (seed & 0x1f));
      int bucket = (Integer.rotateLeft(s, 24) ^ v ^ h) & 0x7fffffff;
      // Masking the sign bit first keeps key in 0..15; bucket 35 gives key 3.
      int key = bucket % 16;
      List<Integer> list = map.get(key);
      // Lists are created only when needed, so only keys that get a value appear.
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }
      list.add(x ^ h);
    }
    return map;
  }

  /**
   * Hashes the first 64 chars; seedBase XOR seed sets the starting h, so callers can vary the hash
   * without changing seed.
   */
  public int hashString(String s, int seedBase) {
    String t = s == null ? "" : s.length() > 64 ? s.substring(0, 64) : s;
    int h = seedBase ^ seed;
    int a = Integer.bitCount(h) ^ 0x1668470b;
    int b = 375932683;
    for (int i = 0; i < t.length(); i++) {
      char ch = t.charAt(i);
      for (int k = 1; k >= 0; k--) {
        int w = a ^ Integer.reverseBytes(seed);
        a = w + ((seed + w) * 323 - (h + k) * 973);
      }
      b = a - h + (seed + a) * 713;
      int u = h + (((a | b) ^ b & 0x29a) + (h - ch));
      int rot = Integer.rotateLeft(b, u & 0x1f);
      h = (u + seed) * 845 ^ rot;
      a = (b | ch) ^ b & 0x1a2;
      if (((a | h) ^ a & 0x82) > 25) {
        b = a ^ b ^ b;
      } else {
        a -= a * 375 ^ a - a;
      }
    }
    return Integer.rotateLeft(b, 11) ^ h ^ a;
  }

  /**
   * Uses the same key scheme as countStrings, the trimmed string plus a "0" to "1f" hex tag, with
   * its own state update. The counts add up to the number of strings examined.
   */
  public Map<String, Integer> countStringsHashed(String[] keys) {
    Map<String, Integer> out = new LinkedHashMap<>();
    int s = seed;
    int h = 375932522;
    int b = Integer.bitCount(s) ^ 0x1668466a;
    int todo = keys == null ? 0 : Math.min(keys.length, 32);
    for (int i = 0; i < todo; i++) {
      String k = keys[i];
      int hc = k == null ? 0 : k.hashCode();
      for (int j = 0; j < 2; j++) {
        h -= b;
      }
      int t = h ^ b * s;
      b += t - s;
      h = t ^ t * t;
      for (int p = 4; p > 0; p--) {
        if (h + b <= h) s -= hc;
        else s ^= b + s;
      }
      k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ s ^ b) & 0x1f);
      Integer prev = out.get(k);
      out.put(k, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * out[i] is the running total of the first i + 1 mixed longs; an overflowing total wraps, as
   * Java long addition does.
   */
  public long[] prefixSums(int[] values) {
    int q = seed;
    int h = 375932952;
    int s = Integer.reverse(q) ^ 0x16684818;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[todo];
    long sum = 0L;
    for (int i = 0; i < todo; i++) {
      int v = values[i];
      int t = s ^ Integer.rotateLeft(s, seed & 0x1f) + (q + q) * 165;
      q = Integer.rotateRight(q, seed & 0x1f);
      if (Integer.rotateRight(h, 1) != t) {
        h ^= (t + h) * 619;
      } else {
        t = (seed | q) ^ q & 0x2da;
      }
      s = t + (q * t ^ (Integer.reverseBytes(h) ^ t));
      for (int j = 0; j < 4; j++) {
        if (h >> (s & 0x1f) < q) {
          h = (Integer.lowestOneBit(q) ^ s) - (Integer.reverseBytes(h) ^ s);
        } else {
          q -= (q | q) ^ q & 0x118;
        }
      }
      // Each term puts (rotateLeft(h, 3) ^ q) ^ s in the high word and h in the low word.
      sum += (long) (Integer.rotateLeft(h, 3) ^ q ^ s) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  public long foldLongArray(long[] values) {
    int v = seed;
    int h = 375932664;
    int s = Integer.reverse(v) ^ 0x166846f8;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < todo; i++) {
      // Reads the first 32 elements from last to first, as foldLongs does.
      long val = values[todo - 1 - i];
      int t = v ^ (v >> (v & 0x1f)) - ((v | v) ^ v & 0x383);
      int rot = Integer.rotateLeft(t, t & 0x1f);
      // The element enters only as the low five bits of its folded value, used as a rotation
      // count, so elements with equal low bits have the same effect.
      v = t + (Integer.rotateLeft(s, (int) (val ^ val >>> 32) & 0x1f) ^ rot);
      Integer.highestOneBit(s);
      h = (s + v) * 563 - (s - s);
      for (int j = 0; j < 3; j++) {
        v += h * h;
        h += s + h - (v + h);
      }
    }
    return (long) (Integer.rotateLeft(h, 29) + s ^ v) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like hashToString, produces one char in 32..95 for each of the first 64 input chars.
   */
  public String encodeString(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    StringBuilder sb = new StringBuilder();
    int v = seed;
    int h = 375932328;
    int z = Integer.bitCount(v) ^ 0x166845a8;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int t = h + (z - v) + ch;
      int w = z + (t - t);
      for (int j = 0; j < 2; j++) {
        // (v + w) * 993 wraps; the else branch runs only when the product is exactly 6.
        if ((v + w) * 993 != 6) {
          w += t * w;
        } else {
          v -= (v ^ w) + (Integer.lowestOneBit(v) ^ t);
        }
      }
      h = t ^ ((w | v) ^ w & 0x282);
      z = w + (Integer.rotateRight(v, seed & 0x1f) - (w + h) * 83);
      int val = ((Integer.rotateLeft(h, 6) ^ v ^ z) & 0x3f) + 32;
      sb.append((char) val);
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 chars where bit 2 of (rotateLeft(t, 23) - u) ^ w is clear; joining the
   * tokens rebuilds the truncated text.
   */
  public List<String> splitTokens(String text) {
    String s = text == null ? "" : text.length() > 64 ? text.substring(0, 64) : text;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int w = seed;
    int t = 375933142;
    int u = Integer.reverseBytes(w) ^ 0x166848d6;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int r = u ^ w >> (u & 0x1f);
      t ^= w ^ ch ^ r * t;
      u = Integer.rotateLeft(t, r & 0x1f);
      int d = t + t;
      switch (d * 593 & 3) {
        case 0 -> t ^= w ^ t ^ (seed ^ t);
        case 1 -> w ^= w + u - (t ^ u);
        case 2 -> {
          int shift = t & 0x1f;
          int rot = Integer.rotateLeft(w, shift);
          w += Integer.rotateRight(u, shift) ^ rot;
        }
        case 3 -> t = Integer.rotateRight(t, w & 0x1f);
        default -> t += d;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(t, 23) - u ^ w) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public int mixSingle(int value) {
    int x = value;
    int h = Integer.reverseBytes(seed ^ x) ^ 0x1668477f;
    int z = h * x ^ (Integer.bitCount(seed) ^ h);
    for (int i = 0; i < 2; i++) {
      z ^= (seed | h) ^ h & 0x224 ^ (h + seed) * 457;
    }
    // Inside the rotation, + and - bind before ^, so the argument is 0x1668477f ^ (z + z -
    // (0x1668477f ^ z)); the rotated value minus the h term is then XORed with z.
    return Integer.rotateLeft(0x1668477f ^ z + z - (0x1668477f ^ z), 10) - (h + ((x | z) ^ z & 0x2f2)) ^ z;
  }

  public long mixLongs(long[] values) {
    int u = seed;
    int h = 375932801;
    int t = Integer.reverse(u) ^ 0x16684781;
    int todo = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < todo; i++) {
      long v = values[i];
      int x = (int) (v ^ v >>> 32);
      h = Integer.reverse(t) ^ u ^ t - t ^ h + (h + t);
      int low = Integer.lowestOneBit(h) ^ u;
      int shift = x & 0x1f;
      t = low + (h << shift);
      for (int j = 0; j < 4; j++) {
        if (t - h >= 1) h += h - u;
        else t += seed + t;
      }
      // The switch key reads seed and u, and only case 1 changes u, so the key can change between
      // elements only through that case.
      switch ((seed ^ u) & 3) {
        case 0 -> h += Integer.rotateRight(t, h & 0x1f) - (Integer.reverseBytes(x) ^ t);
        case 1 -> u = Integer.rotateRight(u, shift);
        case 2 -> h ^= t + h - (h >> (h & 0x1f));
        default -> t -= Integer.rotateLeft(t, h & 0x1f);
      }
    }
    // The high word is rotateLeft(h, 9) ^ u ^ t, and the low word is h.
    return (long) (Integer.rotateLeft(h, 9) ^ u ^ t) << 32 ^ h & 0xffffffffL;
  }

  public int mixValue(int value) {
    int h = seed ^ value;
    int s = 375932749;
    int t = Integer.reverseBytes(h) ^ 0x1668474d;
    // h + h == h holds only for h == 0, which means value equals seed; with the initial seed of
    // 44475, mixValue(44475) takes this branch.
    if (h + h == h) {
      s = 375932749 + (seed + t - Integer.rotateRight(h, 13));
      h ^= t >>> (value & 0x1f);
    } else {
      t ^= (t + value) * 695;
    }
    int p = (t ^ (t * value ^ ((h | t) ^ h & 0x2dd))) + (h + value + Integer.rotateLeft(h, s & 0x1f));
    int q = (h ^ (s + p) * 875 + ((s | h) ^ s & 0x121)) - (Integer.rotateRight(s, seed & 0x1f) - value * p);
    int w = p - (Integer.rotateRight(q, seed & 0x1f) + (p + q) * 395);
    return Integer.rotateLeft(s, 20) ^ q ^ w;
  }

  public int mixBits(int value) {
    int x = seed ^ value;
    // The unsigned shift fills with zeros, so h is non-negative unless the shift is 0.
    int h = (Integer.reverse(x) ^ 0x16684867) >>> (x & 0x1f);
    int t = 375933031;
    // x is seed ^ value, so w starts equal to seed.
    int w = x ^ value;
    // A signed comparison against the raw value decides whether t and w are rewritten or h is
    // mixed instead.
    if ((Integer.highestOneBit(seed) ^ h) > value) {
      t = w << (h & 0x1f);
      w -= t * t;
    } else {
      h += Integer.reverseBytes(h) ^ 0x16684867;
    }
    return Integer.rotateLeft(t + (Integer.rotateRight(t, h & 0x1f) ^ ((w | h) ^ w & 0x38c)), 20) - h ^ w;
  }
}
