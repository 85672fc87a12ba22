/*
 * Provides a family of deterministic integer-mixing routines that turn strings, byte and int
 * arrays, matrices, maps and single ints into scrambled bytes, characters, buckets, split pieces,
 * packed longs or derived keys. Every method starts its working registers fresh from the public
 * seed and fixed constants, walks a size-capped view of its input, and folds each element into
 * those registers before emitting a result. No method writes seed or any other field. Results
 * therefore depend only on the arguments and the current seed, except mixSingle, which also goes
 * through HashMixer5. Calls need no particular order.
 */
package app.hash54;

import app.hash78.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing helpers keyed by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class Digester {
  /**
   * Every method reads this value at its start and never writes it, so assigning a new seed
   * changes the output of each later call; callers that compare results across runs must use the
   * same seed.
   */
  public int seed = 38011;
  public final long baseKey;

  public Digester() {
    baseKey = 416213578L;
  }

  /**
   * Counts tokens under derived keys: each token's trimmed text plus a one- or two-digit hex
   * suffix. The running state carries from one token to the next, so two equal tokens can land
   * under different keys and be counted separately.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214260;
    int g = rev ^ 0x18ceecf4;
    // Only the first 32 tokens are read; a null array behaves like an empty one and yields an
    // empty map.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String t = tokens[idx];
      int th = t == null ? 0 : t.hashCode();
      int round = 4;
      do {
        if (Integer.rotateRight(g, h & 0x1f) == 8) {
          g += g * g + (h + g) * 237;
        } else {
          h ^= g - round;
        }
      } while (--round > 0);
      int u = g - (st * st ^ (Integer.lowestOneBit(h) ^ g));
      g = Integer.rotateLeft(u ^ st * u, th & 0x1f) ^ Integer.rotateRight(h, h & 0x1f);
      // The suffix is masked to 0..31, so toHexString yields "0" to "1f". For example, a token " a
      // " whose masked value is 26 becomes key "a1a". A null token contributes only its suffix.
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) ^ st ^ g) & 0x1f);
      // LinkedHashMap keeps keys in first-seen order; a repeated key increments its existing count
      // instead of adding an entry.
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Produces one output byte per input byte, up to 32. Each byte depends on the registers g, h and
   * k, which every earlier byte has changed, so the same byte value at two positions usually
   * encodes differently.
   */
  public byte[] encodeBytes(byte[] data, int salt) {
    int g = salt ^ this.seed;
    int bits = Integer.bitCount(g);
    int h = 416213685;
    int k = bits ^ 0x18ceeab5;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte v = data[idx];
      g -= h ^ h ^ k + k;
      int base = this.seed;
      int t = (h + base) * 9 - (h & 0x2c5 ^ (h | base));
      h = t - (t - k);
      k -= h << (base & 0x1f);
      // The multiply binds tighter than the mask, so sel is the low two bits of (h + v) * 227,
      // always 0..3, and it picks one of three register updates.
      int sel = (h + v) * 227 & 3;
      if (sel != 0) {
        if (sel != 1) {
          h -= (h + k) * 715;
        } else {
          g += (g ^ base) + (k + base) * 839;
        }
      } else {
        g = g + v ^ h + k;
      }
      int[] parts = {k - h, v + k, h ^ g, base + g};
      for (int j = 0; j < 4; j++) {
        // Each pass replaces g. The earlier g only feeds the shift amount, parsed as (k >> (g &
        // 31)) ^ (parts[j] + h).
        g = k >> (g & 0x1f) ^ parts[j] + h;
      }
      // The cast keeps the low 8 bits of the mixed int, so out[idx] can be any signed byte value.
      out[idx] = (byte) (Integer.rotateLeft(h, 8) + k ^ g);
    }
    return out;
  }

  /**
   * Mixes one int with the seed through a branch that depends on overflowing arithmetic, then
   * folds the intermediate words into one int with a rotate.
   */
  public int finalizeInt(int v) {
    int g = Integer.bitCount(this.seed ^ v) ^ 0x18ceec19;
    Integer.rotateRight(g, g & 0x1f);
    int t = (0x18ceec19 | v) ^ 0x10;
    int u = t + ((t | g) ^ t & 0xe2);
    int w = 0x18ceec19 ^ u * u;
    int r;
    // g * w wraps modulo 2^32, so this test holds when the wrapped product falls below g, not when
    // the true product does.
    if (g * w < g) {
      u = Integer.bitCount(this.seed) ^ g;
      r = w + u;
    } else {
      r = w >> (w & 0x1f);
    }
    int x = u + r;
    int y = g - ((v ^ x) - (this.seed + w));
    return Integer.rotateLeft(w, 15) ^ x ^ y;
  }

  /**
   * Returns running sums: out[i] is the sum, wrapping on overflow, of the packed longs produced
   * for elements 0..i, so each later entry depends on all earlier ones.
   */
  public long[] expandToLongs(int[] xs) {
    int st = this.seed;
    int h = Integer.reverseBytes(st) ^ 0x18ceec59;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = xs[idx];
      int t = st ^ (Integer.reverseBytes(416214105) ^ st) + (416214105 << (v & 0x1f));
      Integer.highestOneBit(t);
      for (int r = 0; r < 2; r++) {
        t -= (0x18ceec59 | t) ^ 8 ^ Integer.rotateRight(h, h & 0x1f);
      }
      h += Integer.rotateLeft(416214105, this.seed & 0x1f) ^ t - v;
      st = t + v * t;
      // The shift binds tighter than XOR and the mask tighter still, so the high 32 bits of each
      // addend come from the mixed int and the low 32 bits are always the same constant. Carries
      // from the low words can still spill into the high word of acc.
      acc += (long) (Integer.rotateLeft(416214105, 21) - h ^ st) << 32 ^ 416214105 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Copies the map, rewriting each key as tag + key + a hex digest that depends on the key's hash
   * and on every earlier entry; values are copied through String.valueOf.
   */
  public Map<String, String> annotateKeys(Map<String, String> in, String tag) {
    int st = this.seed;
    int rev = Integer.reverse(st);
    int h = 416214052;
    int g = rev ^ 0x18ceec24;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map, and a null tag is treated as empty.
    if (in == null) {return out;}
    if (tag == null) {tag = "";}
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key and the text "null" hash the
      // same way.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = st ^ st + kh;
      int base = this.seed;
      int u = t & 0x248 ^ (t | base) ^ g;
      g = kh * u ^ (((h | u) ^ h & 0x30a) + (h - kh) ^ h) - u;
      int rot = Integer.rotateRight(g, base & 0x1f);
      h = Integer.lowestOneBit(g) ^ rot;
      for (int r = 0; r < 3; r++) {
        g += g * h;
      }
      st = (h + g) * 507;
      // If two rewritten keys coincide, put keeps the later value in the earlier key's slot.
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(h, 9) + g ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps a string to printable characters, one per input character for up to 64 characters. The
   * output char is computed only from the evolving state, so its length equals min(length, 64).
   */
  public String hashToAscii(String s) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214093;
    int g = rev ^ 0x18ceec4d;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      s.charAt(idx);
      h -= this.seed ^ g;
      int rounds = 3;
      int r = 3;
      do {
        if (g - h < st) {
          g += st * st;
        } else {
          h = st - st;
        }
      } while (--r > 0);
      while (rounds-- > 0) {
        st += Integer.rotateRight(g, h & 0x1f);
        g += h ^ rounds;
      }
      st += st ^ g;
      g ^= st >>> (this.seed & 0x1f);
      // Masking with 0x3f gives 0..63, and adding 32 places every output char in the range space
      // (32) through underscore (95).
      out.append((char) (((Integer.rotateLeft(h, 9) ^ st ^ g) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes x and y into u, w and k, then XORs the greatest common divisor of two positive numbers
   * derived from x, y and those registers with a final mix.
   */
  public long combinePair(int x, int y) {
    int t = x ^ y ^ this.seed;
    int k = Integer.bitCount(t) ^ 0x18ceedd2;
    int u = t - (416214482 - Integer.rotateLeft(416214482, x & 0x1f) + t) * 657;
    int w = this.seed + k;
    // Masking with 3 keeps sel in 0..3, so one of the four branches below runs.
    int sel = (Integer.bitCount(u) ^ k) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            k ^= (u + w) * 339 + Integer.rotateLeft(k, u & 0x1f);
          } else {
            k = w + u;
          }
        } else {
          u ^= k - w;
        }
      } else {
        u += (k | w) ^ k & 0x1fa;
      }
    } else {
      w *= this.seed;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
    // 0..255 and 1 makes p and q at least 1, so the loop starts with a nonzero q.
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm
    long rem;
    while (q != 0) {rem = p % q; p = q; q = rem;}
    // Example: x=5, y=9 with u&0xff=0 and w&0xff=2 gives p=6, q=12. The loop runs 6%12=6 then
    // 12%6=0, leaving p=6, which is XORed with the register mix.
    return p ^ (u ^ Integer.rotateLeft(w, 13) - k);
  }

  /**
   * Spreads weight over 12 buckets: each of the first 64 characters adds 1 to 4 to one bucket. The
   * totals therefore lie between n and 4n.
   */
  public int[] bucketCounts12(String s) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214346;
    int g = rev ^ 0x18ceed4a;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    int[] b = new int[12];
    for (int idx = 0; idx < n; idx++) {
      s.charAt(n - 1 - idx);
      int t = h - ((st ^ st) + (g + g));
      int u = g + ((g | st) ^ g & 0x2ca ^ (t ^ g));
      if (Integer.rotateRight(t, t & 0x1f) < u) {
        int rot = Integer.rotateLeft(st, this.seed & 0x1f);
        int base = this.seed;
        int w = t + (rot - u * base);
        t = w + (st >> (base & 0x1f) ^ (u ^ w));
      } else {
        st -= Integer.rotateLeft(st, this.seed & 0x1f);
      }
      h = t + (t + t + (this.seed ^ t));
      g = u ^ u << (h & 0x1f);
      for (int r = 0; r < 2; r++) {
        g -= (st << (g & 0x1f)) + g * st;
        st ^= this.seed * g - (h + st) * 301;
      }
      // Java's % can return a negative value, so the sign bit is cleared first. For example, -7
      // becomes 2147483641, and 2147483641 % 12 = 1.
      b[((Integer.rotateLeft(h, 10) + g ^ st) & 0x7fffffff) % 12] += (g & 3) + 1;
    }
    return b;
  }

  /**
   * Like encodeBytes, but the input byte also sets rotate amounts, and a rotated g chooses among
   * four updates for the next state.
   */
  public byte[] encodeShift(byte[] data, int salt) {
    int g = salt ^ this.seed;
    int rev = Integer.reverseBytes(g);
    int h = 416214166;
    int k = rev ^ 0x18ceec96;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte v = data[idx];
      g ^= (g | v) ^ g & 0x108 ^ k * h;
      // v is a signed byte, but masking with 0x1f still gives 0..31, so negative bytes are legal
      // shift amounts.
      int sh = v & 0x1f;
      int t = h - (Integer.rotateLeft(h, sh) ^ h + k);
      h = t - (t + t) * 285;
      // Rotating by sh and masking with 3 yields sel in 0..3, and each value picks a different
      // register update.
      int sel = Integer.rotateRight(g, sh) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            k = (g | g) ^ g & 0x3b6;
          } else {
            g += v + k;
          }
        } else {
          h ^= g + k + (v + h) * 159;
        }
      } else {
        k = (Integer.bitCount(k) ^ g) + ((k | h) ^ h & 0x6a);
      }
      out[idx] = (byte) (Integer.rotateLeft(h, 4) - k ^ g);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows by 16 columns into one long. Null rows are skipped and ragged rows use
   * their own length. The state runs across row boundaries, so moving a value between rows changes
   * the result.
   */
  public long hashMatrix(int[][] m) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214365;
    int g = rev ^ 0x18ceed5d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][c];
          int round = 3;
          while (round-- > 0) {
            g -= st << (v & 0x1f);
            h ^= g << (round & 0x1f);
          }
          int t = g + (h + g ^ (Integer.reverse(g) ^ st));
          st += ((h | h) ^ h & 0x21f) + Integer.rotateLeft(t, this.seed & 0x1f);
          h = st - h + Integer.rotateRight(t, h & 0x1f);
          g = t ^ Integer.rotateLeft(t, v & 0x1f);
        }
      }
    }
    // The high 32 bits hold rotateLeft(h, 8) ^ st ^ g and the low 32 bits hold h as unsigned. For
    // example, a high word of 1 and h = -1 give 0x00000001FFFFFFFFL.
    return (long) (Integer.rotateLeft(h, 8) ^ st ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into pieces, reading from the last character back. Each piece
   * therefore holds characters in reverse order, and the pieces run from the end of the input
   * toward its start.
   */
  public String[] splitByMark(String s) {
    int st = this.seed;
    int h = Integer.bitCount(st) ^ 0x18ceec62;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      // Example: "abc" is visited as c, b, a. A cut after the first character gives ["c", "ba"],
      // and joining the pieces always yields the reversed prefix.
      char c = s.charAt(n - 1 - idx);
      int t = h ^ ((h | h) ^ h & 0x7f);
      st += t ^ c;
      h = t - (t - t - (st ^ t));
      int round = 4;
      // The post-decrement runs the body with round equal to 3, 2, 1 and 0. On the last pass st *
      // 0 = 0 <= 4, so the first branch always runs at least once.
      while (round-- > 0) {
        if (st * round <= 4) {
          h ^= h * h - (0x18ceec62 ^ st);
        } else {
          h = 0x18ceec62 ^ st;
        }
      }
      cur.append(c);
      // A piece closes when bits 1 and 2 of the mix are both zero; the current character stays in
      // the closed piece.
      if (((Integer.rotateLeft(416214114, 8) ^ st ^ h) & 6) == 0) {out.add(cur.toString()); cur.setLength(0);}
    }
    // Leftover characters form a final piece, and an empty input yields an empty array rather than
    // one empty string.
    if (cur.length() > 0) {out.add(cur.toString());}
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs, visited from the last to the first, into one packed long whose high word
   * comes from the final st and h.
   */
  public long foldLongs(long[] values) {
    int st = this.seed;
    int h = Integer.reverseBytes(st) ^ 0x18ceea74;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long v = values[n - 1 - idx];
      int round = 3;
      do {
        int t = st ^ (0x18ceea74 ^ st);
        st = t - (416213620 << (t & 0x1f));
      } while (--round > 0);
      int u = h - (Integer.reverse(st) ^ h);
      int base = this.seed;
      h = (u + base) * 893;
      int w = st + (u ^ base) ^ h - 416213620;
      st = w - (w ^ w);
    }
    // The high word is rotateLeft(constant, 18) ^ st ^ h, and the low word is the constant masked
    // to 32 bits.
    return (long) (Integer.rotateLeft(416213620, 18) ^ st ^ h) << 32 ^ 416213620 & 0xffffffffL;
  }

  /**
   * Emits one byte per input byte, up to 32, from registers g and k, each advanced once per
   * position.
   */
  public byte[] encodeBytesAlt(byte[] data, int salt) {
    int g = salt ^ this.seed;
    int k = Integer.bitCount(g) ^ 0x18ceeb16;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte v = data[idx];
      int t = k + ((k | 0x18ceeb16) ^ k & 0x1d1 ^ k >>> 22);
      for (int r = 0; r < 4; r++) {
        // This test uses only seed and constants, so for a given seed all four rounds, and every
        // element, take the same branch.
        if ((this.seed + 416213782) * 817 != 416213782) {
          g -= (g + t) * 771;
        } else {
          g += (g | g) ^ g & 0x101;
        }
      }
      int u = (t + t) * 555 + (g - this.seed);
      k = u ^ (Integer.reverseBytes(416213782) ^ u);
      out[idx] = (byte) (Integer.rotateLeft(416213782, 30) - k ^ g);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from the end, into reversed pieces in the same way as
   * splitByMark, with its own state update and cut rule.
   */
  public String[] splitWords(String s) {
    int st = this.seed;
    int rev = Integer.reverse(st);
    int h = 416213589;
    int g = rev ^ 0x18ceea55;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(n - 1 - idx);
      int t = g ^ (Integer.highestOneBit(c) ^ g) - g * c;
      g = t - t;
      // An arithmetic shift by seed & 31 keeps h's sign. Repeated shifts can drive h toward 0 or
      // -1.
      h >>= this.seed & 0x1f;
      for (int r = 0; r < 3; r++) {
        if ((Integer.bitCount(st) ^ g) <= 27) {
          g = h - st;
        } else {
          h -= st * st - (st + r) * 677;
        }
      }
      st ^= Integer.rotateRight(g, this.seed & 0x1f) ^ this.seed * g;
      cur.append(c);
      // A cut happens when bits 0 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(h, 31) ^ st ^ g) & 5) == 0) {out.add(cur.toString()); cur.setLength(0);}
    }
    if (cur.length() > 0) {out.add(cur.toString());}
    return out.toArray(new String[out.size()]);
  }

  /**
   * A keyed byte encoder whose branch compares a seed-derived value with k. It then runs a
   * two-round update of h before producing each output byte.
   */
  public byte[] encodeBytesConst(byte[] data, int salt) {
    int g = salt ^ this.seed;
    int rev = Integer.reverseBytes(g);
    int h = 416214201;
    int k = rev ^ 0x18ceecb9;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte v = data[idx];
      int t = (k ^ v) - (g << (v & 0x1f));
      int base = this.seed;
      int u = h - (((t | base) ^ t & 0x5f) - ((h | v) ^ h & 0x148));
      // The comparison is signed, so the branch taken depends on the sign bits of both sides and
      // not only on their size.
      if ((Integer.highestOneBit(base) ^ u) > k) {
        t += this.seed * k;
        h = Integer.rotateRight(k, k & 0x1f) + ((v | t) ^ t & 0x1e4) ^ u;
      } else {
        h = u - (k - k + ((this.seed | k) ^ k & 0x1dc));
      }
      int w = Integer.rotateLeft(t, h & 0x1f) ^ t;
      int round = 2;
      do {
        h = k - h + ((this.seed + k) * 235 ^ (k + w) * 333);
      } while (--round > 0);
      g = (w + Integer.rotateLeft(h, h & 0x1f)) * h - Integer.rotateRight(h, this.seed & 0x1f);
      out[idx] = (byte) (Integer.rotateLeft(h, 1) + k ^ g);
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to a printable character in 32..95. The input character
   * sets rotate amounts and feeds h, and the state carries forward to later characters.
   */
  public String encodeAscii(String s) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214227;
    int g = rev ^ 0x18ceecd3;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      int[] parts = new int[4];
      char c = s.charAt(idx);
      int sh = c & 0x1f;
      parts[0] = Integer.rotateLeft(st, sh);
      parts[1] = g >> (g & 0x1f);
      parts[2] = g - h;
      parts[3] = h ^ g;
      for (int j = 0; j < 4; j++) {
        g += parts[j] + st;
      }
      int t = Integer.rotateLeft(g, sh) + (h ^ st);
      h = (g + t) * 887 ^ c + t ^ t;
      g = g >> (this.seed & 0x1f) ^ (Integer.reverse(h) ^ st);
      if ((h + st) * 409 >= st) {
        h += (g + g) * 271 ^ ((h | st) ^ h & 0x2f0);
      } else {
        st -= Integer.rotateLeft(st, 0);
      }
      out.append((char) (((Integer.rotateLeft(h, 30) + g ^ st) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Like bucketCounts12 but with 7 buckets, reading characters from the end; the character only
   * enters through the shift amount c & 0x1f used to update g.
   */
  public int[] sliceBuckets(String s) {
    int rev = Integer.reverseBytes(this.seed);
    int h = 416214154;
    int g = rev ^ 0x18ceec8a;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    int[] b = new int[7];
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(n - 1 - idx);
      int round = 3;
      int t;
      do {
        g ^= Integer.reverseBytes(g);
        t = (h + round) * 523;
      } while (--round > 0);
      int sh = g & 0x1f;
      for (int r = 0; r < 3; r++) {
        h = (h + g) * 943 + (t ^ g);
      }
      int rot = Integer.rotateRight(g, sh);
      h ^= (rot + t) * 785;
      g = rot - (t << (c & 0x1f));
      // The masked index is in 0..6 and each step adds 1..4, so the seven totals sum to between n
      // and 4n.
      b[((Integer.rotateLeft(h, 15) ^ t ^ g) & 0x7fffffff) % 7] += (g & 3) + 1;
    }
    return b;
  }

  /**
   * Distributes the first 64 characters, read in order, over 8 buckets, using the reversed bits of
   * each character and a four-round seed-dependent adjustment of h or st.
   */
  public int[] bucketCounts8(String s) {
    int st = this.seed;
    int rev = Integer.reverse(st);
    int h = 416214351;
    int g = rev ^ 0x18ceed4f;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    int[] b = new int[8];
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(idx);
      int t = g ^ (Integer.reverse(c) ^ st);
      st += ((t | h) ^ t & 0xc3) - this.seed * h;
      int u = h - ((t | st) ^ t & 0x21d);
      if ((Integer.bitCount(c) ^ st) < t) {
        t += (Integer.lowestOneBit(t) ^ st) + ((u | u) ^ u & 0xd1);
        h = u + (((u | t) ^ u & 0x9f) - (u + t) * 513);
      } else {
        h = u - t * t;
      }
      g = t ^ ((h | st) ^ h & 0x2b1) - ((c | h) ^ h & 0x68);
      for (int r = 0; r < 4; r++) {
        if (g * st != st) {
          h ^= (this.seed | st) ^ st & 0x59;
        } else {
          st -= Integer.lowestOneBit(this.seed) ^ g;
        }
      }
      // Adds 1 to 4 to the bucket given by the masked mix mod 8; a 64-character input adds between
      // 64 and 256 in total.
      b[((Integer.rotateLeft(h, 12) - g ^ st) & 0x7fffffff) % 8] += (g & 3) + 1;
    }
    return b;
  }

  /**
   * Splits the first 64 characters in forward order, so pieces keep the original text order and
   * joining them restores the prefix. It returns the list itself instead of an array.
   */
  public List<String> splitWordsSlow(String s) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214015;
    int g = rev ^ 0x18ceebff;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      int[] parts = new int[3];
      char c = s.charAt(idx);
      parts[0] = (g | c) ^ g & 0x1ba;
      parts[1] = h + st;
      parts[2] = g ^ c;
      for (int j = 0; j < 3; j++) {
        int t = Integer.reverseBytes(st) ^ h;
        g = g >> (parts[j] & 0x1f) ^ t;
      }
      // Addition binds tighter than &, so sel is (seed + st) & 3, always 0..3.
      int sel = this.seed + st & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h ^= (h + h) * 505;
          } else {
            g ^= Integer.reverse(h) ^ st;
          }
        } else {
          st -= st + c + Integer.rotateLeft(h, h & 0x1f);
        }
      } else {
        h += Integer.rotateRight(g, g & 0x1f);
      }
      int u = (st | h) ^ st & 0x359;
      int base = this.seed;
      h = h ^ (u ^ h + base) ^ st + st;
      g = Integer.rotateRight(g + (g + c) * 571, base & 0x1f) + (st - this.seed);
      cur.append(c);
      // A piece ends when bit 1 of the mix is zero, which happens for roughly half of all mix
      // values.
      if (((Integer.rotateLeft(h, 12) - g ^ st) & 2) == 0) {out.add(cur.toString()); cur.setLength(0);}
    }
    if (cur.length() > 0) {out.add(cur.toString());}
    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, into one int, with salt and seed setting the
   * starting register g.
   */
  public int hashReversed(String s, int salt) {
    int g = salt ^ this.seed;
    int rev = Integer.reverse(g);
    int h = 416213762;
    int k = rev ^ 0x18ceeb02;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      // Reading backward means strings that share a suffix start from the same state, but the
      // first characters read still change the later state.
      char c = s.charAt(n - 1 - idx);
      int base = this.seed;
      k ^= ((k | k) ^ k & 0x34e) - (k + base) * 679;
      h += h ^ base;
      g ^= (Integer.lowestOneBit(c) ^ k) + (k + c);
      if ((h + c) * 699 >= c) {
        int t = h + (c * g ^ g >>> (h & 0x1f));
        h = t + ((this.seed + k) * 841 ^ ((k | t) ^ k & 0x2e7));
      } else {
        g ^= ((this.seed | g) ^ g & 0x13) + (h << (k & 0x1f));
      }
      for (int r = 0; r < 4; r++) {
        if (h << (k & 0x1f) != h) {
          g -= h + k;
        } else {
          k ^= h - this.seed;
        }
      }
    }
    // Parsed as (rotateLeft(h, 31) + k) ^ g, because addition binds tighter than XOR.
    return Integer.rotateLeft(h, 31) + k ^ g;
  }

  /**
   * Folds up to 32 longs, in order, into a packed long. Each value is first reduced to an int
   * combining its two halves.
   */
  public long reduceLongs(long[] values) {
    int st = this.seed;
    int bits = Integer.bitCount(st);
    int h = 416213685;
    int g = bits ^ 0x18ceeab5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long v = values[idx];
      // The unsigned shift is applied before XOR, and the cast keeps the low 32 bits. For example,
      // 0x0000000100000002L folds to 2 ^ 1 = 3.
      int folded = (int) (v ^ v >>> 32);
      int base = this.seed;
      int sh = folded & 0x1f;
      int t = st ^ (h + base) * 699 + (st >> sh);
      h += (h ^ g) + (h << sh);
      int gs = g & 0x1f;
      int u = t - (h >> gs);
      int w = u ^ (Integer.lowestOneBit(base) ^ g ^ ((u | base) ^ u & 0xf1));
      int z;
      // Signed comparison of a mix of g against the folded value chooses between a path that
      // rewrites h and w and one that squares w.
      if ((Integer.bitCount(g) ^ g) >= folded) {
        h -= ((g | folded) ^ g & 0x1d3) - (w - h);
        w = (h | g) ^ h & 0x313;
        z = Integer.bitCount(folded) ^ h;
      } else {
        z = w * w;
      }
      st = w - z;
      for (int r = 0; r < 3; r++) {
        h ^= Integer.rotateLeft(h, gs);
      }
      g = Integer.reverseBytes(folded) ^ st;
    }
    // High word: rotateLeft(h, 1) - g ^ st. Low word: h as unsigned.
    return (long) (Integer.rotateLeft(h, 1) - g ^ st) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Same shape as combinePair: a gcd of two positive values derived from x, y, w and z, XORed with
   * a final mix. Here z is set through a parts table.
   */
  public long combinePairAlt(int x, int y) {
    int t = x ^ y ^ this.seed;
    int k = Integer.reverse(t) ^ 0x18ceeb10;
    int u = 416213776 - (this.seed + 416213776 + t * k);
    int w = t + x;
    for (int r = 0; r < 4; r++) {
      int base = this.seed;
      if ((w ^ base) != u) {
        k -= (k | k) ^ k & 0xdd;
      } else {
        u = (base + w) * 163;
      }
    }
    int[] parts = new int[4];
    int z = (u ^ u >> (w & 0x1f)) + (w - w);
    parts[0] = Integer.rotateRight(z, this.seed & 0x1f);
    parts[1] = k << (this.seed & 0x1f);
    parts[2] = z - k;
    parts[3] = w - z;
    // Each pass sets z to parts[j], because z - (z - p) is p under wrapping arithmetic. After the
    // loop, z equals parts[3], which is w minus the z computed above.
    for (int j = 0; j < 4; j++) {
      z -= z - parts[j];
    }
    // Both operands are at least 1, so the gcd loop below ends with a positive p.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (z & 0xff) + 1L;
    // Euclid's algorithm
    long rem;
    while (q != 0) {rem = p % q; p = q; q = rem;}
    return p ^ (w ^ Integer.rotateLeft(z, 22) - k);
  }

  /**
   * Mixes one int with the seed through fixed constants, reversed bytes and rotations, producing a
   * new int.
   */
  public int scrambleInt(int v) {
    int g = this.seed ^ v;
    Integer.reverseBytes(g);
    int t = 416213968 - v;
    int k = 416213968 + ((g ^ t) + (g + t) * 5);
    int u = g ^ (k + g) * 637;
    for (int r = 0; r < 3; r++) {
      k = (Integer.reverseBytes(t) ^ u ^ u - u) - (t >>> (u & 0x1f));
    }
    int w = t ^ k * k;
    Integer.highestOneBit(k);
    for (int r = 0; r < 2; r++) {
      w = Integer.rotateRight(w, u & 0x1f);
    }
    return w ^ (u ^ Integer.rotateLeft(k, 20));
  }

  /**
   * Returns the last index i among the first 32 whose mixed value equals target, or -1 if none
   * matches. The state advances even after a match, so later matches replace earlier ones.
   */
  public int countMatches(int[] xs, int target) {
    int g = this.seed ^ target;
    int rev = Integer.reverse(g);
    int h = 416213629;
    int k = rev ^ 0x18ceea7d;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      g = (xs[i] + h) * 209 - ((g ^ (Integer.highestOneBit(h) ^ k ^ k - k)) + h);
      int t = g + g - ((g | k) ^ g & 0x30a) ^ k;
      h = g ^ h ^ (h + h) * 137 ^ h;
      int round = 3;
      while (round-- > 0) {
        if ((this.seed ^ g) == round) {
          h = Integer.rotateLeft(g, h & 0x1f);
        } else {
          g -= h ^ t;
        }
      }
      k = t - (((h | t) ^ h & 0x246) + (this.seed + g));
      // No break, so the loop keeps running and a later equal position overwrites idx.
      if ((Integer.rotateLeft(h, 12) + k ^ g) == target) {idx = i;}
    }
    return idx;
  }

  /**
   * Another gcd-based pair combiner. Here the rotate amounts come from x, and the register fed
   * into p is m = u ^ (z ^ k).
   */
  public long combinePairShifted(int x, int y) {
    int t = x ^ y ^ this.seed;
    int k = Integer.bitCount(t) ^ 0x18ceeaef;
    int sh = x & 0x1f;
    int u = t + ((t >>> (t & 0x1f)) - Integer.rotateLeft(k, sh));
    int w = 416213743 - (k + k + (u ^ k));
    // The else branch runs only when the rotated u equals w exactly, so the first branch covers
    // almost every input.
    if (Integer.rotateLeft(u, sh) != w) {
      int v = w - this.seed * w;
      w = v ^ (k >>> sh ^ v >> (k & 0x1f));
    } else {
      u -= Integer.rotateRight(u, w & 0x1f) - Integer.rotateLeft(w, sh);
    }
    int z = w - (Integer.rotateRight(k, sh) ^ w * x);
    int m = u ^ (z ^ k);
    long p = Math.abs((long) x) + (m & 0xff) + 1L;
    long q = Math.abs((long) y) + (z & 0xff) + 1L;
    // Euclid's algorithm
    long rem;
    while (q != 0) {rem = p % q; p = q; q = rem;}
    return p ^ (m ^ Integer.rotateLeft(z, 5) ^ k);
  }

  /**
   * Feeds v through a new HashMixer5 instance's rotateMix, then mixes that result with the seed.
   * The result depends on what rotateMix returns as well as on seed.
   */
  public int mixSingle(int v) {
    HashMixer5 m = new HashMixer5();
    int mixed = m.rotateMix(v);
    int g = this.seed ^ mixed;
    int k = Integer.reverseBytes(g) ^ 0x18ceeb13;
    int t = k + mixed;
    int u = Integer.rotateLeft(0x18ceeb13 ^ t, k & 0x1f) - t * 549;
    for (int r = 0; r < 2; r++) {
      g ^= Integer.rotateRight(k, u & 0x1f) - (u - g);
    }
    int w = Integer.rotateRight(g, mixed & 0x1f) ^ Integer.rotateRight(g, this.seed & 0x1f);
    return g ^ Integer.rotateLeft(u, 6) - w;
  }

  /**
   * Returns the last index in the first 32 elements whose mix equals target, or -1. Each element
   * updates h and g before the test, so the result depends on the order of all earlier elements.
   */
  public int lastMatchIndex(int[] xs, int target) {
    int g = this.seed ^ target;
    int bits = Integer.bitCount(g);
    int h = 416213769;
    int k = bits ^ 0x18ceeb09;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t;
      if ((k + k) * 201 <= 10) {
        t = h + (k - g + (k << (v & 0x1f)));
        g += k - v;
      } else {
        t = h + (g * k - g * h);
      }
      int u = t - (Integer.bitCount(v) ^ k);
      int base = this.seed;
      int w = u + (u ^ base);
      h = w ^ ((base + w) * 465 ^ Integer.rotateRight(g, k & 0x1f));
      int hh = h | h;
      Integer.rotateRight(k, this.seed & 0x1f);
      for (int r = 0; r < 3; r++) {
        g = (h & 0x3ac ^ hh) + k * h;
      }
      // The test is parsed as (rotateLeft(h, 12) ^ g ^ k) == target, and a later match overwrites
      // idx.
      if ((Integer.rotateLeft(h, 12) ^ g ^ k) == target) {idx = i;}
    }
    return idx;
  }

  /**
   * Combines x, y and seed through two rounds of byte reversal, then returns u ^ (rotated constant
   * + m).
   */
  public int mixPair(int x, int y) {
    int t = x ^ y ^ this.seed;
    int k = Integer.reverseBytes(t) ^ 0x18ceed1a;
    int u = t ^ k + t;
    for (int r = 0; r < 2; r++) {
      int w = k - (k - 416214298);
      k = w + ((Integer.reverseBytes(u) ^ u) - (this.seed ^ w));
    }
    int z = k ^ (Integer.bitCount(this.seed) ^ u);
    int m = (this.seed ^ z) + (u >> (z & 0x1f));
    return u ^ Integer.rotateLeft(416214298, 27) + m;
  }

  /**
   * Mixes one int with the seed. The bit count of v ^ seed shapes k, and two update rounds are
   * applied to a self-rotated t.
   */
  public int mixInt(int v) {
    int g = v ^ this.seed;
    int bits = Integer.bitCount(g);
    int k = bits ^ ((bits ^ 0x18ceeb6c) + 416213868) * 717 ^ 0x18ceeb6c;
    int t = g ^ ((k | k) ^ k & 0x1e7 ^ (Integer.bitCount(k) ^ g));
    int rot = Integer.rotateRight(t, t & 0x1f);
    int round = 2;
    while (round-- > 0) {
      rot = rot - (k + rot) * 235 ^ k + round;
    }
    return t + (rot - t ^ k + k) ^ Integer.rotateLeft(k - (this.seed + k) * 457, 10) ^ rot;
  }

  /**
   * Generates a list of packed longs from count and seed alone. Each entry comes from the state
   * left by the previous one.
   */
  public List<Long> listLongs(int count) {
    int g = this.seed ^ count;
    int bits = Integer.bitCount(g);
    int h = 416214015;
    int k = bits ^ 0x18ceebff;
    List<Long> out = new ArrayList<>();
    // The count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64
    // entries.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = (k ^ g) + Integer.rotateLeft(h, h & 0x1f);
      int u = h - t + (h + h) * 49;
      k = t + ((t ^ t) + u);
      int round = 4;
      do {
        u += Integer.rotateLeft(u, this.seed & 0x1f) + (Integer.highestOneBit(u) ^ u);
        g = Integer.rotateRight(g, round & 0x1f);
      } while (--round > 0);
      int base = this.seed;
      int w = u - ((u + base) * 847 ^ u + base);
      h = ((base | k) ^ k & 0x1c2 ^ (w ^ g)) + w;
      // Each entry holds rotateLeft(h, 21) ^ g ^ k in the high word and h, unsigned, in the low
      // word.
      out.add((long) (Integer.rotateLeft(h, 21) ^ g ^ k) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, from the input values and the seed, then sorts those
   * derived values rather than the inputs.
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int st = this.seed;
    int bits = Integer.bitCount(st);
    int h = 416214210;
    int g = bits ^ 0x18ceecc2;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = xs[idx];
      st += st - this.seed;
      int t = h + Integer.rotateLeft(h, v & 0x1f);
      int round = 2;
      do {
        g = g - (Integer.lowestOneBit(v) ^ g) - st * round;
      } while (--round > 0);
      h = Integer.rotateLeft(st, t & 0x1f) - (g - g);
      // The stored value depends on the input through rotate amounts and bit positions, so
      // different inputs can map to the same value.
      out[idx] = Integer.rotateLeft(h, 12) ^ st ^ g;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // Strict comparisons keep equal values in their original order. Example with descending: [3,
      // 1, 2] shifts 1 right past 2, giving [3, 2, 1].
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Rewrites each key as prefix + key + a hex digest of the key's hash and the running state. A
   * null map gives an empty result and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214359;
    int g = rev ^ 0x18ceed57;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {return out;}
    if (prefix == null) {prefix = "";}
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      st += (Integer.reverseBytes(key.hashCode()) ^ g) + (h - h);
      int sh = st & 0x1f;
      Integer.rotateLeft(st, sh);
      for (int r = 0; r < 2; r++) {
        g += Integer.reverse(h) ^ st;
      }
      h -= h - g - Integer.rotateRight(st, sh);
      g = g ^ (st ^ h) ^ st;
      // Values pass through String.valueOf, so null values become "null"; colliding rewritten keys
      // keep the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) + g ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, read from the end, over 14 buckets. Each step runs three
   * multiply-XOR rounds on st.
   */
  public int[] bucketHashes14(String s) {
    int st = this.seed;
    int bits = Integer.bitCount(st);
    int h = 416214530;
    int g = bits ^ 0x18ceee02;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    int[] b = new int[14];
    for (int idx = 0; idx < n; idx++) {
      int[] parts = new int[3];
      char c = s.charAt(n - 1 - idx);
      parts[0] = Integer.rotateRight(h, g & 0x1f);
      parts[1] = (g + c) * 821;
      parts[2] = st >>> (c & 0x1f);
      for (int j = 0; j < 3; j++) {
        st ^= this.seed * st ^ (parts[j] + g) * 451;
      }
      h -= Integer.rotateRight(g, h & 0x1f) ^ Integer.rotateRight(g, this.seed & 0x1f);
      int t = st - (g + h ^ ((this.seed | h) ^ h & 0x2c2));
      g = g - ((t | g) ^ t & 0x154 ^ h << (t & 0x1f)) ^ t ^ h + h;
      st = t - (h - h);
      // The index is in 0..13 after clearing the sign bit, and each character adds 1 to 4.
      b[((Integer.rotateLeft(h, 11) + g ^ st) & 0x7fffffff) % 14] += (g & 3) + 1;
    }
    return b;
  }

  /**
   * Maps each of the first 64 characters to a printable character in 32..95. The branch, chosen by
   * the sign of (t + h) * 793 compared with 8, decides whether st is reset before mixing.
   */
  public String encodeChars(String s) {
    int st = this.seed;
    int h = 0x18ceecce ^ Integer.bitCount(st);
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(idx);
      int t = (h ^ h) + ((this.seed | h) ^ h & 0x216);
      int u;
      if ((t + h) * 793 > 8) {
        t += Integer.rotateRight(h, t & 0x1f) + (t >> (this.seed & 0x1f));
        st -= st;
        u = h - t;
      } else {
        u = Integer.reverseBytes(st) ^ t ^ (h + c) * 383;
      }
      int w = st + u;
      int z = h + ((w | c) ^ w & 0x210);
      st = w - (c + w);
      h = z + (z + t - st * z);
      // The output char uses t, st and h after this step's updates, so it also reflects every
      // earlier character.
      out.append((char) (((Integer.rotateLeft(t, 30) ^ st ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Hashes up to 16 rows by 16 columns, reading each row right to left. Null rows are skipped, and
   * the state carries across rows into a packed long.
   */
  public long hashMatrixReversed(int[][] m) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416213794;
    int g = rev ^ 0x18ceeb22;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // cols - 1 - c walks the row backward, so [1, 2] and [2, 1] feed the state in opposite
          // order.
          int v = m[r][cols - 1 - c];
          Integer.lowestOneBit(h);
          Integer.rotateLeft(g, this.seed & 0x1f);
          for (int j = 0; j < 4; j++) {
            st = g >> (h & 0x1f);
          }
          int t = h - (g + st) * 21;
          int round = 4;
          do {
            st = st + (t * v ^ g + st) + (g << (round & 0x1f));
          } while (--round > 0);
          int u = (g | v) ^ g & 0xd0 ^ t;
          st += g ^ st;
          h = u - (g + u);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 5) + g ^ st) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns running XORs of the packed long for each element, so out[i] combines elements 0..i and
   * XORing out[i-1] with out[i] gives element i's own word.
   */
  public long[] accumulateLongsAlt(int[] xs) {
    int st = this.seed;
    Integer.reverse(st);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    int h = 416214257;
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = xs[idx];
      int t = st - (h - v);
      st = t ^ (t * h ^ t * v);
      int base = this.seed;
      int u = st * base + (st - v);
      // The shift binds tighter than &, so sel is bits 0..1 of st shifted right by u & 31, a value
      // from 0 to 3.
      int sel = st >> (u & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            u = (u | h) ^ u & 0x125;
          } else if (sel != 3) {
            h -= v + u - Integer.rotateLeft(st, st & 0x1f);
          } else {
            h ^= Integer.rotateLeft(u, base & 0x1f);
          }
        } else {
          h ^= st ^ u ^ h + h;
        }
      } else {
        h -= (h | u) ^ h & 0x328;
      }
      int w = u + this.seed;
      // XOR instead of addition, so no carry moves from the low word into the high word.
      acc ^= (long) (Integer.rotateLeft(h, 15) - w ^ st) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * A keyed byte encoder. Four branches chosen by u * seed & 3 adjust k, u or t before g, h and k
   * produce each output byte.
   */
  public byte[] encodeBytesKeyed(byte[] data, int salt) {
    int g = salt ^ this.seed;
    int bits = Integer.bitCount(g);
    int h = 416213734;
    int k = bits ^ 0x18ceeae6;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte v = data[idx];
      int t = g - ((h + h) * 443 ^ (g + v) * 975);
      int base = this.seed;
      int u = h - (t * k - (h + base));
      // sel depends only on the low two bits of u and of the seed; with an even seed, u * seed is
      // even and sel is 0 or 2.
      int sel = u * base & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            k += u + k ^ (t + k) * 107;
          } else {
            u ^= u ^ base;
          }
        } else {
          k = (k >>> (u & 0x1f)) - (u + t) * 153;
        }
      } else {
        t += Integer.reverse(u) ^ k;
      }
      g = t ^ (Integer.rotateRight(u, t & 0x1f) ^ k * t);
      h = u - (((k | u) ^ k & 0x299) - (v + g));
      k -= Integer.rotateRight(h, h & 0x1f);
      out[idx] = (byte) (Integer.rotateLeft(h, 19) - k ^ g);
    }
    return out;
  }

  /**
   * Mixes one int with the seed: two rounds adjust h or k, then a chain of wrapped multiplies and
   * XORs builds the result.
   */
  public int twistInt(int v) {
    int g = this.seed ^ v;
    int rev = Integer.reverse(g);
    int h = 416214193;
    int k = rev ^ 0x18ceecb1;
    for (int r = 0; r < 2; r++) {
      int sh = h & 0x1f;
      // The branch compares h shifted by its own low bits with g, so it usually falls through to
      // the else update.
      if (h << sh == g) {
        k -= (this.seed | h) ^ h & 0x351;
      } else {
        h = h - k ^ Integer.rotateLeft(k, sh);
      }
    }
    int base = this.seed;
    int t = (h << (v & 0x1f)) + (g ^ base) ^ k;
    int u = t - (g ^ t);
    int w = u + g * u;
    int z = w ^ (w + base ^ (Integer.lowestOneBit(base) ^ w));
    return g ^ Integer.rotateLeft(h, 29) - z;
  }

  /**
   * A third 16 by 16 matrix hash that reads rows right to left. A register comparison decides each
   * step whether st and h move or g doubles.
   */
  public long hashMatrixAlt(int[][] m) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214034;
    int g = rev ^ 0x18ceec12;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Ragged and null rows are allowed because cols is taken from each row and null rows are
          // skipped above.
          int v = m[r][cols - 1 - c];
          if (st - v != g) {
            st -= Integer.reverse(v) ^ g;
            h += g - v + this.seed * h;
          } else {
            g += g;
          }
          Integer.reverse(g);
          for (int j = 0; j < 2; j++) {
            g -= h * h ^ h >>> (g & 0x1f);
          }
          int t = h ^ (Integer.lowestOneBit(st) ^ h ^ h >>> (st & 0x1f));
          h = t ^ (st >> (g & 0x1f)) - Integer.rotateLeft(g, t & 0x1f);
          st ^= h - this.seed + Integer.rotateLeft(st, h & 0x1f);
          g += Integer.lowestOneBit(g) ^ h;
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 2) ^ st ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Sorts up to 32 values, visited from last to first, into at most three groups keyed 0, 1 and 2
   * by the running mix. It stores each value XORed with g, not the raw value.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
    int st = this.seed;
    int bits = Integer.bitCount(st);
    int h = 416214437;
    int g = bits ^ 0x18ceeda5;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = xs[n - 1 - i];
      int t = g - Integer.rotateRight(g, st & 0x1f);
      int u = t ^ (h + t) * 885;
      h ^= st + st + Integer.rotateLeft(st, u & 0x1f);
      g = u + (Integer.reverse(u) ^ st);
      st ^= g * st;
      // Clearing the sign bit before % 3 keeps the key in 0..2, so the map never has more than
      // three entries.
      int idx = ((Integer.rotateLeft(h, 24) ^ st ^ g) & 0x7fffffff) % 3;
      List<Integer> grp = out.get(idx);
      // A group is created the first time its key appears, so map order follows first use and
      // empty groups are absent.
      if (grp == null) {grp = new ArrayList<>(); out.put(idx, grp);}
      grp.add(v ^ g);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in forward order into one int, with the salt mixed into the
   * starting g.
   */
  public int hashForward(String s, int salt) {
    int g = salt ^ this.seed;
    int rev = Integer.reverseBytes(g);
    int h = 416213758;
    int k = rev ^ 0x18ceeafe;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(idx);
      int t = g * h;
      // sel is the low two bits of g * h * c, so even characters never give 1 or 3.
      int sel = t * c & 3;
      if (sel != 0) {
        if (sel != 1) {
          t -= t - t ^ ((h | h) ^ h & 0x341);
        } else {
          t += h + t - (k + t);
        }
      } else {
        k -= (this.seed ^ t) - (h ^ k);
      }
      g = t + ((k ^ h) - (h >> (h & 0x1f)));
      int u = h ^ (g ^ g ^ g * h);
      if (g * u >= k) {
        int w = u + (k >> (c & 0x1f));
        h = w ^ ((w | w) ^ w & 0xb8);
      } else {
        h = u + (k - u + (k << (g & 0x1f)));
      }
    }
    return Integer.rotateLeft(h, 24) ^ g ^ k;
  }

  /**
   * Scales each of the first 32 doubles by a factor from the mix of its low IEEE bits. NaN inputs
   * stay NaN, and infinities stay infinite or become NaN.
   */
  public double[] scaleDoubles(double[] a) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416213660;
    int g = rev ^ 0x18ceea9c;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the raw IEEE pattern, so values differing only in high
      // bits feed the same low.
      int low = (int) Double.doubleToLongBits(a[i]);
      int sh = low & 0x1f;
      g ^= Integer.rotateRight(h, sh) + (g + st) * 741;
      if ((g & 0x15e ^ g) != g) {
        h -= Integer.rotateLeft(g, sh);
      } else {
        g -= g;
      }
      int[] parts = {Integer.rotateRight(g, st & 0x1f), h * g, Integer.lowestOneBit(st) ^ h};
      for (int j = 0; j < 3; j++) {
        h >>= parts[j] & 0x1f;
      }
      h += Integer.highestOneBit(low) ^ g ^ g << (h & 0x1f);
      st ^= (Integer.lowestOneBit(this.seed) ^ h) - ((st | st) ^ st & 0x20f);
      // The multiplier is 1..128 and the divisor |g| + 1 is at least 1, computed in double so g =
      // Integer.MIN_VALUE cannot overflow. For example, 2.0 with mask 3 and g = -5 gives 2 * 4 /
      // 6.
      out[i] = a[i] * (((Integer.rotateLeft(h, 17) + g ^ st) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, from the input and the seed, then orders those ints
   * with selection sort; the flag picks ascending or descending.
   */
  public int[] selectionSort(int[] a, boolean descending) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214477;
    int g = rev ^ 0x18ceedcd;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      Integer.rotateRight(h, (g ^ h + v) & 0x1f);
      Integer.reverse(st);
      int t = st ^ st - h + (Integer.bitCount(v) ^ st);
      int base = this.seed;
      g = h * base + (base + t) * 237;
      st = Integer.rotateRight(h, t & 0x1f);
      for (int r = 0; r < 2; r++) {
        g = h ^ h;
        h ^= (Integer.reverseBytes(g) ^ h) + (Integer.bitCount(g) ^ g);
      }
      out[i] = Integer.rotateLeft(h, 30) + g ^ st;
    }
    for (int i = 0; i < n; i++) {
      int min = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the earliest extreme as min, but the swap can still move equal
        // values out of their original order.
        if (descending ? out[j] > out[min] : out[j] < out[min]) min = j;
      }
      int t = out[i]; out[i] = out[min]; out[min] = t;
    }
    return out;
  }

  /**
   * Like expandToLongs, returns running wrapped sums. Each element contributes a packed long built
   * from h, st and g, and the element value v never enters the mix.
   */
  public long[] accumulateLongs(int[] xs) {
    int st = this.seed;
    int bits = Integer.bitCount(st);
    int h = 416214533;
    int g = bits ^ 0x18ceee05;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = xs[idx];
      int t = g ^ (Integer.highestOneBit(this.seed) ^ h) - (st + st) * 743;
      int u = t ^ (Integer.reverseBytes(h) ^ st) + t * t;
      int round = 3;
      while (round-- > 0) {
        if ((st ^ h) >= round) {
          h ^= this.seed + st + (u >> (u & 0x1f));
        } else {
          u += u - this.seed;
        }
      }
      g = u - (u - u + u * u);
      int w = Integer.bitCount(h) ^ h;
      st = (st - (h ^ g) + this.seed) * 815 ^ w;
      // The high word is rotateLeft(h, 16) ^ st ^ g and the low word is h unsigned; carries from
      // the low word can raise the high word of acc.
      acc += (long) (Integer.rotateLeft(h, 16) ^ st ^ g) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, into one int. Each character changes k and h,
   * and a four-round loop rebuilds g.
   */
  public int hashReversedAlt(String s, int salt) {
    int g = salt ^ this.seed;
    int rev = Integer.reverseBytes(g);
    int h = 416214333;
    int k = rev ^ 0x18ceed3d;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      // Backward reading means the last character of s is mixed first.
      char c = s.charAt(n - 1 - idx);
      int base = this.seed;
      int t = k ^ ((base | k) ^ k & 0x26f ^ h * base);
      Integer.rotateLeft(h, c & 0x1f);
      for (int r = 0; r < 3; r++) {
        t += h - t ^ Integer.rotateLeft(g, t & 0x1f);
      }
      int u = t + (((h | t) ^ h & 0x3c5) + (this.seed ^ g));
      k = u - (u * h - Integer.rotateLeft(h, u & 0x1f));
      h = g ^ Integer.reverse(h) ^ h - c;
      g = h ^ h;
      int round = 4;
      do {
        if ((Integer.reverse(this.seed) ^ h) >= round) {
          g = (Integer.lowestOneBit(c) ^ k) + g * k;
        } else {
          g += k * k;
        }
      } while (--round > 0);
    }
    return Integer.rotateLeft(h, 2) - k ^ g;
  }

  /**
   * Spreads the first 64 characters over 6 buckets. A branch on the bits of t either folds u into
   * st and h or rewrites t.
   */
  public int[] bucketCounts6(String s) {
    int st = this.seed;
    int rev = Integer.reverseBytes(st);
    int h = 416214301;
    int g = rev ^ 0x18ceed1d;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    int[] b = new int[6];
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(idx);
      int base = this.seed;
      int t = g ^ ((st | base) ^ st & 0x21b) + Integer.rotateLeft(h, base & 0x1f);
      h ^= Integer.bitCount(st);
      int u = h + t;
      st ^= (h + h) * 801 - u * 933;
      if (((t | base) ^ t & 3) >= t) {
        st -= Integer.rotateLeft(st, st & 0x1f) - u;
        h = u;
      } else {
        t ^= (h ^ st) - (st - base);
      }
      int w = st << (h & 0x1f);
      for (int r = 0; r < 2; r++) {
        t = st - t;
      }
      g = (t ^ Integer.rotateLeft(st, c & 0x1f) - w) + (st - this.seed);
      // The masked index mod 6 is 0..5 and each character adds 1..4.
      b[((Integer.rotateLeft(h, 10) - g ^ st) & 0x7fffffff) % 6] += (g & 3) + 1;
    }
    return b;
  }

  /**
   * Generates up to 64 packed longs from count and seed. The loop index i also enters the h
   * update, so each position mixes differently.
   */
  public List<Long> listLongsAlt(int count) {
    int g = this.seed ^ count;
    int rev = Integer.reverse(g);
    int h = 416214209;
    int k = rev ^ 0x18ceecc1;
    List<Long> out = new ArrayList<>();
    // Same clamping as listLongs: negative counts give an empty list and counts above 64 are cut
    // to 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      g -= g - g;
      k += Integer.rotateRight(k, k & 0x1f);
      h = h - ((k >>> (g & 0x1f)) - this.seed * h) ^ ((k | i) ^ k & 0xb9);
      for (int r = 0; r < 2; r++) {
        if ((Integer.reverse(k) ^ g) != k) {
          h += h >>> (k & 0x1f);
        } else {
          g -= g * h ^ g + h;
        }
      }
      out.add((long) (Integer.rotateLeft(h, 5) + k ^ g) << 32 ^ h & 0xffffffffL);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 9 buckets. The character enters only through c * g in the
   * h update.
   */
  public int[] bucketCounts9(String s) {
    int st = this.seed;
    int rev = Integer.reverse(st);
    int h = 416214356;
    int g = rev ^ 0x18ceed54;
    if (s == null) {s = "";}
    int n = Math.min(s.length(), 64);
    int[] b = new int[9];
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(idx);
      for (int r = 0; r < 2; r++) {
        int sh = st & 0x1f;
        int t = g ^ g >> sh;
        g = t ^ (h + st) * 211 - Integer.rotateRight(t, sh);
      }
      int u = Integer.rotateRight(st, h & 0x1f) - ((st | g) ^ g & 0x2f9);
      if (g * h <= u) {
        h ^= (g | h) ^ g & 0x11b;
        u += u + h - g * g;
      } else {
        g = this.seed * u;
      }
      st = (u >>> (u & 0x1f)) + u;
      h = h - ((this.seed + st) * 403 - (st >>> (st & 0x1f))) ^ c * g;
      // Each character adds 1..4 to bucket 0..8; the sign bit is cleared before % 9 to avoid a
      // negative index.
      b[((Integer.rotateLeft(h, 14) + g ^ st) & 0x7fffffff) % 9] += (g & 3) + 1;
    }
    return b;
  }

  /**
   * Rewrites map keys as tag + key + a hex digest. The running h and g change with each entry, so
   * the digest for a key depends on its position in iteration order.
   */
  public Map<String, String> tagKeys(Map<String, String> in, String tag) {
    int st = this.seed;
    int rev = Integer.reverse(st);
    int h = 416214180;
    int g = rev ^ 0x18ceeca4;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {return out;}
    if (tag == null) {tag = "";}
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // g and st start from the reversed seed and the plain seed, so this equality is decided by
      // the seed and the earlier entries.
      if (g == st) {
        h += Integer.reverse(this.seed) ^ st ^ (st + g) * 937;
      } else {
        g += this.seed + g;
      }
      int t = h - (g * kh - (h >>> (st & 0x1f)));
      h = t ^ g + kh - this.seed * t;
      g -= kh * h;
      // Null keys and values appear as "null". Rewritten keys that collide keep the later value
      // under the earlier insertion position.
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(h, 24) + g ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }
}
