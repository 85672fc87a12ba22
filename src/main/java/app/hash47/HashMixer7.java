/*
 * Deterministic scramblers that turn strings, int, long, double and byte arrays, int matrices and
 * string maps into hash values, printable re-encoded text, chunk lists, histograms, buckets, and
 * sorted or transformed arrays. Each method builds its own local mixing state from the public
 * seed, fixed constants and sometimes a caller key, and walks its input once, either forward or
 * from the end. It updates that state per element and derives every output from it. No method
 * writes a field, so with the same seed and arguments, calls return the same results in any order.
 * Null inputs act as empty, generated lists stop at 64 entries, and mixExternal also routes its
 * argument through a new HashMixer11.
 */
package app.hash47;

import app.hash150.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are truncated to fixed sizes
 * (64 chars, 32 elements, 16x16 matrices) before mixing.
 */
public final class HashMixer7 {
  /**
   * Public and not final, so callers can change it between calls. Every method reads it at entry
   * and many read it again inside their loops, so every result shifts when it changes.
   */
  public int seed = 184489;
  public final long salt;

  public HashMixer7() {
    salt = 8660707L;
  }

  /**
   * Cuts text into pieces wherever the mixing state says so. Characters of the capped prefix are
   * visited from last to first and appended to the current chunk, and a chunk closes whenever two
   * low bits of the mixed value are both zero. Joining the returned chunks gives the prefix
   * reversed, so for "abc" they read "cba". No chunk is ever empty.
   */
  public List<String> splitChunks(String input) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int x = 8661603;
    int y = reverse ^ 0x842a63;
    // A null string becomes empty, so the loop never runs and an empty list comes back.
    if (input == null) {
      input = "";
    }
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      // Reading count - 1 - pos walks backwards: with count 3, pos 0, 1 and 2 read indices 2, 1
      // and 0.
      char ch = input.charAt(count - 1 - pos);
      for (int round = 0; round < 2; round++) {
        x = (a >>> (a & 0x1f)) + (a - this.seed);
      }
      int base = this.seed;
      a = (x + base) * 727;
      Integer.rotateRight(y, base & 0x1f);
      int seedCopy = this.seed;
      y = a >>> (seedCopy & 0x1f);
      x += (a + a) * 773;
      // x - x is zero, so this branch runs exactly when y is zero or negative.
      if (x - x >= y) {
        x = (x - (x ^ ch) << (seedCopy & 0x1f)) + (y - y);
      } else {
        a = seedCopy + x;
      }
      chunk = chunk.append(ch);
      // Java binds + before ^, so this tests (rotl(x, 10) + y) ^ a; the chunk closes when bits 0
      // and 1 of that value are both zero.
      if (((Integer.rotateLeft(x, 10) + y ^ a) & 3) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Flushes the trailing chunk; the length check keeps empty strings out of the result.
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Same chunking idea as splitChunks, but characters keep their original order, so the joined
   * pieces equal the capped prefix. The split test uses mask 5, and the result comes back as an
   * array.
   */
  public String[] splitToArray(String input) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int x = 8661647;
    int y = reverse ^ 0x842a8f;
    if (input == null) {
      input = "";
    }
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char ch = input.charAt(pos);
      y = (Integer.highestOneBit(x) ^ x) + (y ^ a);
      int t = (x + x) * 703 + Integer.rotateLeft(x, a * a & 0x1f);
      a = (this.seed ^ x) - (Integer.reverseBytes(x) ^ y) ^ t;
      // x * ch & 3 is always 0 to 3, and each value selects a different state update below.
      int branch = x * ch & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              a += a ^ y;
            } else {
              x += ch;
            }
          } else {
            x -= (a | x) ^ a & 0x1c4;
          }
        } else {
          y = Integer.rotateLeft(a, this.seed & 0x1f);
        }
      } else {
        y += y + a;
      }
      chunk = chunk.append(ch);
      // Mask 5 is binary 101, so a chunk closes when bits 0 and 2 of the mixed value are both
      // zero, whatever bit 1 holds.
      if (((Integer.rotateLeft(x, 6) - y ^ a) & 5) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Replaces each of the first 32 inputs with a scrambled int, then insertion-sorts those
   * scrambled ints. Each scrambled value also depends on the state left by earlier elements, so
   * reordering the input changes the values, not just their order. The caller gets sorted hashes
   * rather than its own numbers, and the input array is only read.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int a = this.seed;
    int x = 0x8429cf ^ Integer.reverse(a);
    int idx = 0;
    int n;
    // A null array gives a zero-length result, and both loops are then skipped.
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int v = values[idx];
      int t = (x + v) * 57;
      int u = t ^ (t ^ v);
      int w = x ^ (Integer.lowestOneBit(u) ^ a ^ (this.seed ^ x));
      if (Integer.rotateRight(a, v & 0x1f) != w) {
        x = (u | v) ^ u & 0x20e;
      } else {
        x = w + ((Integer.reverseBytes(this.seed) ^ w) + ((this.seed | w) ^ w & 0x365));
      }
      // The scrambled value stored here is what the sort below orders.
      out[idx] = Integer.rotateLeft((u + x) * 31 ^ u, 16) ^ a ^ x;
    }
    // Insertion sort: key = out[i] moves left past every larger element, or every smaller one when
    // descending, then drops into the gap. Ascending [5, 2, 9]: key 2 shifts 5 right, giving [2,
    // 5, 9]; key 9 stops at once. The strict comparison leaves equal values in order. Thirty-two
    // elements at most keep the quadratic cost small.
    int i = 1;
    while (i < n) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shouldShift = descending ? out[j] < key : out[j] > key;
        if (!shouldShift) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i++;
    }
    return out;
  }

  /**
   * Encodes each of the first 64 characters as one printable character. The character at i depends
   * on every character before it through the carried state, so the output is as long as the capped
   * input.
   */
  public String hashToText(String s) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int x = 8661098;
    int y = bitCount ^ 0x84286a;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // Java binds + and - before shifts, shifts before &, & before ^, and ^ before |. This line
      // is therefore a + ((y >> (x & 0x1f)) ^ (y + y)), and the same rules govern every dense
      // expression in this class.
      int t = a + (y >> (x & 0x1f) ^ y + y);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The loop runs twice with next equal to 1 and then 0. The first branch fires only when
        // the wrapped square of y equals that count.
        if (y * y == next) {
          x ^= y - x;
        } else {
          int base = this.seed;
          y ^= base + t ^ (x ^ base);
        }
        rounds = next;
      }
      int p;
      int q;
      // This choice between two ways of forming p and q depends only on x, not on the current
      // character.
      if ((Integer.reverse(x) ^ x) < 31) {
        t -= x >>> (t & 0x1f);
        p = (y + y) * 411;
        q = x + x;
      } else {
        p = Integer.bitCount(t) ^ y;
        q = (y | t) ^ y & 0x269;
      }
      int r = t - (p ^ q);
      int w = x ^ r;
      int m = r ^ w - w;
      a = m - ((m >> (y & 0x1f)) - Integer.rotateLeft(x, c & 0x1f));
      // & 0x3f gives 0 to 63, and adding 32 maps that to code points 32 (space) through 95
      // (underscore). Every output character is therefore printable ASCII.
      sb.append((char) (((Integer.rotateLeft(x, 4) ^ a ^ y) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Starts from key XOR seed and runs one mixing round per character of the capped string, walking
   * from the end. It folds the final state into one int. For null or empty input the loop is
   * skipped, and the result depends only on key and seed.
   */
  public int hashStringWithSeed(String s, int key) {
    int m = key ^ seed;
    int reverseBytes = Integer.reverseBytes(m);
    int x = 8661544;
    int y = reverseBytes ^ 0x842a28;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      s.charAt(limit - 1 - i);
      x = ((m | y) ^ m & 0x2d1 ^ x - y) + x;
      int t = m - (m + m);
      m = t + (Integer.highestOneBit(t) ^ t) - (x + y) * 729;
      y -= x + x;
      int rounds = 2;
      do {
        // Parsed as (seed | y) ^ (y & 0x79); the do-while body runs twice per character, with
        // rounds equal to 2 and then 1.
        if (((seed | y) ^ y & 0x79) >= m) {
          y ^= m - m;
        } else {
          y += m - rounds;
        }
      } while (--rounds > 0);
    }
    // Folds the three state words into the returned int.
    return Integer.rotateLeft(x, 15) ^ m ^ y;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each, reading rows top to bottom and each row left to
   * right. State carries from cell to cell and row to row, so moving a value changes the hash.
   * Null rows are skipped without touching the state.
   */
  public long hashMatrix(int[][] m) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int x = 8660790;
    int y = reverseBytes ^ 0x842736;
    // A null matrix gives zero rows, so the result comes from the seeded starting state alone.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int rowLen = Math.min(row.length, 16);
        for (int c = 0; c < rowLen; c++) {
          int v = m[r][c];
          int t = a - (y - v ^ a - y);
          int u = t - (this.seed + t);
          int w = u + (Integer.lowestOneBit(y) ^ u);
          x -= ((x | y) ^ x & 0x126) + (x >>> (x & 0x1f));
          // Four rounds per cell. Each round picks its branch from whether shifting y left by the
          // seed's low five bits leaves it no smaller.
          for (int round = 0; round < 4; round++) {
            int base = this.seed;
            if (y << (base & 0x1f) >= y) {
              y += ((base | y) ^ y & 0xf6) - x * v;
            } else {
              x = y * base;
            }
          }
          a = w ^ x;
        }
      }
    }
    // Packs two words into one long: the high 32 bits hold the first term, and the low 32 bits
    // hold x. The mask stops a negative x from sign-extending over the high half; with a high term
    // of 1 and x = -1, the result is 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(x, 8) + y ^ a) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Every step after the first line uses only h and seed, so the result depends on x and y only
   * through x ^ y. mixPair(x, y) equals mixPair(y, x), and mixPair(1, 2) equals mixPair(0, 3).
   */
  public int mixPair(int x, int y) {
    int h = x ^ y ^ this.seed;
    int bitCount = Integer.bitCount(h);
    int p = 8661364;
    int q = bitCount ^ 0x842974;
    // p is updated twice from a rotation of q by p's own low five bits, so each pass sees the
    // previous p.
    for (int round = 0; round < 2; round++) {
      p += Integer.rotateRight(q, p & 0x1f);
    }
    int shift = p & 0x1f;
    int t = p - ((p >>> shift) - Integer.rotateLeft(q, shift));
    int a = this.seed;
    return h ^ Integer.rotateLeft(t, 27) - (q + (t << (h & 0x1f)) ^ h * a + (a + t));
  }

  public double[] scaleDoubles(double[] vals) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int x = 8661165;
    int y = bitCount ^ 0x8428ad;
    int i = 0;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    double[] out = new double[n];
    for (; i < n; i++) {
      Double.doubleToLongBits(vals[i]);
      int base = this.seed;
      int t = x ^ (a + x) * 343 + ((x | base) ^ x & 0x56);
      y += (y << (t & 0x1f)) + (y + base) * 437;
      int u = t ^ Integer.bitCount(a) ^ (base + a) * 381;
      int w = u ^ Integer.rotateLeft(u, y & 0x1f);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int m = y ^ (this.seed + a) * 427;
        y = m + Integer.rotateLeft(m, next & 0x1f);
        rounds = next;
      }
      x = w ^ (this.seed ^ y);
      out[i] = vals[i] * (((Integer.rotateLeft(x, 3) ^ a ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public String encodeText(String s) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int x = 8660848;
    int y = reverseBytes ^ 0x842770;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = (y ^ Integer.bitCount(y)) - a * x;
      int u = x + (t - a);
      int mod = (u ^ c) & 3;
      if (mod != 0) {
        if (mod != 1) {
          t -= mod != 2 ? c + u : u + a;
        } else {
          a -= (Integer.lowestOneBit(u) ^ u) + (c + a);
        }
      } else {
        t = (u >>> (a & 0x1f)) - (t - this.seed);
      }
      int sq = a * a;
      y = t ^ (u * t ^ sq);
      x = u - this.seed + (y - a) - sq;
      sb.append((char) (((Integer.rotateLeft(x, 19) - y ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes a, b and seed into offsets, then runs Euclid's algorithm on the adjusted magnitudes of a
   * and b. It XORs their greatest common divisor with a further mix. The two offsets differ, so
   * swapping a and b can change the result.
   */
  public long mixLongPair(int a, int b) {
    int h = a ^ b ^ seed;
    int bitCount = Integer.bitCount(h);
    int x = 8660887;
    int y = bitCount ^ 0x842797;
    for (int i = 0; i < 3; i++) {
      x ^= ((seed | x) ^ x & 0xd) + Integer.rotateLeft(h, h & 0x1f);
    }
    int t = (x + h) * 733 + (y ^ y) + (h & 0x313 ^ (h | h));
    int u = t - seed;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding the
    // low byte of u plus 1 makes p at least 1, and the same holds for q below.
    long p = Math.abs((long) a) + (u & 0xff) + 1L;
    long q = Math.abs((long) b) + (x & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long r = p;
      p = q;
      if (p == 0L) {
        // Reached when the remainder hits zero, and r is then the divisor. For p = 12 and q = 18
        // the pairs run (18, 12), (12, 6), (6, 0), so r is 6. The int on the right is
        // sign-extended to long before the XOR.
        return r ^ (u ^ Integer.rotateLeft(x, 25) + t);
      }
      q = r % p;
    }
  }

  /**
   * Splits the capped prefix in original order. A token closes whenever bit 1 of the mixed value
   * is zero, and the tokens join back to the prefix.
   */
  public String[] splitTokens(String s) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int x = 8660718;
    int y = reverse ^ 0x8426ee;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = y ^ a;
      int u = 1;
      // u starts at 1, so this loop body runs exactly once, with next equal to 0.
      while (true) {
        int next = u - 1;
        if (u <= 0) {
          break;
        }
        int m = a - x + (x - this.seed);
        t = m - (Integer.rotateLeft(a, next & 0x1f) + m * x);
        u = next;
      }
      int w = Integer.reverse(this.seed) ^ a;
      y = t ^ a << (w & 0x1f);
      x = w + (w * w + (w + w) * 207);
      cur = cur.append(c);
      // Mask 2 tests bit 1 alone; each token holds at least one character.
      if (((Integer.rotateLeft(x, 19) - y ^ a) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Walks the capped prefix from the end and closes a piece whenever bit 0 of the mixed value is
   * zero. The returned list, joined, is the prefix reversed.
   */
  public List<String> splitByHash(String s) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int x = 8661590;
    int y = reverseBytes ^ 0x842a56;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c2 = s.charAt(limit - 1 - i);
      // The character's low five bits set the rotation used twice below, so the character steers
      // the mixing as well as feeding it.
      int shift = c2 & 0x1f;
      y -= (y | x) ^ y & 0x242 ^ Integer.rotateRight(y, shift);
      int k = 2;
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        int z = x + ((x | y) ^ x & 0x1c5);
        x = z + (this.seed + z);
        k = next;
      }
      int t = x + (y - c2 - ((a | x) ^ a & 0x392));
      a -= Integer.rotateRight(y, shift) + (Integer.reverse(this.seed) ^ y);
      x = t - ((a ^ a) + (a ^ c2));
      cur = cur.append(c2);
      if (((Integer.rotateLeft(x, 3) + y ^ a) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Mixes two ints with the seed. The first shift amount comes from a's low five bits, so a and b
   * play different roles and swapping them can change the result.
   */
  public int mixPairInt(int a, int b) {
    int h = b ^ a ^ seed;
    int p = ((Integer.reverseBytes(h) ^ 0x842886) >> (a & 0x1f)) - 8660994;
    int q = h ^ p + h;
    int r = 8661126 - (8661126 * q - (seed + 8661126));
    Integer.reverseBytes(p);
    for (int idx = 0; idx < 2; idx++) {
      r += Integer.rotateLeft(q, seed & 0x1f);
    }
    return q ^ Integer.rotateLeft(r + (p + r - (q >> (q & 0x1f))), 29) + (p >> (p & 0x1f));
  }

  /**
   * Hashes the capped string back to front from mixin XOR seed. Each character enters x through a
   * multiply and the rotation of t, and h is re-rotated by its own low bits every step.
   */
  public int hashStringInt(String s, int mixin) {
    int h = mixin ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 8660823;
    int y = reverseBytes ^ 0x842757;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = y ^ (Integer.lowestOneBit(x) ^ x ^ seed * h);
      int u = t + (Integer.rotateRight(t, c & 0x1f) - ((seed | t) ^ t & 0x127));
      x = x + ((x + c) * 755 + (h - t)) - c ^ (h ^ h);
      int w = u + (((x | h) ^ x & 0x1f4) + (c ^ h));
      h ^= Integer.rotateLeft(x, h & 0x1f);
      y = w + (w + 1 - ((h | 1) ^ h & 0x360));
    }
    return Integer.rotateLeft(x, 20) + y ^ h;
  }

  /**
   * Steps the mixing state through the first 32 values and compares a derived int with key after
   * each one. It returns the last index where they match, or -1 if none do. Because values feed
   * the state, a match at i depends on all of values 0 to i.
   */
  public int indexOfHash(int[] values, int key) {
    int h = seed ^ key;
    int bitCount = Integer.bitCount(h);
    int x = 8661472;
    int y = bitCount ^ 0x8429e0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y - seed;
      int shift = v & 0x1f;
      y = (y ^ t - Integer.rotateRight(y, shift)) + x * v;
      h -= Integer.rotateLeft(x, h & 0x1f) - (h + v);
      if ((h ^ x) != y) {
        x += y + y + x * y;
        y -= (h + v) * 341 - (Integer.highestOneBit(x) ^ y);
      } else {
        x -= (h >> shift) - (x ^ y);
      }
      int mod = (Integer.reverseBytes(v) ^ x) & 3;
      if (mod != 0) {
        // Nested ternary: mod 1 subtracts a rotation of x, mod 2 subtracts a seed-based term, and
        // mod 3 subtracts h - h, which is zero. mod 0 changes h instead of x.
        x -= mod != 1 ? mod != 2 ? h - h : seed ^ h ^ (y + h) * 965 : Integer.rotateRight(x, shift);
      } else {
        h += v * x + h * y;
      }
      // No break here, so scanning continues and a later match replaces an earlier index.
      if ((Integer.rotateLeft(x, 15) - y ^ h) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Spreads the first 32 values, taken from last to first, into eight bins keyed 0 to 7. Each
   * stored entry is v ^ y, not v itself. The TreeMap returns keys in ascending order, and a key is
   * present only if at least one value landed there.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int x = 8660951;
    int y = bitCount ^ 0x8427d7;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> bins = new TreeMap<>();
    for (; i < n; i++) {
      int v = values[n - 1 - i];
      int rounds = 3;
      do {
        x ^= y - v;
        y ^= (y + a) * 953 ^ Integer.rotateLeft(x, this.seed & 0x1f);
      } while (--rounds > 0);
      int steps = 4;
      while (true) {
        int next = steps - 1;
        if (steps <= 0) {
          break;
        }
        if (y * x < x) {
          x -= x;
        } else {
          x ^= ((this.seed | x) ^ x & 0x228) + x * a;
        }
        steps = next;
      }
      int base = this.seed;
      x -= y ^ (y * a ^ x >>> (base & 0x1f)) ^ base;
      y = Integer.rotateLeft(a, x & 0x1f);
      // The 0x7fffffff mask clears the sign bit so % 8 cannot be negative. For a mixed value of
      // -5, the mask gives 2147483643, and % 8 gives bin 3; without it, -5 % 8 would be -5.
      int bin = ((Integer.rotateLeft(x, 9) - y ^ a) & 0x7fffffff) % 8;
      // Creates each bin's list on first use; later values in the same bin append in processing
      // order, which is reverse input order.
      List<Integer> list = bins.get(bin);
      if (list == null) {
        list = new ArrayList<>();
        bins.put(bin, list);
      }
      list.add(Integer.valueOf(v ^ y));
    }
    return bins;
  }

  /**
   * Fills an array of the capped length, one slot per element, from the mixing state after that
   * element's step.
   */
  public int[] transformInts(int[] values) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int x = 8660946;
    int y = bitCount ^ 0x8427d2;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      a ^= x >> (x & 0x1f);
      x = this.seed ^ a;
      Integer.highestOneBit(v);
      for (int u = 0; u < 4; u++) {
        a -= (a ^ a) - (y ^ x);
      }
      y = a + x;
      out[i] = Integer.rotateLeft(x, 3) - y ^ a;
    }
    return out;
  }

  /**
   * Counts the first 64 characters into 15 bins chosen from the mixed state. h never changes
   * inside the loop, so every character adds the same weight, (h & 3) + 1, between 1 and 4. With a
   * weight of 3, ten characters add 30 across the bins.
   */
  public int[] charHistogram(String s) {
    int a = this.seed;
    int h = 0x8427c2 ^ Integer.reverse(a);
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = a * c - (a ^ Integer.reverseBytes(c));
      Integer.highestOneBit(t);
      int base = this.seed;
      int u = (h + base) * 933;
      a = u - base ^ t >>> (u & 0x1f) ^ u;
      for (int k = 0; k < 4; k++) {
        t = a - this.seed;
      }
      // Masking before % 15 keeps the index in 0 to 14 even when the mixed value is negative.
      hist[((Integer.rotateLeft(t, 8) + h ^ a) & 0x7fffffff) % 15] += (h & 3) + 1;
    }
    return hist;
  }

  /**
   * Scrambles up to the first 32 bytes, starting from key XOR seed. Each output byte depends on
   * that byte and on all earlier ones through the carried state.
   */
  public byte[] mixBytes(byte[] src, int key) {
    int m = key ^ seed;
    int bitCount = Integer.bitCount(m);
    int x = 8661403;
    int y = bitCount ^ 0x84299b;
    int n;
    if (src == null) {
      n = 0;
    } else {
      n = Math.min(src.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = src[i];
      int t = m - y - (x - seed);
      int u = x - (Integer.reverseBytes(x) ^ t ^ Integer.rotateLeft(t, t & 0x1f));
      int rounds = 2;
      do {
        if ((t ^ rounds) >= y) {
          // v is a signed byte widened with sign extension, so the byte 0x80 takes part as -128.
          y += (t | v) ^ t & 0x3be;
        } else {
          y -= u + y + (u - seed);
        }
      } while (--rounds > 0);
      for (int k = 0; k < 4; k++) {
        t ^= ((y | t) ^ y & 0x1a9) + (seed + t) * 577;
      }
      int shift = t & 0x1f;
      y = Integer.rotateLeft(u, shift) - (u >> shift);
      m = t + (t ^ t);
      x = u - (v + m ^ m - m);
      // The narrowing cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 29) + y ^ m);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from the mixing state. Part of that
   * state can come from the low 32 bits of the value's IEEE bit pattern.
   */
  public double[] transformDoubles(double[] vals) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int x = 8661135;
    int y = reverseBytes ^ 0x84288f;
    int i = 0;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    double[] out = new double[n];
    for (; i < n; i++) {
      // Casting the long to int keeps the low 32 bits. For 1.0 the bits are 0x3FF0000000000000, so
      // d is 0.
      int d = (int) Double.doubleToLongBits(vals[i]);
      int t = y ^ (Integer.bitCount(this.seed) ^ x);
      int k = 2;
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        if ((a + a) * 151 != x) {
          t -= Integer.reverse(x) ^ a;
        } else {
          t += t ^ x;
        }
        k = next;
      }
      if (x >>> (a & 0x1f) <= 1) {
        t -= a - d ^ (x ^ x);
      } else {
        x = (a | 1) ^ a & 0x12;
      }
      int u = a ^ (t + t) * 697;
      int w = t ^ u * t;
      a = u - (x - w);
      y = w - ((a << (w & 0x1f)) + (x + x) * 791);
      // The multiplier is 1 to 128 and the divisor is |y| + 1, which is at least 1. Each output
      // keeps its input's sign, zero stays zero, and NaN and infinities pass through unchanged.
      out[i] = vals[i] * (((Integer.rotateLeft(x, 19) + y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Builds a 16-bin histogram from the first 64 characters read from last to first. Each character
   * contributes two derived terms that are folded into a before the bin is chosen.
   */
  public int[] pairHistogram(String s) {
    int a = this.seed;
    int x = 0x842a1b ^ Integer.bitCount(a);
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] hist = new int[16];
    for (int i = 0; i < limit; i++) {
      int[] pair = new int[2];
      char c0 = s.charAt(limit - 1 - i);
      int t = a + c0;
      x += a >> (c0 & 0x1f);
      pair[0] = t + a;
      pair[1] = x - t;
      for (int k = 0; k < 2; k++) {
        int w = pair[k];
        a += (a ^ w) + ((w | a) ^ a & 0x27a);
      }
      a ^= a + a;
      // The bin comes from the masked mixed value % 16, and the weight (x & 3) + 1 ranges from 1
      // to 4 and changes as x evolves.
      hist[((Integer.rotateLeft(t - t - (x >> (a & 0x1f)), 19) ^ a ^ x) & 0x7fffffff) % 16] += (x & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes one int with the seed. The comparison picks between rebuilding a and reworking the
   * byte-reversed copy, and both results feed the final fold.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int reverseBytes = Integer.reverseBytes(h);
    int a = h + Integer.rotateRight(h, seed & 0x1f);
    int b = 8661549 - (0x842a2d ^ x ^ ((reverseBytes | x) ^ reverseBytes & 0x3a4));
    if (b + a >= x) {
      int t = a + ((reverseBytes + a) * 641 + (seed + a) * 459);
      a = t + (t + reverseBytes) * 799;
    } else {
      reverseBytes -= (a | reverseBytes) ^ a & 0x1be ^ (Integer.reverse(reverseBytes) ^ reverseBytes);
    }
    int res = reverseBytes - (reverseBytes - x - a * b);
    return Integer.rotateLeft(b, 27) ^ a ^ res;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints, taking rows top to bottom but each row right to left.
   * Null rows are skipped. The result packs two state words into one long.
   */
  public long hashRows(int[][] rows) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 8661246;
    int b = bitCount ^ 0x8428fe;
    int my = rows == null ? 0 : Math.min(rows.length, 16);
    for (int y = 0; y < my; y++) {
      int[] row = rows[y];
      if (row != null) {
        int rowLen = Math.min(row.length, 16);
        for (int x = 0; x < rowLen; x++) {
          int val = rows[y][rowLen - 1 - x];
          int t = h + ((a + h) * 435 ^ (a ^ b));
          // The cell value is compared with seed ^ b; only the first branch advances b here,
          // though the rounds below update b for every cell.
          if ((this.seed ^ b) <= val) {
            t += a - val + ((a | t) ^ a & 0x2ef);
            b += (b + a) * 893;
          } else {
            a += b ^ b;
          }
          a = a + t - Integer.rotateLeft(t, a & 0x1f);
          // Three rounds per cell. Each round mixes the cell into a and rotates b by t's low five
          // bits.
          for (int k = 0; k < 3; k++) {
            a ^= b * val + ((a | t) ^ a & 0x26c);
            b = Integer.rotateLeft(b, t & 0x1f) - (t ^ t);
          }
          h = t + (a - t);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 13) ^ a ^ b) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes one int with the seed. mod, from 0 to 3, decides which word changes: modes 0 and 1
   * rewrite h, while modes 2 and 3 rewrite b. Both words then feed the three-step fold.
   */
  public int scrambleInt(int x) {
    int m = this.seed ^ x;
    int reverseBytes = Integer.reverseBytes(m);
    int h = 8661687;
    int b = reverseBytes ^ 0x842ab7;
    int mod = (Integer.reverse(m) ^ 0x842ab7) & 3;
    int t;
    if (mod != 0) {
      if (mod != 1) {
        b += m - b ^ (m + b) * 209;
      } else {
        t = b - m;
        h = 8661687 - t;
      }
    } else {
      t = reverseBytes ^ (Integer.reverse(this.seed) ^ m);
      h = 8661687 - t;
    }
    int o1 = h + x;
    int o2 = b ^ o1 - Integer.rotateLeft(m, m & 0x1f);
    int a = this.seed;
    int o3 = o2 ^ ((m | a) ^ m & 0xb6);
    int res = m + Integer.rotateRight(o3, a & 0x1f) - (o1 * 433 - ((x | o3) ^ o3 & 0x3e0));
    return res ^ Integer.rotateLeft(h, 22) + (res ^ h ^ o3);
  }

  /**
   * Like bucketByHash, but with 14 bins keyed 0 to 13 and values stored as v ^ b. The
   * LinkedHashMap lists keys in the order each bin first received a value, with values taken from
   * the end of the input.
   */
  public Map<Integer, List<Integer>> bucketByHashOrdered(int[] values) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int h = 8660743;
    int b = reverse ^ 0x842707;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int o4 = h - ((a | b) ^ a & 0x2ab ^ (h ^ a));
      // Three checks against o4 per element; a keeps growing by seed ^ a on every mismatch.
      for (int k = 0; k < 3; k++) {
        if ((b ^ k) != o4) {
          a += this.seed ^ a;
        } else {
          b = a - this.seed ^ o4 - o4;
        }
      }
      a -= this.seed * b ^ Integer.rotateLeft(a, b & 0x1f);
      h = o4 + ((a | a) ^ a & 0x283);
      int bin = ((Integer.rotateLeft(h, 24) + b ^ a) & 0x7fffffff) % 14;
      List<Integer> list = bins.get(bin);
      if (list == null) {
        list = new ArrayList<>();
        bins.put(bin, list);
      }
      list.add(Integer.valueOf(v ^ b));
    }
    return bins;
  }

  /**
   * Maps each of the first 32 ints to a mixed int. h, a and b carry from element to element, so
   * each output depends on every earlier input.
   */
  public int[] mapInts(int[] values) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8661566;
    int b = reverseBytes ^ 0x842a3e;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int o1 = h - (Integer.bitCount(h) ^ b);
      a += a ^ a;
      h = o1 + (b + v + ((o1 | o1) ^ o1 & 0x29));
      // Two passes, each folding v and the product a * b into h.
      int k = 2;
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        h = h - ((b | v) ^ b & 0x2e8) + a * b;
        k = next;
      }
      int o3 = b ^ Integer.rotateRight(a, a & 0x1f);
      b = o3 + (h + o3);
      for (int j = 0; j < 2; j++) {
        b += b * a;
      }
      out[i] = Integer.rotateLeft(h, 7) ^ a ^ b;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived int equals key, or -1. The state
   * starts from seed XOR key, so the same array can match at different places for different keys.
   */
  public int indexOfMatch(int[] values, int key) {
    int m = this.seed ^ key;
    int reverseBytes = Integer.reverseBytes(m);
    int h = 8661242;
    int b = reverseBytes ^ 0x8428fa;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int i = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      b ^= b + b ^ (b + v) * 19;
      int a = this.seed;
      // Parsed as m ^= m ^ a ^ (b + v); the earlier m cancels, leaving m equal to a ^ (b + v).
      m ^= m ^ a ^ b + v;
      int o1 = h - (h >>> (h & 0x1f));
      int o2;
      if (b + a <= o1) {
        o2 = o1 - ((v | o1) ^ o1 & 0xa3);
      } else {
        o2 = o1 ^ o1 >>> (m & 0x1f);
      }
      h = o2 - (m * o2 ^ (a ^ b));
      if ((Integer.rotateLeft(h, 3) - b ^ m) == key) {
        i = idx;
      }
    }
    return i;
  }

  /**
   * Seven-bin version of the ordered bucketing. Values are taken from last to first and stored as
   * v ^ b, and bins appear in the order first used.
   */
  public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8660909;
    int b = reverseBytes ^ 0x8427ad;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    // Insertion order of the LinkedHashMap decides the key order, so bin 5 can come before bin 0.
    Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
    for (; i < n; i++) {
      int v = values[n - 1 - i];
      h -= a - b;
      int k = 1;
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        // The loop runs once with next equal to 0, so the first branch fires only when (b + a) *
        // 453 wraps to zero.
        if ((b + a) * 453 == next) {
          b -= (a | a) ^ a & 0x181;
        } else {
          b = (Integer.lowestOneBit(h) ^ h) - b * this.seed;
        }
        k = next;
      }
      int o6 = b + (Integer.rotateRight(b, a & 0x1f) + (Integer.highestOneBit(h) ^ h));
      int base = this.seed;
      b = o6 - ((o6 | o6) ^ o6 & 0x398 ^ (a ^ base))
          ^ Integer.rotateRight(h, base & 0x1f) - Integer.rotateRight(h, this.seed & 0x1f);
      int bin = ((Integer.rotateLeft(h, 25) - b ^ a) & 0x7fffffff) % 7;
      List<Integer> list = bins.get(bin);
      if (list == null) {
        list = new ArrayList<>();
        bins.put(bin, list);
      }
      list.add(Integer.valueOf(v ^ b));
    }
    return bins;
  }

  /**
   * Copies each entry into a new map whose key is prefix + key + the hex of a mix of all keys seen
   * so far, with the value kept as text. With prefix "p" and key "id", the new key is "pid"
   * followed by 1 to 8 lowercase hex digits. A null map returns an empty map.
   */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8661227;
    int b = reverseBytes ^ 0x8428eb;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null". Only the key's hashCode enters the mix;
      // values never do.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      a *= this.seed;
      int o2 = b - (h << (a & 0x1f) ^ ((h | b) ^ h & 0x19d));
      h += (Integer.highestOneBit(a) ^ o2) - (o2 << (kh & 0x1f));
      int k2 = 1;
      while (true) {
        int next = k2 - 1;
        if (k2 <= 0) {
          break;
        }
        a += a << (h & 0x1f) ^ o2 >> (this.seed & 0x1f);
        o2 = o2 + next - (a >>> (next & 0x1f));
        k2 = next;
      }
      b = o2 - ((a + o2) * 793 + (o2 ^ a));
      // The LinkedHashMap keeps the source's iteration order. If two rewritten keys coincide, the
      // later put replaces the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) ^ a ^ b),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Generates a list of packed longs whose length is n clamped to 0 to 64. A negative n gives an
   * empty list, and 100 gives 64 entries. The state starts from seed ^ n, so different n give
   * different sequences, not just different lengths.
   */
  public List<Long> generateLongs(int n) {
    int m = seed ^ n;
    int reverse = Integer.reverse(m);
    int h = 8661352;
    int b = reverse ^ 0x842968;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      // Four rounds per element that mix the index i into h, so equal states at different
      // positions still diverge.
      for (int k = 0; k < 4; k++) {
        h = (h ^ (b + i) * 475) - (Integer.reverse(b) ^ b ^ (b + m) * 445);
      }
      h ^= m - b + (h ^ m);
      m += h >> (h & 0x1f) ^ h - h;
      int sq = b * b;
      b = sq + (sq - m + (sq - sq));
      // Same packing as hashMatrix: the high half gets the mixed term, the low half the unsigned
      // bits of h.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 4) + b ^ m) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Splits the capped prefix read from last to first, closing a token whenever bit 0 of the mixed
   * value is zero. The tokens join to the reversed prefix.
   */
  public String[] tokenize(String s) {
    int bitCount = Integer.bitCount(this.seed);
    int h = 8660830;
    int b = bitCount ^ 0x84275e;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      // o3 starts at zero for every character, so the state carried between characters is h and b.
      int o3 = h - h;
      int rotated = Integer.rotateLeft(h, this.seed & 0x1f);
      int a = this.seed;
      int o4 = b - (o3 + a);
      b = o4 + ((rotated | o4) ^ rotated & 0x1b0);
      h = rotated + (rotated + o3 + (o3 + a));
      int mod = h + b & 3;
      if (mod != 0) {
        if (mod != 1) {
          if (mod != 2) {
            if (mod != 3) {
              b = (b + b) * 511 + (b ^ a);
            } else {
              b ^= o3 * h - (b + c);
            }
          } else {
            h -= h + c;
          }
        } else {
          h ^= h + h;
        }
      } else {
        o3 ^= (Integer.highestOneBit(o3) ^ b) - (this.seed + h);
      }
      for (int u = 0; u < 2; u++) {
        h += o3 * b;
      }
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 12) - b ^ o3) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Starts from key XOR seed and runs one round per character of the capped string. It returns the
   * fold of h, m and b. Each round rotates h by its own low five bits and rebuilds b and m from
   * that rotation.
   */
  public int hashStringAlt(String s, int key) {
    int m = key ^ seed;
    int reverse = Integer.reverse(m);
    int h = 8661246;
    int b = reverse ^ 0x8428fe;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      s.charAt(i);
      int shift = h & 0x1f;
      int o1 = Integer.rotateRight(h, shift) + m * b;
      b = o1 & 0x257 ^ (o1 | b);
      int o2 = o1 + h ^ o1;
      m = o2 ^ (Integer.highestOneBit(b) ^ o2) - (h ^ Integer.reverse(h));
      h = Integer.rotateRight(b, shift);
    }
    return Integer.rotateLeft(h, 8) ^ m ^ b;
  }

  /**
   * Encodes the capped string back to front, so output character i corresponds to input character
   * limit - 1 - i. Each output is printable ASCII from space to underscore.
   */
  public String scrambleText(String s) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int h = 8661699;
    int b = reverse ^ 0x842ac3;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      for (int k = 0; k < 3; k++) {
        h ^= ((b | a) ^ b & 0x242) - (b >> (h & 0x1f));
      }
      int o4 = this.seed;
      int o5 = b | a;
      h = h - (h * o4 - (b & 0x39d ^ o5)) + (a ^ o4 ^ a + a);
      // Compares the character code with a masked form of a. Higher codes update b, and lower ones
      // update a.
      if (((a | a) ^ a & 0x399) <= c) {
        b = h + o4 ^ (o4 + a) * 879;
      } else {
        a = a & 0xbc ^ o5 ^ (h + c) * 973;
      }
      int o9 = b ^ a;
      b = o9 ^ o9 - c;
      sb.append((char) (((Integer.rotateLeft(h, 6) - b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Another back-to-front printable encoding. The character's low five bits set the rotation used
   * in both the comparison and the update of b.
   */
  public String encodeTextTwo(String s) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8661422;
    int b = reverseBytes ^ 0x8429ae;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int o1 = b * a ^ h;
      b = (a >>> (o1 & 0x1f)) + (a - c);
      int rot = c & 0x1f;
      if (Integer.rotateRight(a, rot) >= o1) {
        b = b ^ Integer.rotateLeft(b, rot) ^ (this.seed + o1) * 19;
      } else {
        int base = this.seed;
        o1 = Integer.rotateRight(b, base & 0x1f) ^ b * base;
      }
      h = o1 * a + (b + b);
      sb.append((char) (((Integer.rotateLeft(h, 27) - b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scrambles up to 32 bytes from key XOR seed. When (h + v) * 151 falls below 21, b is rebuilt
   * from the reversed byte; otherwise b carries over.
   */
  public byte[] mixBytesAlt(byte[] src, int key) {
    int a = key ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8661206;
    int b = reverseBytes ^ 0x8428d6;
    int i = 0;
    int n;
    if (src == null) {
      n = 0;
    } else {
      n = Math.min(src.length, 32);
    }
    byte[] out = new byte[n];
    for (; i < n; i++) {
      byte v = src[i];
      int o1 = a ^ (h ^ h) - (b + a);
      if ((h + v) * 151 >= 21) {
        Integer.reverseBytes(o1);
        Integer.reverseBytes(seed);
      } else {
        b = Integer.reverse(v) ^ o1;
      }
      h = o1 + b + (o1 >>> (o1 & 0x1f));
      a = o1 - (v + h);
      out[i] = (byte) (Integer.rotateLeft(h, 5) ^ a ^ b);
    }
    return out;
  }

  /**
   * Hashes up to 32 longs taken from last to first, folding each to an int first. Three state
   * words carry across elements, and the result packs two of them into a long.
   */
  public long hashLongsAlt(long[] src) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8661279;
    int b = reverseBytes ^ 0x84291f;
    int i = 0;
    int n;
    if (src == null) {
      n = 0;
    } else {
      n = Math.min(src.length, 32);
    }
    for (; i < n; i++) {
      long raw = src[n - 1 - i];
      // Folds the high word into the low one: 0x0000000100000002 gives 1 ^ 2 = 3.
      int d = (int) (raw ^ raw >>> 32);
      int base = this.seed;
      h = (b >>> (base & 0x1f)) - (b + a) * 375 ^ a >> (base & 0x1f);
      int o1 = b + ((Integer.highestOneBit(base) ^ b) + ((a | h) ^ a & 0x43));
      int o2 = o1 + h;
      // o2 * 111 & 3 is 0 to 3 and picks how o1 or h is adjusted.
      int mod = o2 * 111 & 3;
      int o3;
      if (mod != 0) {
        if (mod == 1) {
          h = (this.seed ^ h) + o2 * 929 ^ h;
        } else if (mod == 2) {
          o1 += Integer.rotateLeft(o1, o1 & 0x1f);
        } else if (mod == 3) {
          o1 ^= (Integer.reverseBytes(o1) ^ a) - Integer.rotateRight(a, a & 0x1f);
        } else {
          o3 = Integer.lowestOneBit(d) ^ h;
          o1 -= o3;
        }
      } else {
        o3 = Integer.rotateRight(a, this.seed & 0x1f);
        o1 -= o3;
      }
      b = o1 ^ (Integer.rotateRight(h, h & 0x1f) ^ o1 - a);
    }
    return (long) (Integer.rotateLeft(h, 6) + b ^ a) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Hashes the capped string forward from key XOR seed. Each character sets a rotation of a and
   * feeds the term o5 that rebuilds b.
   */
  public int hashStringSeed(String s, int key) {
    int a = key ^ seed;
    int b = Integer.bitCount(a) ^ 0x8429e2;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      int[] terms = new int[2];
      char c = s.charAt(i);
      int t3 = a + 17322948;
      a = t3 ^ Integer.rotateRight(t3, c & 0x1f) - (t3 >>> (t3 & 0x1f));
      terms[0] = Integer.lowestOneBit(8661474) ^ a;
      terms[1] = 2165368;
      for (int k = 0; k < 2; k++) {
        b += (terms[k] + 8661474) * 441;
      }
      int o3 = b - (a + b + Integer.rotateRight(b, 2));
      // Three checks per character. Whenever o3 shifted by its own low bits exceeds a, o3 is reset
      // from j, so the reset differs per round.
      for (int j = 0; j < 3; j++) {
        if (o3 >>> (o3 & 0x1f) <= a) {
          a += (0x8429e2 ^ o3) + (seed + o3) * 493;
        } else {
          o3 = (0x8429e2 | j) ^ 0x120;
        }
      }
      int o5 = o3 + ((o3 ^ o3) + (c + o3));
      b = o5 ^ Integer.rotateLeft(o5, a & 0x1f) + (o5 << 2);
    }
    return Integer.rotateLeft(8661474, 16) ^ a ^ b;
  }

  /**
   * Third index search over the first 32 values. It returns the last position whose derived int
   * equals key, or -1.
   */
  public int findHashIndex(int[] values, int key) {
    int a = seed ^ key;
    int bitCount = Integer.bitCount(a);
    int h = 8660915;
    int b = bitCount ^ 0x8427b3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int i = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      h = (a + h) * 73 + (h ^ Integer.reverseBytes(seed));
      int k = 2;
      // Two passes, with next equal to 1 and then 0. h is set to a ^ seed only when a ^ next is
      // 18, otherwise b squared is subtracted.
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        if ((a ^ next) != 18) {
          h -= b * b;
        } else {
          h = a ^ seed;
        }
        k = next;
      }
      int o2 = a ^ (h ^ a);
      a = Integer.rotateRight(o2, b & 0x1f) ^ (b ^ o2);
      b ^= a * b ^ seed + h;
      if ((Integer.rotateLeft(h, 31) - b ^ a) == key) {
        i = idx;
      }
    }
    return i;
  }

  /**
   * Returns running totals: out[i] is the sum of the packed longs for elements 0 to i. An input
   * whose terms are 5 and 7 gives [5, 12]. The sum wraps silently on long overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 8660726;
    int b = bitCount ^ 0x8426f6;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (; i < n; i++) {
      int v = values[i];
      // Bit count of b XOR a, masked to 0 to 3, picks which of h or b changes first.
      int mod = (Integer.bitCount(b) ^ a) & 3;
      int t0;
      if (mod != 0) {
        if (mod != 1) {
          if (mod == 2) {
            b = (b + v) * 137 + (b - h);
          } else {
            t0 = a - h - (a ^ b);
            h ^= t0;
          }
        } else {
          t0 = b ^ h;
          h ^= t0;
        }
      } else {
        t0 = b >>> (h & 0x1f) ^ b >> (a & 0x1f);
        h ^= t0;
      }
      int o4 = b - (a + a) * 983;
      a ^= (Integer.reverse(h) ^ a) + Integer.rotateRight(o4, this.seed & 0x1f);
      // a - v can wrap, so the branch follows the wrapped difference, not the mathematical one.
      if (a - v >= 18) {
        int base = this.seed;
        h -= a - o4 ^ (o4 ^ base);
        o4 -= (a | h) ^ a & 0x1fc ^ (base + a) * 507;
      } else {
        a += ((o4 | a) ^ o4 & 0x26b) - (h + o4) * 275;
      }
      b = o4 + ((h ^ o4) - h * a);
      acc += (long) (Integer.rotateLeft(h, 23) - b ^ a) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Builds an 11-bin histogram from the first 64 characters read from last to first. When the
   * equality test fails, h resets to zero, so a is zero, the bin depends only on the fixed
   * constant, and the weight is 1.
   */
  public int[] reverseCharHistogram(String s) {
    int a = this.seed;
    int h = Integer.reverse(a) ^ 0x842a10;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int o1 = h ^ Integer.reverse(a);
      int o2 = o1 ^ o1 - c;
      int o3 = a ^ a - a + (8661520 + o2);
      if ((Integer.reverseBytes(o2) ^ o2) == o3) {
        h = o2 ^ Integer.rotateRight(8661520, this.seed & 0x1f) - (o3 + 8661520) * 145;
      } else {
        h = 0;
      }
      a = Integer.rotateRight(h, h & 0x1f);
      // Masking before % 11 keeps the index in 0 to 10, and the weight (h & 3) + 1 is 1 to 4.
      hist[((Integer.rotateLeft(8661520, 27) ^ a ^ h) & 0x7fffffff) % 11] += (h & 3) + 1;
    }
    return hist;
  }

  /**
   * Builds a 15-bin histogram from the first 64 characters in order. The weight (b & 3) + 1 varies
   * with b, so bin totals are weighted counts, not plain character counts.
   */
  public int[] charHistogramAlt(String s) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 8660866;
    int b = bitCount ^ 0x842782;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int k = 2;
      // Two rounds that fold h and b into a before the character is multiplied in.
      do {
        a = a ^ (Integer.reverseBytes(h) ^ h) ^ h * b - (h ^ b);
      } while (--k > 0);
      int o1 = c * a;
      int base = this.seed;
      b -= o1 + base;
      h = a - base ^ o1;
      hist[((Integer.rotateLeft(h, 7) + b ^ a) & 0x7fffffff) % 15] += (b & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes one int with the seed. A right shift by x's low five bits decides whether o2 and h are
   * reworked or o3 is replaced by a shifted h.
   */
  public int foldInt(int x) {
    int h = this.seed ^ x;
    int o1 = Integer.bitCount(h) ^ 0x842821;
    int o2 = o1 & 0x17b ^ (o1 | x) ^ (Integer.bitCount(h) ^ h);
    int a = this.seed;
    int o3 = 0x842821 ^ (8661025 + a) * 413;
    if (o2 >> (x & 0x1f) >= o2) {
      o2 -= o2 * o3;
      h -= o2 ^ a ^ ((o2 | o2) ^ o2 & 0x150);
    } else {
      o3 = h >>> (a & 0x1f);
    }
    return o3 + h ^ h ^ Integer.rotateLeft(o3, 24) + o2;
  }

  /**
   * Hashes x with a new HashMixer11 instance, then mixes that result with the seed. The comparison
   * with the hashed value picks how o2 and o3 are formed.
   */
  public int mixExternal(int x) {
    int mixed = new HashMixer11().hashInt(x);
    int h = seed ^ mixed;
    int o1 = Integer.rotateLeft(Integer.reverse(h) ^ 0x842819, seed & 0x1f) ^ seed + 8661017;
    for (int k = 0; k < 4; k++) {
      o1 = 8661017 - ((seed | 0x842819) ^ 0x10);
    }
    Integer.highestOneBit(h);
    int o2 = 0x842819 ^ o1;
    int o3;
    if ((Integer.reverse(o1) ^ 0x842819) >= mixed) {
      o2 -= 8661017 << (mixed & 0x1f) ^ o1 >> 25;
      o3 = o1 + o1 * o2;
    } else {
      int sq = o1 * o1;
      o3 = o1 ^ sq - sq;
    }
    return Integer.rotateLeft(8661017, 10) ^ o2 ^ o3;
  }

  /**
   * Hashes up to 32 longs taken from last to first. Each is folded to an int d that multiplies
   * into b and h, and the result is packed into a long.
   */
  public long hashLongs(long[] src) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8660759;
    int b = reverseBytes ^ 0x842717;
    int i = 0;
    int n;
    if (src == null) {
      n = 0;
    } else {
      n = Math.min(src.length, 32);
    }
    for (; i < n; i++) {
      long raw = src[n - 1 - i];
      int d = (int) (raw ^ raw >>> 32);
      int o1 = h - (b * a ^ Integer.rotateLeft(b, this.seed & 0x1f));
      int k = 1;
      // Runs once with next equal to 0, so b * next adds nothing, and a only gains its own
      // rotation.
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        b -= o1 * d + (o1 + o1) * 753;
        a += b * next ^ Integer.rotateRight(a, a & 0x1f);
        k = next;
      }
      h = o1 * d;
      a = a + o1 - (b - b) - (b - h - (h + b) * 677);
    }
    return (long) (Integer.rotateLeft(h, 9) - b ^ a) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Scrambles the first 32 values with carried state, then sorts the scrambled ints with the same
   * stable insertion sort as sortInts.
   */
  public int[] sortScrambledInts(int[] values, boolean descending) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 8660938;
    int b = bitCount ^ 0x8427ca;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // The rotation of b by its own low bits, masked to 0 to 3, selects which of a or b changes
      // before the shared rounds.
      int mod = Integer.rotateRight(b, b & 0x1f) & 3;
      if (mod != 0) {
        int t;
        if (mod != 1) {
          if (mod != 2) {
            if (mod != 3) {
              a -= (h + v) * 375;
            } else {
              b ^= Integer.rotateLeft(a, a & 0x1f);
            }
          } else {
            t = h + b ^ Integer.rotateRight(b, h & 0x1f);
            b -= t;
          }
        } else {
          t = this.seed ^ b;
          b -= t;
        }
      } else {
        a += (a + a) * 291;
      }
      a ^= Integer.reverse(a) ^ a ^ h - h;
      int o1 = h ^ b * v - (b + b) * 921;
      int k = 4;
      // Four rounds that pull o1, b and the seed's bit count into a.
      do {
        int o2 = a - (Integer.bitCount(this.seed) ^ o1 ^ o1 * b);
        a = o2 + Integer.rotateLeft(o1, o2 & 0x1f);
      } while (--k > 0);
      h = (o1 ^ ((b | v) ^ b & 0x2bf)) - a;
      out[idx] = Integer.rotateLeft(h, 30) + b ^ a;
    }
    // Same insertion sort as sortInts; descending reverses the strict comparison, so ties keep
    // their order.
    int i = 1;
    while (i < n) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shouldShift = descending ? out[j] < key : out[j] > key;
        if (!shouldShift) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i++;
    }
    return out;
  }

  /**
   * Rewrites map keys like hashMapEntries but with a different mixing path. Each new key is prefix
   * + key + hex mix, values become text, and null keys and values become "null". A null map
   * returns an empty map.
   */
  public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 8661592;
    int b = bitCount ^ 0x842a58;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int o1;
      // Compares the key's hashCode with a - b to choose how o1 starts, so keys with different
      // hash codes follow different paths.
      if (a - b <= kh) {
        h -= b >>> (a & 0x1f);
        o1 = a + a * a;
      } else {
        o1 = a - (h ^ kh);
      }
      int o2 = o1 << (h & 0x1f);
      int k2 = 3;
      while (true) {
        int next = k2 - 1;
        if (k2 <= 0) {
          break;
        }
        if (o2 * o1 < o1) {
          h -= (h + o1) * 817 ^ o2 - o2;
        } else {
          o1 ^= (h + o1) * 473;
        }
        k2 = next;
      }
      b = o2 - (kh * h ^ (o2 ^ o2));
      a = o1 - (b << (o1 & 0x1f) ^ (o1 ^ b));
      // A rewritten key that repeats an earlier one replaces that entry, leaving the map smaller
      // than the source.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 21) - b ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scrambles the first 32 values with carried state and then sorts them. The caller gets ordered
   * hashes, not the input numbers.
   */
  public int[] sortHashedInts(int[] values, boolean descending) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 8661506;
    int b = reverseBytes ^ 0x842a02;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      h ^= a - a;
      int o1 = b + h * b;
      Integer.reverse(h);
      // h -= h - a leaves h equal to a, so h enters the later steps as a copy of a.
      for (int k = 0; k < 3; k++) {
        h -= h - a;
      }
      int k2 = 2;
      do {
        if ((a ^ h) >= h) {
          o1 = a * a;
        } else {
          a -= (a + k2) * 35;
        }
      } while (--k2 > 0);
      b = o1 - (a - a - (Integer.highestOneBit(this.seed) ^ a));
      a ^= h >> (h & 0x1f) ^ a * b;
      out[idx] = Integer.rotateLeft(h, 19) - b ^ a;
    }
    // Stable insertion sort, identical to the one in sortInts.
    int i = 1;
    while (i < n) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shouldShift = descending ? out[j] < key : out[j] > key;
        if (!shouldShift) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i++;
    }
    return out;
  }

  /**
   * Eight-bin ordered bucketing. Values are taken from last to first and stored as v ^ b, and keys
   * appear in first-use order.
   */
  public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int h = 8660781;
    int b = bitCount ^ 0x84272d;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
    for (; i < n; i++) {
      int v = values[n - 1 - i];
      int o1 = h - ((h | h) ^ h & 0x98);
      int shift = v & 0x1f;
      Integer.rotateRight(a, shift);
      int bShift = b & 0x1f;
      Integer.rotateLeft(b, bShift);
      a = (o1 + b) * 493 ^ Integer.rotateRight(o1, shift);
      int k = 3;
      do {
        a += Integer.rotateLeft(a, bShift);
      } while (--k > 0);
      h = (a + a) * 101 ^ (b + b) * 911;
      // The mask keeps the remainder in 0 to 7 for negative mixed values.
      int bin = ((Integer.rotateLeft(h, 22) - b ^ a) & 0x7fffffff) % 8;
      List<Integer> list = bins.get(bin);
      if (list == null) {
        list = new ArrayList<>();
        bins.put(bin, list);
      }
      list.add(Integer.valueOf(v ^ b));
    }
    return bins;
  }

  /**
   * Encodes the capped string forward into printable ASCII. Each character enters through the a
   * and h updates, and o2 folds o1 with its bit reversal before the output character is formed.
   */
  public String encodeTextAlt(String s) {
    int a = this.seed;
    Integer.reverseBytes(a);
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 8660712;
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      a -= (this.seed | h) ^ h & 0x284 ^ Integer.rotateRight(a, a & 0x1f);
      int o1 = ((this.seed | h) ^ h & 0x5b) - (h - h);
      int mod = a - a & 3;
      if (mod != 0) {
        if (mod != 1) {
          if (mod != 2) {
            h ^= h ^ a;
          } else {
            h += (o1 >>> (a & 0x1f)) - (a >>> (c & 0x1f));
          }
        } else {
          a += (c | a) ^ a & 0x1b8 ^ h * a;
        }
      } else {
        o1 += Integer.rotateRight(h, h & 0x1f) ^ Integer.rotateLeft(a, this.seed & 0x1f);
      }
      int o2 = o1 + (Integer.reverse(o1) ^ o1);
      // & 0x3f plus 32 gives code points 32 to 95, one per input character.
      sb.append((char) (((Integer.rotateLeft(h, 23) - o2 ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
