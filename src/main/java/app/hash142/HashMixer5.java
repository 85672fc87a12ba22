/*
 * Derives repeatable int, long, string, array and map results from caller input and the instance's
 * seed, using fixed starting constants and bit mixing (rotations, bit and byte reversal, shifts,
 * wrapped multiplication). Each method works alone: it combines seed with its salt or input into
 * local state, walks the input or a count capped at 16, 32 or 64 items, and carries that state
 * from one element to the next, so earlier elements change later outputs. No method writes a
 * field, so calls may run in any order, and repeated calls with the same seed and input give equal
 * results, except chainedMix, which also depends on HashMixer6. Null strings, arrays and maps are
 * treated as empty.
 */
package app.hash142;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounded integer, string and array mixing routines keyed by a fixed seed.
 */
public final class HashMixer5 {

  /**
   * Starting key that every method reads and combines with each call's salt or input. It is public
   * and mutable, so assigning it changes every later result; no method here assigns it.
   */
  public int seed = 192210;
  public final long baseKey;

  /**
   * baseKey is final, so this constructor is its only assignment; seed already holds its
   * initializer value when the body runs.
   */
  public HashMixer5() {
    baseKey = 417808559L;
  }

  /**
   * Produces one packed long per step, with the step count taken from size. The state left by step
   * i seeds step i+1, so element k depends on every earlier step.
   */
  public List<Long> mixLongs(int size) {
    int state = seed ^ size;
    int bitCount = Integer.bitCount(state);
    int acc = 417808975;
    int mix = bitCount ^ 0x18e7424f;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64: size -5 gives an empty list, size 10 gives 10 longs and size 500
    // gives 64.
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      mix = state * state - (mix + acc) * 231;
      // The shift binds tighter than ^, so this is (mix << (state & 0x1f)) ^ (lowestOneBit(mix) ^
      // mix); & 0x1f keeps the shift in 0..31.
      int shifted = mix << (state & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
      // Because ^ binds looser than + and -, this is (mix + i) ^ (shifted - shifted), and the
      // right side is zero, so state becomes mix + i.
      state = mix + i ^ shifted - shifted;
      int t = shifted - ((mix ^ shifted) - (seed + state) * 15);
      if (t * t == 23) {
        mix = (t | mix) ^ t & 0x362 ^ mix;
        acc = t + (mix * mix + (mix + i));
      } else {
        acc = t ^ state - mix;
      }
      // Packs two ints into one long: the cast int is shifted into the high 32 bits, and acc &
      // 0xffffffffL supplies the low 32 bits without sign extension, so a negative acc does not
      // set the high half.
      out.add((long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map under prefix + original key + a hex suffix.
   * The suffix comes from state carried across entries, so it depends on the map's iteration order
   * as well as on the key.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417809322;
    int mix = reverse ^ 0x18e743aa;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map and a null prefix counts as empty, so neither causes an
    // exception.
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", which also makes the hashCode call
      // below valid.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      acc -= Integer.reverse(hashCode) ^ acc;
      int rounds = 3;
      // sel is in 0..3; only 1 and 2 change local or acc here, while 0 and 3 leave both as they
      // are.
      int sel = (Integer.bitCount(this.seed) ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc += (mix + acc) * 843;
            }
          } else {
            acc = (acc + local) * 263;
          }
        } else {
          local ^= local - local - local * acc;
        }
      }
      int current;
      int blended;
      // Each pass reads only seed, local and acc, none of which change inside the loop, so after
      // three passes blended equals the single-pass value; acc ^ acc is zero.
      do {
        current = this.seed;
        blended = ((local | current) ^ local & 0x12e) + (acc ^ acc);
      } while (--rounds > 0);
      int t = blended - ((current | blended) ^ blended & 0x354 ^ ((acc | hashCode) ^ acc & 0x281));
      mix = t - hashCode * t;
      // Integer.toHexString writes the unsigned value with no leading zeros, giving 1 to 8
      // lowercase hex digits. If two entries produce the same final key, put keeps the later
      // value. A null value becomes the text "null".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ local), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 64 characters of s, together with salt and seed, into one int. For an empty or
   * null string the loop is skipped and the result mixes only the starting state.
   */
  public int hashString(String s, int salt) {
    int state = salt ^ this.seed;
    int reverse = Integer.reverse(state);
    int acc = 417809448;
    int mix = reverse ^ 0x18e74428;
    if (s == null) s = "";
    // Only the first 64 characters count, and they are read from index n - 1 down to 0. For a
    // 70-character string, characters 64..69 are ignored and s.charAt(0) is mixed last.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Four derived terms each supply a shift amount (their low five bits) to the xor-fold of
      // state below; only terms[3] sees the character.
      int[] terms = new int[4];
      char c = s.charAt(n - 1 - i);
      terms[0] = (state + state) * 985;
      int shift = mix & 0x1f;
      terms[1] = mix >>> shift;
      terms[2] = mix << shift;
      terms[3] = acc * c;
      for (int j = 0; j < 4; j++) {
        state ^= (Integer.reverse(mix) ^ mix) - (state >>> (terms[j] & 0x1f));
      }
      int next = acc + (acc - acc + mix * acc);
      int t = state ^ (this.seed ^ mix);
      state = (t | mix) ^ mix & 0x3bf ^ (Integer.lowestOneBit(next) ^ t);
      // The comparison uses wrapped int arithmetic, so overflow in (next + mix) * 19 can flip the
      // branch.
      if ((next + mix) * 19 <= next) {
        int current = this.seed;
        int u = next + (state - c - (state + current));
        next = u - (u ^ current);
      } else {
        state ^= Integer.rotateLeft(state, shift);
      }
      // acc carries into the next character; (state | state) equals state, so the right side
      // reduces to state ^ (state & 0x16).
      acc = next ^ ((state | state) ^ state & 0x16);
    }
    return Integer.rotateLeft(acc, 23) ^ state ^ mix;
  }

  /**
   * Scans up to 32 values of check and returns the index of the last position whose mixed state
   * equals salt. It returns -1 when nothing matches or check is null or empty.
   */
  public int indexOfHash(int[] check, int salt) {
    int state = seed ^ salt;
    int bitCount = Integer.bitCount(state);
    int acc = 417808873;
    int mix = bitCount ^ 0x18e741e9;
    int n = (check == null) ? 0 : Math.min(check.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int value = check[i];
      int t = mix + Integer.rotateLeft(acc, state & 0x1f);
      // Each element folds into state, so whether position i matches depends on every value before
      // it, not on check[i] alone.
      state = state - ((state + state) * 649 + (t - t)) ^ seed * t - (t + value) * 201;
      int rounds = 3;
      // Runs with rounds 3, 2 and 1, so whenever the acc branch is taken it adds t times that
      // round number.
      do {
        if (Integer.rotateLeft(t, seed & 0x1f) < state) {
          state += t << (acc & 0x1f);
        } else {
          acc += t * rounds;
        }
      } while (--rounds > 0);
      mix = (seed ^ t) - (t >>> (value & 0x1f));
      // found is overwritten by each later match, which is why the last match wins rather than the
      // first.
      if ((Integer.rotateLeft(acc, 8) ^ state ^ mix) == salt) found = i;
    }
    return found;
  }

  /**
   * Maps the first 32 entries of arr to an array of mixed ints of the same length; a null array
   * gives length 0. Each output depends on the current input and on all earlier ones.
   */
  public int[] mixInts(int[] arr) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417809136;
    int mix = reverse ^ 0x18e742f0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = mix ^ local + mix;
      mix = t - ((seed ^ t) + Integer.rotateRight(local, t & 0x1f));
      int current = this.seed;
      local -= acc - v ^ mix + current;
      // This is a signed comparison on a wrapped product; the branch taken changes local or acc
      // before the shared update below.
      if ((acc + acc) * 727 <= mix) {
        local -= (acc >> (current & 0x1f)) + (mix << (local & 0x1f));
      } else {
        acc += acc - mix + (acc - local);
      }
      acc += (local | mix) ^ local & 0x8c;
      // Four passes feed acc, rotated by local, into mix; local and acc stay fixed during these
      // passes.
      for (int j = 0; j < 4; j++) {
        int u = mix ^ Integer.rotateLeft(acc, local & 0x1f);
        mix = u ^ u - local - (local + local);
      }
      // rotateLeft(acc, 19) + mix is computed first and then xored with local.
      out[i] = Integer.rotateLeft(acc, 19) + mix ^ local;
    }
    return out;
  }

  /**
   * Returns a byte array of at most 32 entries, one mixed byte per input byte, with salt and seed
   * setting the starting state.
   */
  public byte[] mixByteArray(byte[] arr, int salt) {
    int state = salt ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 417808854;
    int mix = bitCount ^ 0x18e741d6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // b is a signed byte, so input bytes 0x80..0xff enter the int arithmetic as -128..-1.
      byte b = arr[i];
      int t = mix ^ seed + acc - (state + acc) * 31;
      mix = t + ((acc | t) ^ acc & 0x20f);
      // This parses as (acc + acc) & 3, because + binds tighter than &.
      int sel = acc + acc & 3;
      int u;
      if (sel != 0) {
        if (sel == 1) {
          state += state + state;
        } else {
          u = state + mix;
          acc ^= u;
        }
      } else {
        acc ^= Integer.lowestOneBit(state);
        u = state - b;
        acc ^= u;
      }
      // This parses as (acc * state) ^ (b + state).
      acc = acc * state ^ b + state;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 23) + mix ^ state);
    }
    return out;
  }

  /**
   * Combines the gcd of the widened, offset inputs with mixed state into one long.
   */
  public long pairDigest(int left, int right) {
    int state = left ^ right ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 417809375;
    int mix = reverseBytes ^ 0x18e743df;
    int t = state + (state * left + (mix + 417809375));
    int u = t - ((t ^ t) + ((t | t) ^ t & 0x139));
    // Rotates u by the low five bits of mix. Only when the result is exactly 21 is acc recomputed;
    // otherwise u is replaced and acc keeps its starting value.
    if (Integer.rotateRight(u, mix & 0x1f) == 21) {
      acc = 0x18e743df ^ (Integer.reverse(left) ^ u) + (u >>> 31);
    } else {
      u = Integer.highestOneBit(417809375) ^ mix;
    }
    int w = acc + (u ^ acc);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
    // 1..256 makes both operands at least 1, so the loop never divides by zero and the gcd is at
    // least 1.
    long la = Math.abs((long) left) + (u & 0xff) + 1L;
    // For example, with la 13 and lb 19 the loop passes through (19,13), (13,6), (6,1) and (1,0),
    // leaving la = 1.
    long lb = Math.abs((long) right) + (w & 0xff) + 1L;
    // Euclid's algorithm on the widened inputs
    while (lb != 0L) {
      long r = la % lb;
      la = lb;
      lb = r;
    }
    // The int on the right is sign-extended to long before the xor, so a negative value also flips
    // the upper 32 bits of the gcd.
    return la ^ (u ^ Integer.rotateLeft(w, 17) + mix);
  }

  /**
   * Counts weighted hits from up to 64 characters into 13 buckets. Each character adds 1 to 4 to
   * one bucket, so the bucket total lies between n and 4n.
   */
  public int[] histogram13(String s) {
    int local = this.seed;
    int acc = 0x18e740cf ^ Integer.reverseBytes(local);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      // Characters are read from the end of the first 64 toward index 0.
      char c = s.charAt(n - 1 - i);
      int t = acc - acc - (acc >>> (c & 0x1f));
      int u = acc + t * t;
      if (this.seed + t != 19) {
        t += t * u ^ Integer.rotateRight(u, local & 0x1f);
      } else {
        local += Integer.rotateRight(t, local & 0x1f);
      }
      acc = u ^ (c ^ t);
      int sel = (acc ^ acc) & 3;
      if (sel != 0) {
        if (sel == 1) {
          t -= (acc | t) ^ acc & 0x3be;
        } else if (sel != 2) {
          if (sel != 3) {
            acc ^= (this.seed | acc) ^ acc & 0x59;
          } else {
            local -= t + acc;
          }
        } else {
          local += (this.seed + local) * 233;
        }
      } else {
        local += local * acc;
      }
      // Masking with 0x7fffffff clears the sign bit, so % 13 yields 0..12; the weight (acc & 3) +
      // 1 is 1..4.
      buckets[((Integer.rotateLeft(acc - this.seed ^ t - local ^ t, 8) + acc ^ local) & 0x7fffffff) % 13] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Cuts the first 64 characters, taken in reverse order, into pieces at points chosen by the
   * mixed state. Joining the pieces gives those characters reversed; for example, "abc" yields
   * pieces whose concatenation is "cba".
   */
  public List<String> splitOnBits(String s) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417808579;
    int mix = reverse ^ 0x18e740c3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = acc ^ (Integer.lowestOneBit(this.seed) ^ local);
      int u = local + (local + mix) * 301;
      int current = this.seed;
      if (t << (current & 0x1f) >= 5) {
        int w = (mix >>> (c & 0x1f)) - t * u;
        t = (w | current) ^ w & 0xef ^ w;
      } else {
        u += (t ^ c) - (mix << (u & 0x1f));
      }
      acc = t - ((t + current) * 55 ^ u >>> (mix & 0x1f));
      local = u - mix - (current ^ acc);
      cur.append(c);
      // A cut happens after the current character when the low three bits of the mixed value are
      // zero. Because the character is appended first, no piece is empty.
      if (((Integer.rotateLeft(acc, 21) - mix ^ local) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps any characters left after the last cut; for an empty or null string the list is empty.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * salt serves as both key and count: n is salt clamped to 0..64, so a negative salt gives an
   * empty list and salt 100 gives 64 longs.
   */
  public List<Long> deriveTrail(int salt) {
    int state = this.seed ^ salt;
    int bitCount = Integer.bitCount(state);
    int acc = 417809129;
    int mix = bitCount ^ 0x18e742e9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < n; i++) {
      int rounds = 2;
      // Two passes; the test acc - state == acc holds only when state is zero.
      do {
        if (acc - state == acc) {
          mix += mix * state - ((acc | i) ^ acc & 0x2f1);
        } else {
          state -= state * mix ^ (mix ^ acc);
        }
      } while (--rounds > 0);
      state += (state + acc) * 667;
      int t;
      // This is a signed comparison. reverseBytes moves the small loop index into the high byte;
      // for example, i = 1 becomes 0x01000000.
      if ((Integer.reverseBytes(i) ^ acc) >= 15) {
        int either = state | state;
        acc = (state & 0x367 ^ either) - (either ^ state & 4);
        t = acc * state;
      } else {
        t = state * i + (state >>> (acc & 0x1f));
      }
      int u = mix - t;
      int current = this.seed;
      mix = (u << (acc & 0x1f)) + (state >> (current & 0x1f));
      acc ^= mix - current - (acc + i) * 679;
      // Same packing as the other long producers: the mixed int goes in the high half and acc,
      // unsigned, in the low half.
      out.add((long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in reverse order like splitOnBits, but cuts when bit 1 of the
   * mixed value is clear, and returns an array.
   */
  public String[] splitByMask(String s) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417809206;
    int mix = reverse ^ 0x18e74336;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      acc = (local ^ Integer.rotateLeft(acc, local & 0x1f)) - mix ^ acc;
      int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
      int shift = c & 0x1f;
      local = rotateRight - Integer.rotateLeft(mix, shift);
      for (int j = 0; j < 4; j++) {
        int t = local ^ mix;
        // Signed comparison; each of the four passes may take a different branch because local
        // changes inside the loop.
        if (t > mix) {
          local ^= (local + acc) * 167 + (mix >>> shift);
        } else {
          local -= t - (acc + acc);
        }
      }
      int current = this.seed;
      mix = mix + local + (mix ^ current);
      if ((acc ^ c) >= local) {
        acc += Integer.rotateLeft(mix, current & 0x1f) - (mix - local);
        mix = local - c ^ acc * acc ^ mix;
      } else {
        local = acc - c + acc * local ^ local;
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 6) - mix ^ local) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    // An empty or null string gives a zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Derives one int per input (up to 32 inputs) and then sorts those derived values, not the
   * inputs, in ascending or descending order.
   */
  public int[] sortDerived(int[] arr, boolean descending) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417809188;
    int mix = bitCount ^ 0x18e74324;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // This parses as mix ^ (local << (v & 0x1f)).
      int t = mix ^ local << (v & 0x1f);
      int u = acc - (Integer.rotateRight(local, this.seed & 0x1f) + t);
      mix = (t ^ this.seed * u) + u + (Integer.reverse(v) ^ u);
      int w = local ^ ((local | local) ^ local & 0xc2);
      int rotateLeft = Integer.rotateLeft(w, mix & 0x1f);
      local = (w ^ Integer.reverse(w)) + rotateLeft;
      acc = u ^ ((local | u) ^ local & 0x2e3) - Integer.rotateLeft(mix, local & 0x1f);
      out[i] = Integer.rotateLeft(acc, 15) ^ local ^ mix;
    }
    // selection sort of the derived values
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int j = i + 1; j < n; j++) {
        // Selection sort: k ends at the smallest (or, when descending, the largest) remaining
        // value, compared as signed ints. For example, sorting [5, -2, 9] ascending, pass 0 swaps
        // 5 and -2 to give [-2, 5, 9], and later passes swap each value with itself.
        if (descending ? (out[j] > out[k]) : (out[j] < out[k])) k = j;
      }
      // When k == i this swap leaves the array unchanged.
      int tmp = out[i]; out[i] = out[k]; out[k] = tmp;
    }
    return out;
  }

  /**
   * Returns running totals: cum[i] is the sum of the packed longs from positions 0..i, so cum is a
   * prefix-sum array of length at most 32.
   */
  public long[] cumulativeHash(int[] arr) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417809547;
    int mix = bitCount ^ 0x18e7448b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] cum = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int current = this.seed;
      int t = mix ^ acc + current - (local + current);
      mix = t - ((acc + acc) * 545 + acc * t) - ((current | acc) ^ acc & 0x2bf ^ local * acc);
      // Signed comparison; local + local can wrap, so this is not simply a test on 2 * local.
      if (local + local >= v) {
        acc += (mix + mix) * 981;
        mix -= v * local;
      } else {
        local ^= local ^ acc;
      }
      local -= (local + acc) * 111;
      acc += local * local - (mix << (acc & 0x1f));
      // Long addition wraps on overflow, so the totals are sums modulo 2^64.
      total += (long) (Integer.rotateLeft(acc, 22) - mix ^ local) << 32 ^ acc & 0xffffffffL;
      cum[i] = total;
    }
    return cum;
  }

  /**
   * Encodes up to 64 characters, read last to first, as one printable character each, so the
   * output is as long as the part of the input used.
   */
  public String encodeText(String s) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417809482;
    int mix = reverse ^ 0x18e7444a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = local + (((local | acc) ^ local & 0x212) - acc * c);
      // This parses as (acc << (acc & 0x1f)) & 3. sel 0 changes mix, 1 changes acc, and 2 and 3
      // change t.
      int sel = acc << (acc & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          t = t + c + (mix >> (t & 0x1f));
        } else {
          acc = (acc | t) ^ t & 0x2bd;
        }
      } else {
        mix -= t << (this.seed & 0x1f);
      }
      acc ^= (acc << (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ mix);
      local = t ^ (Integer.reverseBytes(this.seed) ^ t) + mix * acc;
      mix ^= mix - acc + (this.seed ^ local);
      // The six low bits give 0..63, and adding 32 maps them to characters 32 (space) through 95
      // ('_').
      sb.append((char) (((Integer.rotateLeft(acc, 16) ^ local ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales each of the first 32 doubles by a positive factor, (1..128) / (|mix| + 1), derived from
   * the value's bits. Signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] arr) {
    int reverse = Integer.reverse(seed);
    int acc = 417809464;
    int mix = reverse ^ 0x18e74438;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The (int) cast keeps only the low 32 bits of the IEEE-754 bit pattern, so values that
      // differ only in their high bits feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = mix * acc;
      int u = mix - (mix + bits - t * acc);
      acc = (acc ^ seed * t) - u * u;
      mix = u ^ u * t + Integer.rotateRight(t, bits & 0x1f);
      Integer.bitCount(t);
      for (int j = 0; j < 3; j++) {
        t += Integer.rotateRight(mix, seed & 0x1f);
      }
      // Casting mix to double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE),
      // so the divisor is at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) - mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Emits n packed longs, where n is salt clamped to 0..64; acc and state carry from one step to
   * the next.
   */
  public List<Long> deriveSeq(int salt) {
    int state = this.seed ^ salt;
    Integer.reverse(state);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, salt));
    int acc = 417809138;
    for (int i = 0; i < n; i++) {
      int current = this.seed;
      int t = acc * current + (state >>> (acc & 0x1f));
      int u = state - (current ^ state);
      acc += acc >>> (t & 0x1f);
      state = u + (u ^ t);
      int rounds = 2;
      // latest is declared outside the do-while so that terms below can use it. The body always
      // runs at least once, which satisfies Java's definite-assignment rule.
      int latest;
      // Two passes: state ^= latest xors seed in and back out, so after both passes state is back
      // to its value before the loop, while acc has been added to twice.
      do {
        int rotateRight = Integer.rotateRight(t, this.seed & 0x1f);
        latest = this.seed;
        acc += rotateRight + (state ^ latest);
        state ^= latest;
      } while (--rounds > 0);
      // terms[0] uses latest, which equals seed after the loop.
      int[] terms = {acc << (latest & 0x1f), Integer.highestOneBit(state) ^ t, Integer.bitCount(state) ^ t};
      for (int j = 0; j < 3; j++) {
        state -= (terms[j] ^ t) - (t >>> (state & 0x1f));
      }
      out.add((long) (Integer.rotateLeft(acc, 12) ^ state ^ t) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Splits the reversed input like splitOnBits, cutting when bits 0 and 2 of the mixed value are
   * both clear (mask 5).
   */
  public String[] splitChunks(String s) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417808779;
    int mix = bitCount ^ 0x18e7418b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      local ^= acc >>> (c & 0x1f) ^ this.seed * local;
      acc -= (Integer.lowestOneBit(local) ^ mix) - (mix - c);
      mix += local + acc;
      int sum = local + acc;
      // A signed test of whether the wrapped product sum * 379 is positive.
      if (sum * 379 >= 1) {
        mix += sum * 921 ^ local * acc;
      } else {
        local ^= sum ^ local + local;
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 11) ^ local ^ mix) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Unlike the other splitters, this reads characters forward, so joining the returned pieces
   * gives exactly the first 64 characters of s.
   */
  public List<String> splitWords(String s) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417809376;
    int mix = bitCount ^ 0x18e743e0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = mix - (mix - acc - (mix - c));
      int u = t - (Integer.rotateLeft(t, acc & 0x1f) ^ (this.seed ^ acc));
      mix = u ^ local + u;
      acc *= mix;
      // True only when local is zero, since local ^ local is zero.
      if ((local ^ local) == local) {
        local = local * local + local * c;
      } else {
        mix ^= Integer.rotateRight(acc, 0) + (this.seed + mix);
      }
      cur.append(c);
      // Cuts after the current character when the low bit of the mixed value is clear.
      if (((Integer.rotateLeft(acc, 11) ^ local ^ mix) & 1) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words;
  }

  /**
   * Emits n packed longs, where n is salt clamped to 0..64; rev counts down from n - 1 to 0 and is
   * mixed into each step.
   */
  public List<Long> deriveWide(int salt) {
    int state = seed ^ salt;
    Integer.reverseBytes(state);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, salt));
    int acc = 417808634;
    for (int i = 0; i < n; i++) {
      int rev = n - 1 - i;
      int t = state - seed ^ (state + rev) * 433;
      int u = state + (Integer.reverseBytes(state) ^ state ^ ((t | acc) ^ t & 0x282));
      int sum = t + u;
      acc += acc * t - sum * 303;
      // sel 0 replaces t, 1 subtracts from t, and 2 and 3 update acc in two different ways.
      int sel = sum & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              t -= rev ^ t;
            } else {
              acc += u * t;
            }
          } else {
            acc += (acc + t) * 891 - (u + u) * 425;
          }
        } else {
          t -= (seed | u) ^ u & 0x28d ^ t * acc;
        }
      } else {
        t = (t ^ t) + Integer.rotateLeft(u, seed & 0x1f);
      }
      int w = (acc >>> (acc & 0x1f)) - (seed + t) * 285 ^ t;
      state = u ^ w + u;
      // Packs state ^ (rotateLeft(acc, 9) - w) into the high half and acc, unsigned, into the low
      // half.
      out.add((long) (state ^ Integer.rotateLeft(acc, 9) - w) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits n packed longs, where n is salt clamped to 0..64, from state, mix and acc carried
   * between steps.
   */
  public List<Long> deriveLongs(int salt) {
    int state = seed ^ salt;
    int reverse = Integer.reverse(state);
    int acc = 417808610;
    int mix = reverse ^ 0x18e740e2;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < n; i++) {
      int[] terms = new int[2];
      int t = (state | mix) ^ mix & 0x390;
      int shift = acc & 0x1f;
      state = t ^ ((t + t) * 19 ^ acc << shift);
      terms[0] = state >> (state & 0x1f);
      terms[1] = mix << shift;
      for (int j = 0; j < 2; j++) {
        // Both terms are added into acc with wrapped arithmetic; terms[0] is state shifted right
        // by its own low five bits, and the arithmetic shift keeps the sign.
        acc += state - mix - (terms[j] + state) * 939;
      }
      // mix ^= reverse(acc) ^ mix leaves mix equal to Integer.reverse(acc).
      mix ^= Integer.reverse(acc) ^ mix;
      out.add((long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Groups up to 32 values under keys 0..3. A key appears only once it receives a value, and the
   * map keeps keys in order of first appearance.
   */
  public Map<Integer, List<Integer>> bucketByHash4(int[] arr) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417808928;
    int mix = bitCount ^ 0x18e74220;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      mix += Integer.reverseBytes(acc) ^ acc;
      int t = acc + (((acc | acc) ^ acc & 0x175) + (local + acc));
      local -= this.seed * t;
      for (int j = 0; j < 2; j++) {
        if ((mix + j) * 369 <= local) mix += (local ^ local) - (t + local);
        else t += j;
      }
      if ((Integer.bitCount(this.seed) ^ local) <= local) {
        local -= this.seed * t;
        mix += (mix + mix) * 3 - (t << (mix & 0x1f));
      } else {
        t ^= Integer.reverse(this.seed) ^ local;
      }
      acc = t + (this.seed + mix);
      // Clearing the sign bit makes % 4 give 0..3.
      int key = ((Integer.rotateLeft(acc, 10) ^ local ^ mix) & 0x7fffffff) % 4;
      // Creates the list on first use of a key; later values with the same key are appended to
      // that list.
      List<Integer> list = buckets.get(key); if (list == null) { list = new ArrayList<>(); buckets.put(key, list); }
      // The stored value is val xored with the current mix, not val itself.
      list.add(val ^ mix);
    }
    return buckets;
  }

  /**
   * Counts up to 64 characters, read last to first, into four buckets, adding 1..4 per character.
   */
  public int[] histogram4(String s) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417809304;
    int mix = reverse ^ 0x18e74398;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = acc ^ ((local | local) ^ local & 0x2cd) - Integer.rotateLeft(acc, this.seed & 0x1f);
      // The loop overwrites t on each pass, so afterwards t equals local ^ 3.
      for (int j = 0; j < 4; j++) {
        t = local ^ j;
      }
      int u = t - ((mix + t) * 99 ^ Integer.rotateLeft(local, mix & 0x1f));
      int w = local + (this.seed + local);
      int shift = c & 0x1f;
      local = w ^ Integer.rotateRight(mix, shift);
      int rotateRight = Integer.rotateRight(u, shift);
      acc = u - (Integer.lowestOneBit(c) ^ local ^ rotateRight);
      // The masked value gives bucket 0..3, and the weight (mix & 3) + 1 is 1..4.
      buckets[((Integer.rotateLeft(acc, 11) ^ local ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Like histogram4, but with nine buckets and characters read forward from index 0.
   */
  public int[] histogram9(String s) {
    int local = this.seed;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 417808828;
    int mix = reverseBytes ^ 0x18e741bc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[9];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = mix + (Integer.rotateLeft(local, c & 0x1f) ^ (local ^ c));
      acc = ((acc | acc) ^ acc & 0x2cb) - (acc >>> (this.seed & 0x1f));
      mix = t ^ local << (t & 0x1f);
      local += (acc ^ mix) + (acc - acc);
      for (int j = 0; j < 4; j++) {
        local += acc * local + (acc + local) * 271;
        // mix is squared four times with wraparound, which raises it to the 16th power modulo
        // 2^32.
        mix *= mix;
      }
      // The masked index gives 0..8, and each character adds 1..4.
      b[((Integer.rotateLeft(acc, 3) ^ local ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return b;
  }

  /**
   * Mixes a single int salt with seed in a fixed sequence of steps, with no loop.
   */
  public int scramble(int salt) {
    int state = seed ^ salt;
    int reverse = Integer.reverse(state);
    int acc = 417808742;
    int mix = reverse ^ 0x18e74166;
    int sum = mix + 417808742;
    // mode depends only on seed ^ salt, through mix. Mode 0 keeps the starting values, 1 and 3
    // reset acc, and 2 adjusts mix.
    int mode = sum & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          if (mode != 3) {
            mix ^= (state ^ Integer.reverseBytes(417808742)) - 835617484;
          } else {
            acc = Integer.rotateRight(417808742, 6) - (state - state);
          }
        } else {
          mix += state - salt ^ sum * 615;
        }
      } else {
        acc = 417808742 + (state & 0x2a0 ^ (state | state));
      }
    }
    int h = mix + (mix - acc);
    int out1 = Integer.reverse(h) ^ acc ^ (Integer.bitCount(h) ^ h);
    int t = h - (acc - seed + Integer.rotateRight(acc, acc & 0x1f));
    int out = salt * t ^ (t & 0x280 ^ (seed | t));
    // This parses as out1 ^ (rotateLeft(acc, 26) + out).
    return out1 ^ Integer.rotateLeft(acc, 26) + out;
  }

  /**
   * Like mixInts, maps up to 32 ints to mixed ints with state carried between elements.
   */
  public int[] mixArray(int[] arr) {
    int local = this.seed;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 417808568;
    int mix = reverseBytes ^ 0x18e740b8;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc = acc - (local ^ v) ^ local - local;
      int rounds = 4;
      // Four passes (rounds 4 down to 1); mix - mix is zero, so only acc and local change.
      do {
        int zero = mix - mix;
        local ^= acc >> (local & 0x1f) ^ zero;
        acc ^= zero ^ acc + acc;
      } while (--rounds > 0);
      // Two passes, with j = 1 and then j = 0; j only affects the second branch.
      for (int j = 1; j >= 0; j--) {
        if (Integer.rotateRight(local, acc & 0x1f) <= mix) {
          mix = mix - this.seed - local * local;
        } else {
          mix ^= (acc ^ acc) - (mix + j) * 869;
        }
      }
      int t = local ^ mix << (acc & 0x1f);
      local = t ^ (v + acc ^ (t + mix) * 497);
      // This parses as (rotateLeft(acc, 7) - mix) ^ local.
      out[i] = Integer.rotateLeft(acc, 7) - mix ^ local;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints with carried state; v enters only through the rotation of
   * mix.
   */
  public int[] mixArrayAlt(int[] arr) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417809161;
    int mix = bitCount ^ 0x18e74309;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc += local + acc ^ (acc ^ mix);
      local = (mix | acc) ^ mix & 0x101 ^ Integer.rotateLeft(mix, v & 0x1f);
      mix -= Integer.reverseBytes(this.seed) ^ mix;
      for (int j = 0; j < 4; j++) {
        local += local - local;
        acc ^= Integer.lowestOneBit(this.seed) ^ local;
      }
      out[i] = Integer.rotateLeft(acc, 28) ^ local ^ mix;
    }
    return out;
  }

  /**
   * Mixes one int salt with seed, using a first branch on a wrapped comparison and then two fixed
   * rounds.
   */
  public int mixInt(int salt) {
    int state = seed ^ salt;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 417808572;
    int mix = reverseBytes ^ 0x18e740bc;
    // Because the addition wraps, this is not simply state <= 0; when the test fails, mix is reset
    // to 1.
    if (mix + state <= mix) {
      state ^= Integer.rotateLeft(417808572, 28) - (Integer.reverseBytes(state) ^ state);
      acc = state << (seed & 0x1f);
    } else {
      mix = 1;
    }
    int t = state + (Integer.reverse(mix) ^ mix);
    // Two rounds; mix stays fixed, so the shift is the same in both and only t and acc decide each
    // branch.
    for (int i = 0; i < 2; i++) {
      int shift = mix & 0x1f;
      if (Integer.rotateLeft(t, shift) < acc) {
        acc -= acc << shift;
      } else {
        acc = t >>> (acc & 0x1f);
      }
    }
    int u = acc + ((Integer.bitCount(seed) ^ mix) - (acc + mix));
    int v = (u ^ salt) - (t + mix) * 165;
    int w = mix - ((salt + u) * 617 ^ (u ^ u));
    int z = w + (v - seed + (u + w) * 535);
    // This parses as (rotateLeft(u, 20) + z) ^ v.
    return Integer.rotateLeft(u, 20) + z ^ v;
  }

  /**
   * Combines the gcd of the widened inputs with mixed state into one long, like pairDigest, but
   * with a fixed offset for y.
   */
  public long pairHash(int x, int y) {
    int c = x ^ y ^ seed;
    int hi = Integer.reverse(c) ^ 0x18e74168;
    int lo = c ^ 0 - (417808744 - hi);
    int it = 1;
    // it-- > 0 tests 1 and then decrements, so the body runs exactly once.
    while (it-- > 0) {
      if (lo == 0) {
        hi ^= Integer.rotateLeft(lo, seed & 0x1f);
      } else {
        lo += hi + lo + (hi >>> 8);
      }
    }
    int mixed = hi ^ (0x18e74168 ^ x ^ 417808744 + lo);
    int tail = lo + (seed ^ mixed);
    long la = Math.abs((long) x) + (tail & 0xff) + 1L;
    // lb is |y| + 105 whatever the state, so lb is at least 105; la is |x| plus 1..256. For
    // example, x = 0 and y = 0 with tail & 0xff = 104 give la 105 and lb 105, and the gcd is 105.
    long lb = Math.abs((long) y) + 104 + 1L;
    // Euclid's algorithm on the widened inputs
    while (lb != 0L) {
      long t = la % lb;
      la = lb;
      lb = t;
    }
    return la ^ (tail ^ Integer.rotateLeft(417808744, 27) ^ mixed);
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1.
   */
  public int findIndex(int[] arr, int target) {
    int state = seed ^ target;
    int mix = 0x18e742cd ^ Integer.reverseBytes(state);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = Integer.rotateRight(state, v & 0x1f) ^ ((mix | mix) ^ mix & 0x3d2);
      int u = (v ^ mix) + Integer.rotateLeft(t, seed & 0x1f);
      int w;
      if (t + t > u) {
        w = u + ((Integer.bitCount(seed) ^ mix) + (t ^ t));
      } else {
        w = u ^ ((mix | 1) ^ mix & 0x251);
      }
      Integer.bitCount(w);
      for (int j = 0; j < 3; j++) {
        w -= t + mix;
      }
      mix ^= (w + t) * 335;
      // mix ^ mix is zero, so state becomes w.
      state = w + (mix ^ mix);
      // This parses as (rotateLeft(t, 11) + mix) ^ state; later matches overwrite idx.
      if ((Integer.rotateLeft(t, 11) + mix ^ state) == target) idx = i;
    }
    return idx;
  }

  /**
   * Same contract as findIndex, with a different mixing sequence; acc and mix carry across
   * positions.
   */
  public int findMatch(int[] arr, int target) {
    int bitCount = Integer.bitCount(seed ^ target);
    int acc = 417809233;
    int mix = bitCount ^ 0x18e74351;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.reverse(v);
      int t = Integer.rotateRight(mix, acc & 0x1f) - (mix << (seed & 0x1f));
      for (int j = 0; j < 2; j++) {
        // Compares the rotated mix with j (0 or 1) as signed ints, so any negative rotation takes
        // the first branch.
        if (Integer.rotateLeft(mix, seed & 0x1f) <= j) {
          mix = Integer.rotateLeft(acc, t & 0x1f) + (t ^ v);
        } else {
          mix = t - j;
        }
      }
      if ((Integer.reverse(seed) ^ mix) != 18) {
        t -= acc >> (mix & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
        mix ^= t;
      } else {
        acc = (acc | mix) ^ mix & 0x361 ^ (seed ^ t);
      }
      acc = (acc & 0x397 ^ (acc | mix)) + Integer.rotateLeft(t, mix & 0x1f);
      // Later matches overwrite idx, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 12) + mix ^ t) == target) idx = i;
    }
    return idx;
  }

  /**
   * Derives one int per input (up to 32 inputs) and selection-sorts the derived values, as in
   * sortDerived.
   */
  public int[] sortMixed(int[] arr, boolean descending) {
    int local = this.seed;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 417809065;
    int mix = reverseBytes ^ 0x18e742a9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Without braces, the if and the else each govern one statement; the test compares a wrapped
      // product with the raw input.
      if ((mix + acc) * 281 != v) acc -= (local ^ Integer.rotateLeft(acc, mix & 0x1f)) - this.seed;
      else acc = local & 0x148 ^ (local | mix) ^ acc - local;
      mix += (this.seed | acc) ^ acc & 0x162;
      // local for the next element is acc rotated by the current value.
      local = Integer.rotateLeft(acc, v & 0x1f);
      out[i] = Integer.rotateLeft(acc, 17) - mix ^ local;
    }
    // selection sort of the derived values
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? (out[j] > out[k]) : (out[j] < out[k])) k = j;
      }
      int tmp = out[i]; out[i] = out[k]; out[k] = tmp;
    }
    return out;
  }

  /**
   * Counts up to 32 tokens, keying each as its trimmed text plus a hex suffix from the carried
   * state, in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] toks) {
    int local = this.seed;
    int reverse = Integer.reverse(local);
    int acc = 417809261;
    int mix = reverse ^ 0x18e7436d;
    int n = (toks == null) ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = toks[i];
      // A null token hashes as 0, and below it becomes the empty string before its suffix is
      // added.
      int key = (t == null) ? 0 : t.hashCode();
      int[] terms = new int[4];
      int u = acc - (mix << (local & 0x1f));
      int w = mix + ((Integer.highestOneBit(u) ^ u) - (Integer.reverse(key) ^ u));
      int shift = key & 0x1f;
      int z = Integer.rotateLeft(u, shift) - (local << (w & 0x1f));
      terms[0] = (this.seed | local) ^ local & 0x313;
      terms[1] = u ^ u;
      terms[2] = (local | u) ^ local & 0xd1;
      int sum = u + local;
      terms[3] = sum * 47;
      for (int j = 0; j < 4; j++) {
        z -= terms[j] * z;
      }
      // With shift 0 the value is local itself, so any negative local takes the first branch.
      if (local >>> shift <= 14) {
        local ^= Integer.lowestOneBit(z) ^ u;
        mix = z + (u >>> (u & 0x1f) ^ ((local | z) ^ local & 0x6c));
      } else {
        mix = z ^ sum;
      }
      int current = this.seed;
      acc = local + current - (local - current);
      String tp = (toks[i] == null) ? "" : toks[i].trim();
      // The masked value is 0..31, so the suffix is "0" through "1f". The same token at different
      // positions may get different suffixes and be counted separately, and tokens such as " a"
      // and "a" share a key when their suffixes match.
      tp += Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ local) & 0x1f);
      Integer prev = counts.get(tp);
      // The first occurrence stores 1, and later occurrences add one.
      counts.put(tp, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Combines the gcd of the offset inputs with mixed state into one long, like pairDigest.
   */
  public long pairSignature(int left, int right) {
    int state = left ^ right ^ this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 417808733;
    int mix = bitCount ^ 0x18e7415d;
    int start = mix ^ mix - 417808733;
    int t = start + (417808733 >> (start & 0x1f));
    int current = this.seed;
    // sel uses only seed, so for a given seed every call takes the same branch below, whatever
    // left and right are.
    int sel = 417808733 * current & 3;
    if (sel != 0) {
      if (sel != 1) {
        t = t * left + ((t | state) ^ t & 0x218);
      } else {
        acc = 417808733 + ((state >> (t & 0x1f)) - (t + t) * 783);
      }
    } else {
      state ^= t - 417808733 + (t + left);
    }
    int doubled = state + state;
    // Zero only when 2 * state equals t in wrapped arithmetic; otherwise acc absorbs t ^ doubled.
    if (doubled - t != 0) {
      acc ^= t ^ doubled;
    } else {
      doubled = t ^ current ^ t - current;
    }
    int tail = (t + doubled) * 461 + (Integer.reverse(left) ^ doubled);
    // Both gcd operands are at least 1, as in pairDigest, so the loop always ends.
    long la = Math.abs((long) left) + (doubled & 0xff) + 1L;
    long lb = Math.abs((long) right) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the widened inputs
    while (lb != 0L) {
      long r = la % lb;
      la = lb;
      lb = r;
    }
    // This parses as la ^ (doubled ^ (rotateLeft(acc, 25) + tail)), with the int sign-extended to
    // long.
    return la ^ (doubled ^ Integer.rotateLeft(acc, 25) + tail);
  }

  /**
   * Same output alphabet and last-to-first reading as encodeText, with a different mix.
   */
  public String encodeTextAlt(String s) {
    int local = this.seed;
    int bitCount = Integer.bitCount(local);
    int acc = 417809205;
    int mix = bitCount ^ 0x18e74335;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t;
      // acc - acc is zero, so the first branch runs whenever mix is non-negative.
      if (acc - acc <= mix) {
        local ^= Integer.rotateRight(mix, acc & 0x1f) + ((acc | local) ^ acc & 0x32);
        t = (acc + acc) * 471;
      } else {
        t = acc + (mix + c);
      }
      acc = t + ((c | t) ^ t & 0x9d);
      int u = (mix ^ ((t | t) ^ t & 0x156)) - acc;
      local ^= Integer.rotateLeft(u, acc & 0x1f);
      mix = u + ((this.seed ^ acc) - (acc + local));
      // The six low bits plus 32 give characters 32 through 95.
      sb.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ local) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one packed long. State carries across rows, so
   * both row order and row lengths matter.
   */
  public long hashMatrix(int[][] rows) {
    int local = this.seed;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 417809271;
    int mix = reverseBytes ^ 0x18e74377;
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      // Null rows are skipped and add nothing; rows may differ in length, since each row's own
      // length is used.
      if (row != null) {
        int n = Math.min(row.length, 16);
        for (int i = 0; i < n; i++) {
          int v = rows[r][i];
          int t = mix - (mix + acc) * 261;
          int shift = v & 0x1f;
          // sel 0 shifts local right by v's low bits, 1 subtracts a rotation from local, 2 resets
          // t, and 3 xors v * t into local.
          int sel = Integer.rotateLeft(acc, shift) & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                local ^= v * t;
              } else {
                t = acc >>> (acc & 0x1f);
              }
            } else {
              local -= Integer.rotateLeft(local, this.seed & 0x1f) - ((this.seed | t) ^ t & 0x359);
            }
          } else {
            local >>>= shift;
          }
          int u = local ^ local * t;
          local = u + (acc << (u & 0x1f));
          mix = local - t ^ acc + t;
          acc -= this.seed * acc;
        }
      }
    }
    // With no rows processed, the result packs only the starting acc, mix and local.
    return (long) (Integer.rotateLeft(acc, 3) + mix ^ local) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as findIndex: returns the last index among the first 32 whose mixed value equals
   * target, or -1.
   */
  public int locateHash(int[] arr, int target) {
    int state = seed ^ target;
    int reverse = Integer.reverse(state);
    int acc = 417808574;
    int mix = reverse ^ 0x18e740be;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      int v = arr[i];
      int t = acc + (state + v) * 375;
      // t ^ t is zero, so u is state ^ (state + state).
      int u = state ^ (state + state ^ (t ^ t));
      int w = t ^ (Integer.reverse(u) ^ mix);
      terms[0] = Integer.lowestOneBit(mix) ^ mix;
      terms[1] = Integer.lowestOneBit(v) ^ w;
      terms[2] = (u | mix) ^ u & 0x2e3;
      for (int j = 0; j < 3; j++) {
        u -= Integer.lowestOneBit(terms[j]) ^ u;
      }
      acc = w + (u >>> (w & 0x1f));
      // u ^ (v ^ u) equals v, so state becomes the current element.
      state = u ^ (v ^ u);
      // Later matches overwrite idx.
      if ((Integer.rotateLeft(acc, 28) + mix ^ state) == target) idx = i;
    }
    return idx;
  }

  /**
   * Groups up to 32 values under keys 0..15 in order of first appearance, storing each value xored
   * with the current acc.
   */
  public Map<Integer, List<Integer>> bucketByHash16(int[] arr) {
    int local = this.seed;
    int acc = 0x18e743b9 ^ Integer.bitCount(local);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      // This parses as (local >> ((local - seed + local * acc) & 0x1f)) ^ (acc + local).
      int t = local >> (local - this.seed + local * acc & 0x1f) ^ acc + local;
      acc += local >>> (acc & 0x1f);
      local ^= t + local;
      for (int j = 0; j < 2; j++) {
        t += local;
        acc ^= (local | t) ^ local & 0x1c1;
      }
      // The masked index gives 0..15.
      int key = ((Integer.rotateLeft(t, 14) - acc ^ local) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(key); if (list == null) { list = new ArrayList<>(); buckets.put(key, list); }
      list.add(val ^ acc);
    }
    return buckets;
  }

  /**
   * Mixes one int salt with seed, with no loops; the branches depend on wrapped products of salt.
   */
  public int mixIntAlt(int salt) {
    int reverseBytes = Integer.reverseBytes(seed ^ salt);
    int acc = 417808764;
    int mix = reverseBytes ^ 0x18e7417c;
    int sum = 417808764 + salt;
    int scaled = sum * 829;
    int t;
    // Wrapped multiplication; when the product differs from salt, acc is forced to 284.
    if (sum * 25 != salt) {
      t = mix + (mix + mix) * 941;
      acc = 284;
    } else {
      t = mix + (((mix | mix) ^ mix & 0x1bd) + (scaled - salt));
    }
    int head = Integer.reverseBytes(acc) ^ scaled ^ Integer.rotateLeft(t, t & 0x1f);
    // This parses as (scaled >> (scaled & 0x1f)) & 3; values 2 and 3 both take the t - (seed + t)
    // branch.
    int sel = scaled >> (scaled & 0x1f) & 3;
    int u;
    if (sel != 0) {
      if (sel != 1) {
        u = t - (seed + t);
      } else {
        u = t ^ (scaled + scaled) * 925 + (salt + scaled) * 719;
      }
    } else {
      u = t ^ (Integer.highestOneBit(scaled) ^ scaled);
    }
    int w = scaled - (u >> (seed & 0x1f));
    // This parses as (rotateLeft(head, 12) - u) ^ w.
    return Integer.rotateLeft(head, 12) - u ^ w;
  }

  /**
   * Mixes byte for byte like mixByteArray, up to 32 bytes, with a four-round inner loop.
   */
  public byte[] mixByteArrayAlt(byte[] arr, int salt) {
    int state = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 417808914;
    int mix = reverseBytes ^ 0x18e74212;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      // b is sign-extended; the else branch runs only when acc - b equals mix exactly.
      if (acc - b != mix) {
        mix ^= state << (b & 0x1f);
        acc -= Integer.rotateRight(mix, acc & 0x1f) ^ (state ^ mix);
      } else {
        state += b;
      }
      acc ^= mix + acc;
      mix += acc * acc;
      state ^= (mix >>> (state & 0x1f)) + (Integer.reverse(acc) ^ mix);
      int rounds = 4;
      // rounds takes the values 4, 3, 2 and 1 and also serves as the rotation and comparison
      // value.
      do {
        if (Integer.rotateRight(mix, rounds & 0x1f) == rounds) {
          state += (seed + acc) * 645 ^ (Integer.reverseBytes(mix) ^ state);
        } else {
          acc ^= seed * state;
        }
      } while (--rounds > 0);
      // Only the low 8 bits survive the cast.
      out[i] = (byte) (Integer.rotateLeft(acc, 19) + mix ^ state);
    }
    return out;
  }

  /**
   * Takes its base from HashMixer6.hashInt(salt), using a new HashMixer6 on each call, then mixes
   * that base with seed once, with no loops.
   */
  public int chainedMix(int salt) {
    int base = new HashMixer6().hashInt(salt);
    int state = seed ^ base;
    int mix = Integer.bitCount(state) ^ 0x18e742a3;
    int t = mix + (state + mix) * 587;
    int u = state - (Integer.reverseBytes(state) ^ state);
    int acc = 417809059 + (u - t - ((0x18e742a3 | t) ^ 0x81));
    int w = t + ((u + t) * 947 ^ acc - seed);
    int z = acc * base;
    // sel 0 and 3 change z, 1 changes w and 2 changes acc.
    int sel = (Integer.highestOneBit(base) ^ z) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          z ^= (acc + z) * 995;
        } else {
          acc += w * w;
        }
      } else {
        w ^= Integer.rotateLeft(z, seed & 0x1f);
      }
    } else {
      z ^= z + w + Integer.rotateLeft(acc, base & 0x1f);
    }
    // This parses as (rotateLeft(acc, 27) - w) ^ z.
    return Integer.rotateLeft(acc, 27) - w ^ z;
  }

  /**
   * Folds up to 64 characters of s, read last to first, into one int; null counts as empty.
   */
  public int hashStringAlt(String s, int salt) {
    int state = salt ^ this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 417808781;
    int mix = bitCount ^ 0x18e7418d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      Integer.bitCount(mix);
      // Three passes; acc ^ acc is zero, so each pass xors (mix + acc) * 897 into mix.
      for (int j = 0; j < 3; j++) {
        mix ^= (acc ^ acc) + (mix + acc) * 897;
      }
      // state is never reassigned in the loop, so it stays salt ^ seed, and only acc and mix carry
      // from one character to the next.
      int t = acc - ((c | acc) ^ acc & 0x1ad ^ (this.seed ^ acc)) - (mix + (Integer.reverse(state) ^ state) - state);
      int current = this.seed;
      mix = current + t + (state ^ current);
      acc = t ^ Integer.reverse(mix);
    }
    // For an empty string the loop is skipped and the result uses only the starting values.
    return Integer.rotateLeft(acc, 13) ^ state ^ mix;
  }
}
