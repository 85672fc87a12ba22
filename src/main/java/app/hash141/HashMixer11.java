/*
 * Turns ints, longs, bytes, doubles, strings, arrays, grids and maps into seeded digests, derived
 * arrays, split chunk lists, histograms and keyed tallies. Each public method builds its own local
 * state words (bud, acc, cap) from the seed field and fixed constants. It then threads that state
 * through one loop over the input, or a fixed number of rounds for a single int, and folds the
 * final state into its result. No method writes a field, so calls are independent and may run in
 * any order, but each result depends on seed at call time. Inputs are capped (32 elements, 16 by
 * 16 grids, 64 chars, 64 steps) and null arrays, strings and maps count as empty.
 */
package app.hash141;

import app.hash79.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer mixing routines; every result depends on {@link #seed} and the arguments. */
public final class HashMixer11 {
  /**
   * Read by every method, usually as the starting bud or xored into it, so changing it changes
   * every later result. Wherever it appears as seed & 0x1f it only supplies a shift or rotate
   * distance of 0 to 31.
   */
  public int seed = 614437;
  public final long salt = 78097457L;

  /**
   * Counts the first 32 words under keys made of the trimmed word (null as empty) plus a hex
   * suffix from 0 to 1f. The suffix comes only from seed and the word's position, never from the
   * word itself. The same word at two positions can therefore land under different keys, and a
   * count above one needs both the trimmed word and its suffix to match. Keys are joined without a
   * separator, and the LinkedHashMap keeps them in first-seen order.
   */
  public Map<String, Integer> tallyStrings(String[] words) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097750;
    int cap = reverse ^ 0x4a7ad56;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }
      // Both acc terms cancel, so hi is just the highest set bit of seed; for the default 614437
      // that is 524288.
      int hi = acc ^ (Integer.highestOneBit(seed) ^ acc);
      int k = 4;
      do {
        int t = bud + ((cap | bud) ^ cap & 0x35f);
        bud = t - (cap ^ t);
      } while (--k > 0);
      // hi - hi is zero, so t starts each word equal to bud.
      int t = bud - (hi - hi);
      for (int j = 0; j < 4; j++) {
        if (t - seed < 23) {
          cap -= t - hi;
        } else {
          t += t - seed - ((seed | cap) ^ cap & 0x1f4);
        }
      }
      acc = t + hi - (hi + cap) * 925;
      bud = t ^ (Integer.lowestOneBit(acc) ^ cap);
      String base = w == null ? "" : w.trim();
      // Masking with 0x1f keeps the suffix between 0 and 31, so toHexString yields one or two
      // characters; 26, for example, gives "1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 4) + cap ^ bud) & 0x1f);
      // A missing key starts at one; an existing key is replaced with its count plus one.
      Integer count = map.get(key);
      int c = 1;
      if (count != null) {
        c = 1 + count.intValue();
      }
      map.put(key, c);
    }
    return map;
  }

  /**
   * Digests up to 16 rows of up to 16 ints each and skips null rows. Each row is read over its
   * first m entries from last to first, because of row[m - 1 - j].
   */
  public long digestIntRows(int[][] rows) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097513;
    int cap = reverse ^ 0x4a7ac69;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = row[m - 1 - j];
        // & binds tighter than ^, so this compares (cap | acc) ^ (cap & 0x41) with cap.
        if (((cap | acc) ^ cap & 0x41) == cap) {
          int d = cap - bud;
          // The arithmetic shift distance is taken from d's own low five bits.
          bud = d >> (d & 0x1f);
        } else {
          bud = seed ^ cap;
        }
        cap = bud + acc;
        int t = acc + ((Integer.reverse(bud) ^ bud) + (cap - bud));
        int u = bud + cap;
        // u & 3 picks one of four updates, so the low two bits of bud + cap steer the branch.
        switch (u & 3) {
          case 0:
            cap += bud << (t & 0x1f);
            break;
          case 1: {
            int d = t ^ cap;
            cap -= d - d;
            break;
          }
          case 2:
            // Three of the bud terms cancel in pairs, so bud ends as bud ^ t ^ seed.
            bud ^= t ^ bud ^ (seed ^ bud);
            break;
          default:
            cap = u;
            break;
        }
        // Each element enters the state only here, through acc.
        acc = t + (bud - v);
      }
    }
    // Packs two 32-bit words into one long: the mixed word fills the high half and acc the low
    // half. The mask stops acc's sign from spreading; with acc = -1, masking gives 0xffffffffL,
    // while an unmasked -1L would flip every high bit.
    return (long) (Integer.rotateLeft(acc, 24) ^ bud ^ cap) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Digests up to 32 longs, one fold per element, carrying bud, acc and cap from each long to the
   * next.
   */
  public long digestLongs(long[] vals) {
    int bud = seed;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097875;
    int cap = bitCount ^ 0x4a7add3;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long w = vals[i];
      int r = cap ^ Integer.rotateRight(acc, seed & 0x1f) + (seed + bud);
      int t = r - ((bud | acc) ^ bud & 0x332 ^ Integer.rotateLeft(r, acc & 0x1f));
      // Folds the long's two halves together before mixing. For 0x0000000100000002L, w >>> 32 is
      // 1, the xor is 0x0000000100000003L, and the cast keeps 3. + binds tighter than ^, so t is
      // added to the folded value before xoring with acc.
      int mix = acc ^ (int) (w ^ w >>> 32) + t;
      cap = t + t;
      // The branch depends on mix rotated by seed's low five bits, and only the first branch feeds
      // mix into cap.
      if (Integer.rotateRight(mix, seed & 0x1f) >= 3) {
        cap = seed + cap - Integer.rotateLeft(mix, cap & 0x1f);
        bud = (bud + mix) * 395 + mix * mix;
      } else {
        bud = (bud + bud) * 207 ^ (cap + cap) * 699;
      }
      // mix both supplies the shift distance and is added, so acc depends on the current element
      // through two paths.
      acc = mix + (bud << (mix & 0x1f));
    }
    return (long) (Integer.rotateLeft(acc, 24) + cap ^ bud) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks. A chunk closes after a character
   * whenever bit 0 of the mixed state is zero, and any remainder becomes the last chunk. The
   * chunks joined in order give back those characters. Null or empty input yields an empty list.
   */
  public List<String> splitByParity(String s) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78097628;
    int cap = reverseBytes ^ 0x4a7acdc;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // acc advances once per character before the inner rounds.
      acc -= (acc + cap) * 39 - Integer.rotateRight(cap, cap & 0x1f);
      for (int j = 0; j < 2; j++) {
        // bitCount(j) is 0 and then 1, so the first pass always takes the bud branch. The second
        // takes it only when cap is even, since cap ^ 1 is then cap + 1.
        if ((Integer.bitCount(j) ^ cap) >= cap) {
          bud += bud * acc ^ ((seed | cap) ^ cap & 0x1e0);
        } else {
          cap += cap - seed - acc * cap;
        }
      }
      int k = 4;
      do {
        cap ^= (bud | cap) ^ bud & 0xd4 ^ cap + cap;
        bud ^= (cap | k) ^ cap & 0x1d8;
      } while (--k > 0);
      // The character enters the state here, through cap.
      cap += (bud | c) ^ bud & 0x178;
      bud = bud - ((cap << (cap & 0x1f)) + Integer.rotateRight(cap, seed & 0x1f)) + ((cap | acc) ^ cap & 0x239);
      cur.append(c);
      // The rotation mixes acc's upper bits into bit 0, and that bit decides whether the chunk
      // ends after this character.
      if (((Integer.rotateLeft(acc, 22) ^ bud ^ cap) & 0x1) == 0) {
        out.add(cur.toString());
        // Clearing the builder reuses it for the next chunk after its text has been copied into
        // the list.
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and splits that reversed text into chunks,
   * returned as an array. For a longer string, the 64th character comes first and the first
   * character comes last.
   */
  public String[] splitReversedChunks(String s) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097921;
    int cap = reverse ^ 0x4a7ae01;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Two rounds feed acc and bud into each other before the character is seen.
        acc ^= bud - acc;
        bud -= acc - bud;
      }
      bud += ((seed | bud) ^ bud & 0x1dc) + (Integer.reverse(bud) ^ bud);
      int t = cap + (acc - cap ^ Integer.rotateLeft(cap, bud & 0x1f));
      cap = t - (bud * t ^ ((bud | t) ^ bud & 0x2e));
      int u = acc - (acc ^ acc ^ (acc + bud) * 265);
      if ((seed + cap) * 253 <= cap) {
        acc = u - ((cap | bud) ^ cap & 0x2aa ^ (Integer.reverseBytes(u) ^ u)) - seed * bud;
      } else {
        acc = u + (Integer.rotateRight(bud, cap & 0x1f) ^ (cap ^ bud));
      }
      cur.append(c);
      // Masking with 5 tests bits 0 and 2, so a chunk closes only when both are zero.
      if (((Integer.rotateLeft(acc, 24) - cap ^ bud) & 5) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters in reading order, closing a chunk after any character where bit
   * 1 of the mixed state is zero.
   */
  public List<String> splitByBitFlag(String s) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098350;
    int cap = reverse ^ 0x4a7afae;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      acc += bud << (seed & 0x1f);
      // The character enters through t; - binds tighter than ^, so this is bud ^ cap ^ (acc - c).
      int t = cap + (bud ^ cap ^ acc - c);
      if (((t | acc) ^ t & 0x324) > t) {
        // The character also sets the arithmetic shift distance applied to bud.
        bud -= bud - acc + (bud >> (c & 0x1f));
      } else {
        bud += Integer.lowestOneBit(seed) ^ acc ^ acc - seed;
      }
      cap = t + (Integer.rotateRight(t, acc & 0x1f) ^ acc * bud);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 7) ^ bud ^ cap) & 0x2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns one byte per input byte for the first 32. The call-time seedVal is xored with seed, so
   * the same input with another seedVal gives a different output. A null array gives an empty
   * result.
   */
  public byte[] scrambleBytesSeeded(byte[] bytes, int seedVal) {
    int bud = seedVal ^ seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78097493;
    int cap = reverseBytes ^ 0x4a7ac55;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      for (int j = 0; j < 2; j++) {
        bud += bud - cap ^ cap - acc;
        acc -= (cap ^ seed) - (bud >>> (seed & 0x1f));
      }
      // The input byte is sign-extended, so bytes from -128 to 127 enter as those int values.
      int t = bud ^ (bud + b) * 889;
      cap -= Integer.rotateRight(t, seed & 0x1f);
      // t - t is zero, so bud becomes t - b * cap and the byte enters the state a second time.
      bud = t + (t - t - b * cap);
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 18) + cap ^ bud);
    }
    return out;
  }

  /**
   * Produces one byte per input byte for the first 32, starting from seedVal xored with seed.
   */
  public byte[] mixBytesSeeded(byte[] bytes, int seedVal) {
    int bud = seedVal ^ seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098310;
    int cap = reverseBytes ^ 0x4a7af86;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      // The low two bits pick the update: 0 and 1 have their own cases and 2 and 3 share the
      // default. Only case 1 reads the input byte.
      switch (((acc | seed) ^ acc & 0xf8) & 3) {
        case 0: {
          acc -= acc + cap - (acc + acc);
          break;
        }
        case 1: {
          bud += (b | cap) ^ cap & 0x2b0;
          break;
        }
        default: {
          cap += (acc | seed) ^ acc & 0x2b2;
          break;
        }
      }
      // j runs 2, 1, 0, and the comparison with j decides on each pass whether cap or acc is
      // updated.
      for (int j = 2; j >= 0; j--) {
        if ((cap + cap) * 65 >= j) {
          cap += bud + bud ^ ((cap | cap) ^ cap & 0x14c);
        } else {
          acc -= seed * bud + bud * j;
        }
      }
      cap += (acc ^ Integer.reverse(bud)) - (bud ^ cap);
      // acc is rebuilt from seed and cap alone, so its earlier value reaches the output only
      // through cap and bud.
      acc = (seed | cap) ^ cap & 0x6c;
      out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ bud ^ cap);
    }
    return out;
  }

  /**
   * Emits min(64, n) longs and returns an empty list for n of zero or below. n also seeds the
   * state through seed ^ n, so the first values differ between requested lengths.
   */
  public List<Long> generateLongSeq(int n) {
    int bud = seed ^ n;
    int reverse = Integer.reverse(bud);
    int acc = 78097605;
    int cap = reverse ^ 0x4a7acc5;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int t;
      if (bud * bud == 28) {
        bud = acc * bud - (bud ^ Integer.lowestOneBit(cap));
        t = cap + (Integer.reverse(cap) ^ bud);
      } else {
        t = cap ^ bud - seed;
      }
      acc ^= acc - t;
      cap = t - ((acc + bud) * 887 - (bud + bud));
      bud = cap * seed - (seed + acc) * 229;
      // Each step packs the mixed word above the masked acc, the same way the digests do.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + cap ^ bud) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, reading the kept ones from last to first and reducing each to 32 bits by
   * xoring its halves.
   */
  public long foldLongs(long[] vals) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098267;
    int cap = reverse ^ 0x4a7af5b;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int t = bud - ((acc | acc) ^ acc & 0x130);
      // (cap | cap) ^ (cap & 0x271) is cap with the 0x271 bits cleared, and subtracting that
      // leaves cap & 0x271.
      cap -= (cap | cap) ^ cap & 0x271;
      if (acc * cap < acc) {
        t = t - (t - acc) - (acc * acc ^ (Integer.highestOneBit(seed) ^ cap));
      } else {
        // acc - (acc - folded) is just folded, so in this branch acc takes the current element's
        // folded value.
        acc -= acc - folded;
      }
      for (int j = 0; j < 2; j++) {
        if (t - cap >= t) {
          acc -= (acc + cap) * 717;
        } else {
          cap -= Integer.rotateLeft(acc, seed & 0x1f) - (Integer.highestOneBit(t) ^ acc);
        }
      }
      // Operators group as t ^ ((acc - t) - (seed ^ acc)).
      bud = t ^ acc - t - (seed ^ acc);
    }
    return (long) (Integer.rotateLeft(acc, 24) ^ bud ^ cap) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps up to 32 ints to a same-length array. State carries across positions, so each output
   * depends on every earlier input too.
   */
  public int[] transformInts(int[] vals) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098115;
    int cap = reverseBytes ^ 0x4a7aec3;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      // bud ^ bud is zero, so t is acc shifted right arithmetically by seed's low five bits.
      int t = (bud ^ bud) + (acc >> (seed & 0x1f));
      // The current value enters by the final xor, after the cap and seed terms are mixed.
      acc = t - (bud + (cap * cap - (t + seed) * 447) ^ x);
      bud = x + acc + (seed + cap) * 991;
      for (int j = 0; j < 2; j++) {
        if ((Integer.reverse(acc) ^ bud) <= cap) {
          acc ^= Integer.rotateLeft(acc, seed & 0x1f);
        } else {
          cap ^= acc - j - (seed + acc);
        }
      }
      // + binds tighter than ^, so the rotated acc is added to cap before xoring with bud.
      out[i] = Integer.rotateLeft(acc, 28) + cap ^ bud;
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the wrapped 64-bit sum of the packed words of elements 0
   * through i. Overflow wraps silently under long arithmetic.
   */
  public long[] accumulateLongs(int[] xs) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097504;
    int cap = reverse ^ 0x4a7ac60;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      bud ^= ((acc | x) ^ acc & 0x201) + Integer.rotateLeft(bud, cap & 0x1f);
      cap ^= (acc ^ acc) + (bud + x);
      int t = cap + cap - cap * bud;
      if ((t ^ cap) > t) {
        bud ^= ((t | x) ^ t & 0x1b) - (t ^ x);
        acc = t + (t + t);
      } else {
        acc = t + seed ^ cap >>> (seed & 0x1f);
      }
      // All four terms are taken before cap changes, then subtracted from cap one after another,
      // so the subtraction order does not affect the result.
      int[] arr = {bud + cap, Integer.rotateRight(bud, acc & 0x1f), acc * cap, x + cap};
      for (int k = 0; k < 4; k++) {
        cap -= arr[k];
      }
      // The packed word is added to a sum that carries over all earlier elements, rather than
      // stored on its own.
      sum += (long) (Integer.rotateLeft(acc, 11) - cap ^ bud) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Maps up to 32 ints through a state of only bud and acc, with bud starting from seed.
   */
  public int[] mapIntsLinear(int[] vals) {
    int bud = seed;
    Integer.reverseBytes(bud);
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    int acc = 78098140;
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int t = acc * bud;
      // Cases 0 and 1 rewrite bud; values 2 and 3 fall to the default, which rewrites t.
      switch ((Integer.lowestOneBit(acc) ^ bud) & 3) {
        case 0:
          bud = Integer.rotateLeft(t, acc & 0x1f);
          break;
        case 1:
          bud -= acc << (bud & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
          break;
        default:
          // t - (t + x) is -x, so t becomes the negated input.
          t -= t + x;
          break;
      }
      int u = bud ^ acc * bud + Integer.rotateLeft(t, acc & 0x1f);
      int w = t + (x + u);
      bud = u + acc * w;
      acc += (bud + bud) * 665;
      // w carries this step's input directly into the output as well as through the state.
      out[i] = Integer.rotateLeft(acc, 28) ^ bud ^ w;
    }
    return out;
  }

  /**
   * Mixes one int with seed in three fixed rounds and a closing fold.
   */
  public int mixInt(int n) {
    int bud = seed ^ n;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097929;
    int cap = bitCount ^ 0x4a7ae09;
    int k = 3;
    do {
      // k counts 3, 2, 1, and only the second branch reads k.
      if (((bud | bud) ^ bud & 0x1a) <= acc) {
        acc += (acc | bud) ^ acc & 0x223;
      } else {
        cap -= (acc ^ bud) - ((acc | k) ^ acc & 0x198);
      }
    } while (--k > 0);
    // t, u, w and v are each built from the earlier ones, so n reaches the result through both bud
    // and u.
    int t = bud + (acc + bud) * 775;
    int u = cap - (acc - n);
    int w = u * acc - (t ^ u) ^ acc;
    int shift = t & 0x1f;
    int v = u + ((w | u) ^ w & 0x34b ^ Integer.rotateRight(u, shift));
    Integer.rotateLeft(w, shift);
    Integer.rotateRight(t, seed & 0x1f);
    for (int j = 0; j < 4; j++) {
      Integer.rotateRight(t, v & 0x1f);
    }
    // The result combines the rotated t ^ v with v and t again.
    return Integer.rotateLeft(t ^ v, 1) - v ^ t;
  }

  /**
   * Splits the first 64 characters in reading order, closing a chunk when bit 1 of the mixed word
   * is zero, and returns the chunks as an array.
   */
  public String[] splitOnBitFlag(String s) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78097480;
    int cap = reverseBytes ^ 0x4a7ac48;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // cap ^ cap is zero, so t equals acc.
      int t = acc + (cap ^ cap);
      // The t terms cancel, so acc becomes the lowest set bit of the character: 'A' (65) gives 1
      // and 'B' (66) gives 2.
      acc = t ^ (Integer.lowestOneBit(c) ^ t);
      cap = (cap + acc) * 207 ^ seed + acc;
      for (int j = 0; j < 4; j++) {
        // Each of the four rounds rechecks acc ^ bud, since the first branch changes acc.
        if ((acc ^ bud) > 27) {
          acc ^= bud - seed ^ (Integer.highestOneBit(c) ^ cap);
        } else {
          cap ^= Integer.rotateRight(cap, acc & 0x1f);
        }
      }
      bud -= acc - c ^ ((bud | acc) ^ bud & 0x27a);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 6) + cap ^ bud) & 0x2) == 0) {
        out.add(cur.toString());
        // A new builder starts the next chunk; the earlier text is already in the list.
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes one int with seed. The fixed constant appears directly in the branch test, the rounds
   * and the return value rather than through a starting acc.
   */
  public int refineInt(int n) {
    int bud = n ^ seed;
    Integer.bitCount(bud);
    int cap = Integer.rotateRight(bud, bud & 0x1f);
    int acc;
    // The product can overflow, so the branch follows the wrapped 32-bit value.
    if (78097584 * cap > bud) {
      acc = bud ^ (bud ^ 0x4a7acb0) - (cap >> (seed & 0x1f));
      cap ^= cap + acc + (acc - acc);
    } else {
      acc = bud - (cap - seed);
    }
    int t = cap + (0x4a7acb0 ^ acc);
    int u = t - (Integer.bitCount(t) ^ acc);
    Integer.reverseBytes(acc);
    Integer.rotateLeft(acc, acc & 0x1f);
    for (int i = 0; i < 4; i++) {
      // Applies the same step four times, each using the acc left by the one before.
      acc -= (Integer.bitCount(78097584) ^ 0x4a7acb0) - (acc + 78097584) * 755;
    }
    return acc - ((u ^ acc) - (Integer.bitCount(u) ^ 0x4a7acb0)) ^ Integer.rotateLeft(78097584, 4) - u;
  }

  /**
   * Builds up to 32 values from the state, then selection-sorts them in place: ascending when asc
   * is true, otherwise descending.
   */
  public int[] selectSortInts(int[] vals, boolean asc) {
    int bud = seed;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097575;
    int cap = bitCount ^ 0x4a7aca7;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      for (int j = 0; j < 3; j++) {
        // Runs three times against the current state; when the test holds, cap is reset from acc's
        // lowest set bit.
        if (cap * bud >= bud) {
          cap = Integer.lowestOneBit(acc) ^ bud;
        } else {
          acc = (bud | bud) ^ bud & 0x26d;
        }
      }
      int u = acc - cap;
      if ((cap + seed) * 761 < bud) {
        bud = Integer.bitCount(bud) ^ cap;
        cap = (bud ^ u) + (Integer.reverseBytes(bud) ^ u);
      } else {
        u = u * u - (seed + bud) * 701;
      }
      int w = u - cap + (Integer.bitCount(seed) ^ cap);
      bud += Integer.reverseBytes(bud) ^ cap ^ ((bud | w) ^ bud & 0x89);
      acc = (cap >>> (cap & 0x1f)) - ((bud + seed) * 455 - (w >> (seed & 0x1f)) - seed);
      // Rotation, addition and xor give the unsorted value for this position.
      out[i] = Integer.rotateLeft(acc, 22) + cap ^ bud;
    }
    // selection sort: picks the smallest remaining value when asc is set, otherwise the largest
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // A strict comparison keeps the earliest of equal values as best.
        boolean swap = asc
            ? (out[j] < out[best])
            : (out[j] > out[best]);
        if (swap) best = j;
      }
      // The swap also runs when best equals i, which leaves the element in place.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Builds up to 32 values, then selection-sorts them: largest first when descending is true,
   * smallest first otherwise.
   */
  public int[] selectSortShifted(int[] vals, boolean descending) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098023;
    int cap = reverse ^ 0x4a7ae67;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int t = acc - (seed + bud - ((bud | bud) ^ bud & 0x3e5));
      cap -= bud * bud + ((cap | cap) ^ cap & 0x15f);
      int k = 2;
      do {
        cap += (cap ^ t) - (bud + cap) * 841;
        bud ^= (bud ^ k) - (Integer.bitCount(seed) ^ bud);
      } while (--k > 0);
      acc = t ^ bud >>> (cap & 0x1f);
      // >>> binds tighter than &, so sel is the low two bits of the shifted bud, from 0 to 3.
      int sel = bud >>> (seed & 0x1f) & 3;
      if (sel == 0) {
        cap += Integer.rotateRight(bud, acc & 0x1f);
      } else if (sel == 1) {
        bud += acc + bud;
      } else if (sel == 2) {
        acc ^= (Integer.highestOneBit(acc) ^ cap) - ((cap | x) ^ cap & 0x356);
      } else if (sel == 3) {
        acc += cap + x - (seed ^ cap);
      } else {
        cap -= bud - bud ^ (Integer.bitCount(x) ^ cap);
      }
      // The input enters here and through sel cases 2 and 3.
      bud -= ((x | bud) ^ bud & 0x228) - ((acc | cap) ^ acc & 0x21f);
      out[i] = Integer.rotateLeft(acc, 18) ^ bud ^ cap;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Equal values never replace the current best, so the earliest of a tie is picked first.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0 to 6. The TreeMap returns the
   * buckets in ascending key order. Each stored element is the input xored with cap, not the input
   * itself.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] vals) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097994;
    int cap = reverse ^ 0x4a7ae4a;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = vals[n - 1 - i];
      bud += acc;
      // The value's low five bits set both the rotation at the next line and the shift used later
      // for cap and acc.
      int shift = x & 0x1f;
      int t = (cap ^ Integer.rotateRight(acc, shift) - ((cap | acc) ^ cap & 0x1bd)) + ((seed ^ bud) - (bud + acc) * 49);
      for (int j = 1; j >= 0; j--) {
        if (bud >>> (acc & 0x1f) < t) {
          acc = (acc + seed) * 711;
        } else {
          bud += (bud + j) * 535;
        }
      }
      cap = t ^ acc + t + (acc >>> shift);
      // Xoring with its highest set bit clears cap's top bit, and the next line compares that same
      // value with 23.
      acc = Integer.highestOneBit(cap) ^ cap;
      if ((Integer.highestOneBit(cap) ^ cap) == 23) {
        bud -= Integer.reverse(cap) ^ bud;
        cap = (seed | bud) ^ bud & 0x2cc;
      } else {
        acc ^= cap << shift;
      }
      // Clearing the sign bit keeps the modulo from going negative. A mixed word of -1 becomes
      // 2147483647, and 2147483647 % 7 is 1.
      int bucket = ((Integer.rotateLeft(acc, 1) ^ bud ^ cap) & 0x7fffffff) % 7;
      List<Integer> list = map.get(bucket);
      // A bucket's list is created on its first use and appended to afterwards.
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(x ^ cap));
    }
    return map;
  }

  /**
   * Emits min(64, n) longs while r counts down from steps - 1 to 0, so r shapes each step in
   * reverse index order.
   */
  public List<Long> generateLongSeqBackward(int n) {
    int bud = seed ^ n;
    int bitCount = Integer.bitCount(bud);
    int acc = 78098100;
    int cap = bitCount ^ 0x4a7aeb4;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int r = steps - 1 - i;
      // - binds tighter than &, so sel is (bud - acc) & 3.
      int sel = bud - acc & 3;
      if (sel == 0) {
        acc = acc >> (cap & 0x1f) ^ Integer.rotateRight(cap, seed & 0x1f);
      } else if (sel == 1) {
        cap ^= Integer.bitCount(seed);
      } else if (sel == 2) {
        acc -= acc * cap;
      } else if (sel == 3) {
        acc ^= (cap + cap) * 517;
      } else {
        acc -= bud >>> (bud & 0x1f);
      }
      int t = (cap + acc) * 767 ^ cap - r;
      int u = acc ^ t;
      if ((u ^ seed) > 24) {
        u ^= t * r ^ t * u;
        t -= Integer.rotateLeft(u, seed & 0x1f) - (u + r);
      } else {
        acc ^= t * r ^ t >> (r & 0x1f);
      }
      bud = t ^ Integer.rotateLeft(t, acc & 0x1f) + (u >>> (r & 0x1f));
      cap = u - (u - r ^ acc - acc);
      // Each element packs the mixed word into the high half and acc into the low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) + cap ^ bud) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Combines two ints with seed. y enters only through bud, while x also enters directly when v is
   * formed. Swapping the arguments keeps bud but can change the result.
   */
  public int combineInts(int x, int y) {
    int bud = y ^ x ^ seed;
    int cap = Integer.reverseBytes(bud) ^ 0x4a7ac7e;
    int acc = 78097534 + ((cap + cap) * 211 - (seed + bud) * 813);
    int t = cap - (((acc | bud) ^ acc & 0x12c) + cap * bud);
    int k = 4;
    do {
      // k runs 4, 3, 2, 1; the first branch fires only when the wrapped product equals k,
      // otherwise acc is tripled.
      if ((acc + bud) * 923 == k) {
        acc ^= t - seed ^ acc - acc;
      } else {
        acc += acc + acc;
      }
    } while (--k > 0);
    int u = bud ^ acc * seed;
    int v;
    // The branch decides whether v multiplies x by acc or by t, and only the first path updates
    // acc again.
    if ((Integer.reverseBytes(seed) ^ t) > t) {
      v = t + (x * acc ^ u - t);
      acc += seed * acc;
    } else {
      v = t + (x * t - (u >> (seed & 0x1f)));
    }
    return Integer.rotateLeft(acc, 8) + v ^ u;
  }

  /**
   * Scrambles one int with seed through a branch, a compound shift and three rounds.
   */
  public int scrambleInt(int n) {
    int bud = seed ^ n;
    int cap = Integer.bitCount(bud) ^ 0x4a7ad78;
    int t;
    // Shifting bud arithmetically by seed's low five bits and comparing with n picks which formula
    // builds t.
    if (bud >> (seed & 0x1f) != n) {
      int d = 78097784 - n;
      t = (bud ^ (cap * 78097784 ^ d)) - (d ^ cap >>> (n & 0x1f));
    } else {
      t = bud + (78097784 + bud) * 843;
    }
    // + binds tighter than &, so the shift distance is the low five bits of the whole
    // parenthesised sum.
    int acc = (t >> (2013265920 + (cap & 0x2fa ^ (0x4a7ad78 | cap)) & 0x1f)) + (seed + t) * 673 + (t - n);
    int k = 3;
    do {
      // Shifts bind looser than +, so the whole difference is logically shifted right by k, which
      // takes the values 3, 2 and 1.
      acc ^= (acc + acc) * 697 - (acc << (acc & 0x1f)) >>> (k & 0x1f);
    } while (--k > 0);
    return Integer.rotateLeft(acc, 25) - (acc + acc + (acc >> (n & 0x1f))) ^ t;
  }

  /**
   * Encodes the first 64 characters as the same number of printable characters, each from ' ' to
   * '_', following the mixed state.
   */
  public String encodePrintable(String s) {
    int bud = seed;
    int bitCount = Integer.bitCount(bud);
    int acc = 78098261;
    int cap = bitCount ^ 0x4a7af55;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int k = 4;
      do {
        int d = acc ^ acc;
        if (d > 4) {
          acc += (cap | c) ^ cap & 0x2fb ^ acc >> (seed & 0x1f);
        } else {
          acc -= d;
        }
      } while (--k > 0);
      // Operators group as (bud + c) ^ (bud << (c & 0x1f)), so the character is both added and
      // used as the shift distance.
      acc = bud + c ^ bud << (c & 0x1f);
      bud += (bud | acc) ^ bud & 0x2b;
      // maps the mixed state onto 64 printable characters starting at ' '
      out.append((char) (((Integer.rotateLeft(acc, 29) + cap ^ bud) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Folds one int with seed, using one branch on n, then a three-way choice taken from rotated t.
   */
  public int foldInt(int n) {
    int bud = seed ^ n;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097907;
    int cap = bitCount ^ 0x4a7adf3;
    if ((seed ^ bud) < n) {
      acc = bud >>> (bud & 0x1f) ^ bud;
    } else {
      // The two bud terms cancel, so bud becomes the bit-reversal of cap.
      bud ^= Integer.reverse(cap) ^ bud;
    }
    int t = acc + ((Integer.highestOneBit(n) ^ acc) - (bud + cap) * 973);
    int sel = Integer.rotateRight(t, t & 0x1f) & 3;
    if (sel != 0) {
      // sel 1 takes the n-based expression, while sel 2 and 3 take t + cap.
      bud ^= sel != 1 ? t + cap : n ^ bud ^ (Integer.reverse(seed) ^ cap);
    } else {
      t -= (t >>> (seed & 0x1f)) + (bud << (bud & 0x1f));
    }
    int u = t - cap * bud;
    // The return combines lowestOneBit(u), the rotated cap, bud and the rotated u.
    return (Integer.lowestOneBit(u) ^ cap) - Integer.rotateLeft(cap, bud & 0x1f) ^ bud
        ^ Integer.rotateLeft(u, 13) + cap;
  }

  /**
   * Maps up to 32 ints to a same-length array, carrying state so each output also depends on
   * earlier inputs.
   */
  public int[] diffuseInts(int[] vals) {
    int bud = seed;
    Integer.bitCount(bud);
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    int acc = 78097676;
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int t = (seed + bud) * 85;
      for (int j = 0; j < 3; j++) {
        // Three rounds each test the wrapped product acc * t against j.
        if (acc * t >= j) {
          acc += (t | bud) ^ t & 0xed;
        } else {
          t -= acc - t;
        }
      }
      bud = (acc >> (t & 0x1f)) + bud * acc + acc * seed + x;
      if ((acc ^ t) >= t) {
        // Xoring acc with itself sets it to zero before bud is adjusted.
        acc ^= acc;
        bud -= (seed ^ bud) + (acc + t);
      } else {
        t ^= bud - t + ((bud | bud) ^ bud & 0x65);
      }
      // Operators group as acc += (x + bud) ^ (t * x), so the input enters twice.
      acc += x + bud ^ t * x;
      out[i] = Integer.rotateLeft(acc, 29) + t ^ bud;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and closes a chunk whenever bit 0 of the
   * mixed word is zero.
   */
  public List<String> splitReversedByParity(String s) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098429;
    int cap = reverse ^ 0x4a7affd;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      if ((Integer.bitCount(bud) ^ bud) <= cap) {
        acc = Integer.rotateLeft(bud, c & 0x1f);
      } else {
        cap = Integer.rotateRight(acc, acc & 0x1f);
      }
      bud = (bud + acc) * 699;
      // The selector comes from seed's lowest set bit and cap: 0 and 1 have their own formulas, 2
      // and 3 share the last one.
      int sel = (Integer.lowestOneBit(seed) ^ cap) & 3;
      int t;
      if (sel == 0) {
        t = cap + (acc ^ cap);
      } else if (sel == 1) {
        t = cap + (Integer.highestOneBit(c) ^ cap);
      } else {
        t = cap ^ (Integer.rotateRight(bud, c & 0x1f) ^ (bud ^ cap));
      }
      // - binds tighter than ^, so cap becomes t ^ (acc - c).
      cap = t ^ acc - c;
      acc += Integer.reverseBytes(seed) ^ acc;
      cur.append(c);
      if (((Integer.rotateLeft(acc, 14) + cap ^ bud) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Copies the map into a new LinkedHashMap in the source map's iteration order. Each key becomes
   * prefix + key + an unmasked hex suffix of one to eight digits. Keys and values pass through
   * String.valueOf, so nulls become "null". A null map returns an empty map and a null prefix
   * counts as empty. If two built keys coincide, the later entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int bud = seed;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097542;
    int cap = bitCount ^ 0x4a7ac86;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The key's hash feeds u, the branch selector and cap, so the suffix depends on the key's
      // text.
      int hash = key.hashCode();
      int t = cap - (Integer.reverse(seed) ^ acc) ^ (acc >> (acc & 0x1f)) + (bud - bud);
      for (int j = 0; j < 2; j++) {
        // Both passes set acc to twice bud.
        acc = bud + bud;
      }
      int u = t ^ Integer.reverseBytes(hash) ^ (Integer.highestOneBit(hash) ^ acc);
      int sel = (u + u) * 909 & 3;
      if (sel == 0) {
        bud -= Integer.reverseBytes(hash) ^ bud;
      } else if (sel == 1) {
        acc -= acc + hash;
      } else if (sel == 2) {
        acc += u * acc + (bud - acc);
      } else if (sel == 3) {
        bud ^= acc - acc;
      } else {
        acc += Integer.rotateLeft(bud, seed & 0x1f) + (Integer.bitCount(hash) ^ bud);
      }
      // The cap set here is the one the suffix uses at the next line, and the next entry starts
      // from it.
      cap = u ^ (hash ^ u) + (u + bud);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ bud ^ cap), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s with n ^ seed as the starting bud.
   */
  public int hashStringSeeded(String s, int n) {
    int bud = n ^ seed;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097600;
    int cap = bitCount ^ 0x4a7acc0;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // acc doubles and loses the character value: acc = 2 * acc - c.
      acc += acc - c;
      bud = bud + ((bud + bud) * 491 ^ (bud ^ c)) - ((cap + cap) * 45 - acc * seed);
      // The wrapped product decides whether cap and acc are both rewritten or only cap is reset to
      // acc + c.
      if ((acc + bud) * 75 >= 16) {
        cap -= (acc >>> (cap & 0x1f)) + Integer.rotateLeft(cap, seed & 0x1f);
        acc ^= (seed + acc) * 241 - (Integer.reverseBytes(acc) ^ acc);
      } else {
        cap = acc + c;
      }
      Integer.highestOneBit(acc);
      int shift = bud & 0x1f;
      Integer.rotateLeft(cap, shift);
      Integer.rotateLeft(acc, shift);
      // Adding acc three times is the same as cap += 3 * acc in wrapped arithmetic.
      for (int j = 0; j < 3; j++) {
        cap += acc;
      }
    }
    return Integer.rotateLeft(acc, 26) ^ bud ^ cap;
  }

  /**
   * Adds a seeded offset to each argument's magnitude, takes their greatest common divisor and
   * xors it with a mixed word.
   */
  public long gcdBlend(int x, int y) {
    int[] parts = new int[4];
    int bud = x ^ y ^ seed;
    int bitCount = Integer.bitCount(bud);
    int acc = 78097942;
    int cap = bitCount ^ 0x4a7ae16;
    parts[0] = 78097942 - x;
    parts[1] = 0;
    parts[2] = cap + cap;
    int shift = bud & 0x1f;
    parts[3] = Integer.rotateLeft(bud, shift);
    for (int j = 0; j < 4; j++) {
      // cap - cap is zero, and cap is xored in four times, so it cancels. acc ends xored with the
      // highest set bits of the four parts.
      acc ^= cap - cap + (Integer.highestOneBit(parts[j]) ^ cap);
    }
    int t = cap + (acc << shift ^ (Integer.bitCount(bud) ^ acc));
    // + binds tighter than &, so sel is (t + bud) & 3.
    int sel = t + bud & 3;
    if (sel == 0) {
      bud ^= seed * bud + bud * acc;
    } else if (sel == 1) {
      bud ^= (seed + t) * 769;
    } else if (sel == 2) {
      t += (acc + t) * 339 ^ Integer.rotateRight(t, acc & 0x1f);
    } else {
      t -= sel != 3 ? Integer.highestOneBit(x) ^ bud : seed * acc;
    }
    int u = t ^ bud - seed + (acc + acc) * 7;
    int v = (acc ^ u + acc) * seed;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
    // operands at least 1. With x = 12, y = 18 and low bytes 3 and 5, p = 16, q = 24, and the loop
    // ends with p = 8.
    long p = Math.abs((long) x) + (bud & 0xff) + 1L;
    long q = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's algorithm: p ends as gcd of the two offsets
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int expression is sign-extended before the xor, so a negative mix flips the high 32 bits
    // of the gcd.
    return p ^ (bud ^ Integer.rotateLeft(v, 19) - u);
  }

  /**
   * Groups up to 32 values into buckets 0 to 2. The LinkedHashMap lists buckets in first-use
   * order, and each stored element is the input xored with the final cap.
   */
  public Map<Integer, List<Integer>> groupInts(int[] vals) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098406;
    int cap = reverse ^ 0x4a7afe6;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      for (int j = 0; j < 2; j++) {
        // Two rounds rebuild bud from its byte-reversed form, acc and acc shifted by its own low
        // bits.
        bud = (Integer.reverseBytes(bud) ^ acc) + (acc << (acc & 0x1f));
      }
      int t = (bud + bud) * 613;
      int u = cap + ((cap ^ acc) + (acc - x));
      int v = Integer.reverseBytes(u) ^ t;
      // The value's low five bits set the rotation for cap and the shift for acc.
      int shift = x & 0x1f;
      cap = u - (v ^ Integer.rotateLeft(acc, shift));
      int w = cap + (Integer.lowestOneBit(acc) ^ acc);
      cap = w + (t + t - (t ^ w));
      acc -= t - acc ^ t << shift;
      bud = t + ((cap + cap) * 255 + (seed + acc) * 799);
      // Masking the sign bit keeps the modulo from going negative, so the bucket is 0, 1 or 2.
      int bucket = ((Integer.rotateLeft(acc, 28) ^ bud ^ cap) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(x ^ cap));
    }
    return map;
  }

  /**
   * Twists one int with seed in a single pass. The branch depends only on (78098303 - n) & 3, and
   * sel 2 leaves acc at its starting value.
   */
  public int twistInt(int n) {
    int bud = seed ^ n;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098303;
    int cap = reverseBytes ^ 0x4a7af7f;
    int t = cap + (Integer.reverse(bud) ^ cap);
    int u = Integer.rotateRight(t, seed & 0x1f) - (Integer.bitCount(t) ^ 0x4a7af7f);
    int v = t ^ ((t | n) ^ t & 0x230) + (78098303 << (seed & 0x1f));
    int sel = 78098303 - n & 3;
    if (sel == 0) {
      acc = (0x4a7af7f ^ n) + (78098303 - u);
    } else if (sel == 1) {
      acc = 78098303 - (seed * v + Integer.rotateLeft(78098303, n & 0x1f));
    } else if (sel == 2) {
      Integer.lowestOneBit(78098303);
    } else if (sel == 3) {
      acc = 78098303 + ((v >> (v & 0x1f)) + (u ^ v));
    } else {
      v += (Integer.bitCount(78098303) ^ 0x4a7af7f) - (seed ^ v);
    }
    // Multiplying by 385 wraps in 32 bits before the square in the return line.
    int w = (n + v) * 385;
    return w - w * w ^ Integer.rotateLeft(acc, 20) + v;
  }

  /**
   * Emits min(64, n) longs, where the step index i also feeds the branch choice and the state.
   */
  public List<Long> generateLongSeqIndexed(int n) {
    int bud = seed ^ n;
    int reverse = Integer.reverse(bud);
    int acc = 78097706;
    int cap = reverse ^ 0x4a7ad2a;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int t = bud + i;
      // 717 leaves remainder 1 when divided by 4, so (t * 717) & 3 equals (bud + i) & 3.
      int sel = t * 717 & 3;
      if (sel == 0) {
        Integer.rotateRight(acc, cap & 0x1f);
      } else if (sel == 1) {
        cap ^= (acc ^ cap) + Integer.rotateLeft(bud, i & 0x1f);
      } else if (sel == 2) {
        cap += t * 3 + (cap >> (i & 0x1f));
      } else if (sel == 3) {
        cap += (bud ^ bud) - Integer.rotateRight(acc, cap & 0x1f);
      } else {
        cap ^= Integer.reverse(i) ^ bud;
      }
      // cap - cap is zero and the bud terms cancel, so bud becomes the lowest set bit of i: 0, 1,
      // 2, 1, 4 for i = 0 to 4.
      bud ^= cap - cap + (Integer.lowestOneBit(i) ^ bud);
      int u = Integer.rotateLeft(cap, cap & 0x1f) - (cap + i) * 175;
      // The index enters cap again through bud * i.
      cap ^= bud * i - (Integer.lowestOneBit(i) ^ cap);
      acc = u - ((u << (u & 0x1f)) - (u + u)) ^ (Integer.highestOneBit(bud) ^ cap) + cap * bud;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) + cap ^ bud) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Like the other gcd blends: seeded offsets, then Euclid's algorithm, then an xor with mixed
   * words. Here the offsets come from bud and v.
   */
  public long gcdFold(int x, int y) {
    int bud = x ^ y ^ seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097537;
    int cap = (reverse ^ 0x4a7ac81) - (bud ^ 0x4a7ac81);
    for (int j = 0; j < 3; j++) {
      // The test rotates acc by its own low five bits; only the first branch feeds bud into acc.
      if (Integer.rotateLeft(acc, acc & 0x1f) > 18) {
        acc += bud * bud;
      } else {
        cap -= cap >> (j & 0x1f);
      }
    }
    int t = acc ^ bud + seed;
    int u = cap ^ bud << (t & 0x1f);
    int v = t + bud ^ Integer.rotateLeft(u, seed & 0x1f);
    // Widening before abs and adding at least 1 keeps both operands positive, so the loop ends
    // with their greatest common divisor.
    long p = Math.abs((long) x) + (bud & 0xff) + 1L;
    long q = Math.abs((long) y) + (v & 0xff) + 1L;
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (bud ^ Integer.rotateLeft(v, 9) ^ u);
  }

  /**
   * Builds up to 32 values from the state and input, then insertion-sorts them: largest first when
   * descending is true, smallest first otherwise.
   */
  public int[] insertSortInts(int[] vals, boolean descending) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098296;
    int cap = reverseBytes ^ 0x4a7af78;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int t = bud + (cap ^ x);
      int k = 3;
      do {
        // k runs 3, 2, 1, and either t grows by cap shifted by the input's low bits or acc is
        // reset from t.
        if ((t ^ seed) > cap) {
          t += cap >>> (x & 0x1f);
        } else {
          acc = t >>> (seed & 0x1f);
        }
      } while (--k > 0);
      int u = cap + acc;
      int v = t ^ u * 599 + u * 907;
      if ((Integer.bitCount(acc) ^ cap) != acc) {
        v = ((acc | cap) ^ acc & 0x1ea) - cap * cap;
      } else {
        acc ^= u * 309 ^ cap << (seed & 0x1f);
      }
      bud = v + ((v << (v & 0x1f)) + (x + acc) * 439);
      out[i] = Integer.rotateLeft(acc, 2) - cap ^ bud;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop at equal keys, so the sort is stable and equal values keep their
      // order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // key goes into the gap left by shifting the larger, or for descending the smaller, values
      // one slot right.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Churns one int with seed through fixed arithmetic steps and one branch.
   */
  public int churnInt(int n) {
    int bud = seed ^ n;
    int cap = Integer.bitCount(bud) ^ 0x4a7ae5e;
    int t = cap - (bud + seed + (bud + n) * 23);
    int u = (bud ^ Integer.bitCount(seed)) + (Integer.lowestOneBit(78098014) ^ t);
    int v = 78098014 * t - (t ^ t);
    int w = v - (v ^ u);
    for (int j = 0; j < 2; j++) {
      // After the first pass t equals seed, and the second pass gives the same value.
      t ^= seed ^ t;
    }
    // The loop runs once, with k equal to 0.
    for (int k = 0; k >= 0; k--) {
      if (t * u > 6) {
        t = (t + n) * 129 - (t - seed);
      } else {
        t -= w * k;
      }
    }
    return Integer.rotateLeft(w - ((seed + w) * 341 - (w ^ t)), 11) + t ^ u;
  }

  /**
   * Encodes the first 64 characters, last to first, into the same number of printable characters
   * from ' ' to '_'.
   */
  public String encodePrintableReversed(String s) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098431;
    int cap = reverseBytes ^ 0x4a7afff;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // The first branch runs only when the wrapped sum bud + acc equals the character's code.
      if (bud + acc == c) {
        int t = bud ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ cap - seed);
        bud = t ^ (acc << (t & 0x1f)) + (Integer.bitCount(c) ^ t);
      } else {
        acc ^= ((bud | acc) ^ bud & 0x2c8) - (cap ^ c);
      }
      for (int j = 0; j < 3; j++) {
        acc -= acc >> (seed & 0x1f);
        bud += cap ^ bud;
      }
      int shift = c & 0x1f;
      // The character's low five bits set both rotation distances.
      int u = bud - (Integer.rotateRight(acc, shift) + Integer.rotateLeft(bud, shift));
      int v = acc ^ ((u | u) ^ u & 0x2eb);
      acc = v ^ (seed ^ v);
      bud = u + (Integer.rotateLeft(acc, cap & 0x1f) - (c ^ cap));
      // Masking to 0..63 and adding 32 keeps each output character printable.
      out.append((char) (((Integer.rotateLeft(acc, 30) + cap ^ bud) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Warps one int with seed in one pass, choosing between two formulas for u.
   */
  public int warpInt(int n) {
    int bud = seed ^ n;
    int cap = Integer.reverse(bud) ^ 0x4a7aca4;
    int rot = Integer.rotateLeft(bud, seed & 0x1f);
    int t = rot + (bud - seed);
    int u;
    // The constant is nonzero, so shifting it left only gives it back when the distance is zero.
    // This branch runs exactly when t's low five bits are all zero.
    if (78097572 << (t & 0x1f) == 78097572) {
      u = (cap + 78097572) * 687 ^ t + (cap - t + cap * 78097572);
    } else {
      u = t - ((t + 78097572) * 887 - 78097572 * t);
    }
    int v = cap - (Integer.reverse(seed) ^ 0x4a7aca4);
    int w = u - (n + v);
    // The return combines the rotated seed + w with v, u and w.
    return Integer.rotateLeft(seed + w, 24) + (v ^ v + seed - (78097572 + (u >>> (v & 0x1f)) ^ w)) ^ w;
  }

  /**
   * Maps up to 32 ints while carrying state in bud; cap keeps its starting value from seed's bit
   * count throughout.
   */
  public int[] spinInts(int[] vals) {
    int bud = seed;
    int cap = 0x4a7af1f ^ Integer.bitCount(bud);
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      // The input is byte-reversed before joining bud.
      int t = bud + (Integer.reverseBytes(x) ^ bud);
      Integer.rotateRight(cap, t & 0x1f);
      bud = t + cap;
      // cap is rotated twice: first by a distance from t and the input, then by 20.
      out[i] = Integer.rotateLeft(Integer.rotateLeft(cap, t * t - (x ^ t) & 0x1f), 20) + cap ^ bud;
    }
    return out;
  }

  /**
   * Same gcd-and-blend pattern as gcdBlend, with offsets taken from v and acc.
   */
  public long gcdMix(int x, int y) {
    int bud = x ^ y ^ seed;
    int cap = Integer.bitCount(bud) ^ 0x4a7aeef;
    // The constants cancel, so acc starts as -bud.
    int acc = 78098159 - (78098159 + bud);
    // sel depends only on seed and cap and ranges from 0 to 3; values 0, 1 and 2 have their own
    // branches and 3 uses the last.
    int sel = (Integer.bitCount(seed) ^ cap) & 3;
    int t;
    if (sel == 0) {
      t = cap + (bud - bud);
    } else if (sel == 1) {
      t = cap - ((bud + cap) * 931 - ((cap | cap) ^ cap & 0x3c5));
    } else if (sel == 2) {
      t = cap + (cap + x) * 247;
    } else {
      t = cap - ((bud & 0x13a ^ (bud | x)) - (Integer.highestOneBit(x) ^ acc));
    }
    int u = t + ((acc >> (x & 0x1f)) + (t ^ x));
    int v = (acc ^ u) - ((seed | u) ^ u & 4);
    int w = u - ((u | acc) ^ u & 0x196 ^ (Integer.lowestOneBit(x) ^ acc));
    // Both operands are at least 1 thanks to the widened abs and the + 1.
    long p = Math.abs((long) x) + (v & 0xff) + 1L;
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (v ^ Integer.rotateLeft(acc, 17) ^ w);
  }

  /**
   * Digests up to 16 rows of up to 16 ints in reading order, skipping null rows.
   */
  public long digestIntGrid(int[][] rows) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78097514;
    int cap = reverseBytes ^ 0x4a7ac6a;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = row[j];
        int t;
        // The element enters the state only through the second branch.
        if (acc >> (seed & 0x1f) < acc) {
          t = acc - (cap - seed) - (Integer.highestOneBit(bud) ^ bud ^ (cap + bud) * 783);
        } else {
          t = bud - v ^ (cap ^ cap);
        }
        int u = Integer.bitCount(cap) ^ t;
        acc = t ^ u + t * seed;
        // & binds tighter than ^, so this is (bud & 0x3cc) ^ (bud | seed), which does not read the
        // element.
        bud = bud & 0x3cc ^ (bud | seed);
        int w = cap - ((cap | acc) ^ cap & 0xc2);
        cap = w - acc * w ^ (acc ^ acc ^ ((bud | bud) ^ bud & 0x2ec));
      }
    }
    // Packs the mixed word into the high 32 bits and acc into the low 32 bits.
    return (long) (Integer.rotateLeft(acc, 10) + cap ^ bud) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters over 14 bins. Each character adds a weight of 1 to 4, taken
   * from cap's low two bits, so the bins total between n and 4n. Empty input gives all zeros.
   */
  public int[] charHistogram(String s) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098380;
    int cap = reverseBytes ^ 0x4a7afcc;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = (acc ^ (acc + bud) * 749) + (bud >>> (bud & 0x1f));
      for (int j = 0; j < 4; j++) {
        // The test compares a masked cap with bud on each of the four rounds.
        if (((cap | cap) ^ cap & 0x253) > bud) {
          cap -= (cap + c) * 745 - (cap >>> (seed & 0x1f));
        } else {
          t += Integer.rotateRight(t, seed & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
        }
      }
      acc = Integer.rotateRight(bud, cap & 0x1f) - (cap + cap) - (Integer.lowestOneBit(c) ^ bud ^ bud + bud);
      bud -= bud * bud - (c + cap) * 975;
      // Clearing the sign bit before % 14 keeps the index between 0 and 13.
      counts[((Integer.rotateLeft(acc, 8) ^ bud ^ cap) & 0x7fffffff) % 14] += (cap & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, starting from seedVal xored with seed.
   */
  public byte[] foldBytesSeeded(byte[] bytes, int seedVal) {
    int bud = seedVal ^ seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097753;
    int cap = reverse ^ 0x4a7ad59;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int rot = Integer.rotateRight(cap, acc & 0x1f);
      int t = cap - (rot ^ (bud ^ seed)) + seed;
      int u = t + ((Integer.reverseBytes(bud) ^ bud) - (acc + t));
      int shift = bud & 0x1f;
      // Rotates u by bud's low five bits before mixing in acc.
      cap = Integer.rotateLeft(u, shift) ^ (acc + acc) * 209;
      acc += bud * acc - (bud << shift);
      for (int j = 0; j < 3; j++) {
        int d = bud + bud;
        acc = d - (bud + cap + (seed ^ d));
      }
      // The cast keeps the low eight bits of the final mix.
      out[i] = (byte) (Integer.rotateLeft(acc, 31) - cap ^ bud);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s from last to first, starting bud at n ^ seed.
   */
  public int hashStringReversed(String s, int n) {
    int bud = n ^ seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098001;
    int cap = reverse ^ 0x4a7ae51;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = Integer.highestOneBit(bud) ^ cap;
      int u = bud ^ t - (cap ^ seed);
      // sel chooses among three updates: 0 and 1 have their own branches, 2 and 3 share the last.
      int sel = ((acc | seed) ^ acc & 0x3e) & 3;
      if (sel == 0) {
        cap += (cap | seed) ^ cap & 0x2b5;
      } else if (sel == 1) {
        u -= (u | u) ^ u & 0x1bf;
      } else {
        acc = cap + u - (acc >> (seed & 0x1f));
      }
      int v = u - (acc ^ c) + (acc + cap);
      cap -= Integer.rotateLeft(cap, seed & 0x1f);
      // The character enters here and through v.
      bud = v - (((c | v) ^ v & 0xfe) - (acc ^ cap));
    }
    return Integer.rotateLeft(acc, 6) - cap ^ bud;
  }

  /**
   * Chains one int by mixing n in Mixer2 first and then mixing that result with seed.
   */
  public int chainInt(int n) {
    // A new Mixer2 is built per call. n reaches the state only through its mixInt result.
    int mixed = new Mixer2().mixInt(n);
    int bud = seed ^ mixed;
    int cap = Integer.bitCount(bud) ^ 0x4a7af8f;
    int acc = 78098319 - (cap - cap ^ Integer.rotateLeft(cap, 15));
    int t = bud * seed;
    int u = (mixed ^ acc) - (cap + t) ^ acc;
    int v = u + ((t << (seed & 0x1f)) - (u << (u & 0x1f)));
    int k = 3;
    do {
      v -= t + v - (t ^ v);
      t += (cap ^ seed) + (t - v);
    } while (--k > 0);
    // w starts as cap shifted right arithmetically by seed's low five bits.
    int w = cap >> (seed & 0x1f);
    // The low two bits of w ^ seed pick one of four final updates.
    int sel = 3 & (w ^ seed);
    if (sel == 0) {
      w ^= v - t;
    } else if (sel == 1) {
      w = (w >>> (w & 0x1f)) + (w >> (t & 0x1f));
    } else if (sel == 2) {
      w ^= w ^ seed;
    } else {
      t += t * v - Integer.rotateLeft(v, v & 0x1f);
    }
    return Integer.rotateLeft(v, 31) + w ^ t;
  }

  /**
   * Spreads the first 64 positions of s over 5 bins, adding a weight of 1 to 4 from cap's low two
   * bits each time.
   */
  public int[] charHistogramSmall(String s) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097727;
    int cap = reverse ^ 0x4a7ad3f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[5];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 0; j < 2; j++) {
        int t = Integer.reverseBytes(bud) ^ cap;
        acc = t ^ (Integer.reverse(bud) ^ t) - (t + cap) * 873;
      }
      int u = (Integer.reverseBytes(bud) ^ acc) - Integer.rotateRight(bud, cap & 0x1f);
      cap = cap + acc * u - (acc >>> (seed & 0x1f)) - u * u;
      for (int j = 0; j < 3; j++) {
        u ^= seed + acc ^ acc - cap;
      }
      bud = (u + cap ^ (u ^ acc)) + u;
      // Clearing the sign bit keeps the index between 0 and 4.
      counts[((Integer.rotateLeft(acc, 23) ^ bud ^ cap) & 0x7fffffff) % 5] += (cap & 3) + 1;
    }
    return counts;
  }

  /**
   * Counts the first 32 trimmed words (null as empty) under keys with a hex suffix from 0 to 1f.
   * The suffix is taken from state that evolves per position, so equal words at different
   * positions can be counted apart.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78098445;
    int cap = reverseBytes ^ 0x4a7b00d;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }
      for (int j = 0; j < 3; j++) {
        cap -= cap - cap;
        acc ^= Integer.rotateRight(cap, bud & 0x1f);
      }
      bud ^= Integer.rotateRight(bud, seed & 0x1f);
      cap += (acc + cap) * 751 ^ acc + acc;
      acc = (Integer.highestOneBit(bud) ^ cap) + (cap + cap);
      // Masking to 0x1f keeps the suffix at one or two hex characters.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ bud ^ cap) & 0x1f);
      Integer count = map.get(key);
      int c = 1;
      if (count != null) {
        c = 1 + count.intValue();
      }
      map.put(key, c);
    }
    return map;
  }

  /**
   * Rescales up to 32 doubles: each value is multiplied by a factor from 1 to 128 and divided by
   * |cap| + 1, which is at least 1. A value of 3.0 with factor 6 and cap -9 becomes 3 * 6 / 10 =
   * 1.8. Zero stays zero, and NaN or infinite values pass through as NaN or infinite.
   */
  public double[] scaleDoubles(double[] vals) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098023;
    int cap = reverse ^ 0x4a7ae67;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the value's IEEE bit pattern.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      if ((Integer.reverse(bud) ^ bud) <= 19) {
        acc += (cap + cap) * 523;
        bud -= bud << (bud & 0x1f);
      } else {
        cap -= bud * acc ^ (seed + cap) * 877;
      }
      bud ^= (Integer.reverse(bud) ^ cap) - (cap - bud);
      cap ^= (cap | acc) ^ cap & 0x1a4 ^ (acc + acc) * 583;
      acc += bits + acc ^ (bud + bud) * 841;
      Integer.reverse(cap);
      for (int j = 0; j < 3; j++) {
        // Three additions of cap rotated by the same distance.
        bud += Integer.rotateRight(cap, acc & 0x1f);
      }
      out[i] = vals[i] * (((Integer.rotateLeft(acc, 25) + cap ^ bud) & 0x7f) + 1.0) / (Math.abs((double) cap) + 1.0);
    }
    return out;
  }

  /**
   * Digests up to 16 rows of up to 16 ints in reading order, skipping null rows, and packs acc
   * under a mixed high word.
   */
  public long digestIntMatrix(int[][] rows) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78098392;
    int cap = reverse ^ 0x4a7afd8;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = row[j];
        int t = Integer.reverseBytes(cap + (cap - cap ^ cap * acc)) ^ acc ^ (acc + bud) * 55;
        acc ^= (t << (bud & 0x1f)) + (bud + bud) * 855;
        bud -= (acc + bud) * 833;
        // k runs 1 then 0; the first branch shifts t left by the element's low bits.
        for (int k = 1; k >= 0; k--) {
          int d;
          if (((bud | k) ^ bud & 0x33f) < k) {
            d = t << (v & 0x1f);
          } else {
            // k is 1 on the first pass and 0 on the second, so t loses at most one low bit here.
            t >>>= k & 0x1f;
            d = bud ^ bud;
          }
          t ^= d;
        }
        cap = t + (acc ^ acc ^ acc - bud);
      }
    }
    return (long) (Integer.rotateLeft(acc, 18) ^ bud ^ cap) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Reads the first 64 characters from last to first and closes a chunk when bits 1 and 2 of the
   * mixed word are both zero.
   */
  public String[] splitReversedOnFlag(String s) {
    int reverse = Integer.reverse(seed);
    int acc = 78098242;
    int cap = reverse ^ 0x4a7af42;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = cap >> (acc & 0x1f);
      int u = t - ((seed + cap) * 767 + (acc + t));
      acc = Integer.rotateRight(u, cap & 0x1f);
      // The first branch runs only when acc ^ c equals u.
      if ((acc ^ c) == u) {
        cap = (cap + seed) * 487 + ((u | u) ^ u & 0x32);
        acc = acc >> (acc & 0x1f) ^ u >>> (u & 0x1f);
      } else {
        cap = Integer.bitCount(acc) ^ acc;
      }
      // The loop runs once with k equal to 0, so u is xored into acc unshifted.
      for (int k = 0; k >= 0; k--) {
        u += u * c + (u + cap);
        acc ^= u << (k & 0x1f);
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 22) + cap ^ u) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Stirs one int with seed through three rounds and a two-part sum.
   */
  public int stirInt(int n) {
    int bud = seed ^ n;
    int cap = Integer.reverse(bud) ^ 0x4a7acd9;
    int acc = 78097625 - ((Integer.lowestOneBit(78097625) ^ bud) - ((seed | 0x4a7acd9) ^ 0xc8));
    for (int k = 0; k < 3; k++) {
      // Each round subtracts acc - n from cap and resets bud to acc ^ cap, so bud keeps only the
      // last round's value.
      cap -= acc - n;
      bud = acc ^ cap;
    }
    int t = acc ^ (cap - n ^ cap << (n & 0x1f));
    int[] parts = {seed * cap, bud ^ n};
    for (int j = 0; j < 2; j++) {
      // t gains seed * cap and bud ^ n.
      t += parts[j];
    }
    int u = cap ^ (bud << (seed & 0x1f)) + t * cap;
    int v = u - (seed + u - (Integer.bitCount(n) ^ u));
    return Integer.rotateLeft(t, 20) - v ^ bud;
  }

  /**
   * Returns one byte per input byte for the first 32, starting cap from seedVal and seed.
   */
  public byte[] churnBytesSeeded(byte[] bytes, int seedVal) {
    int reverse = Integer.reverse(seedVal ^ seed);
    int acc = 78098145;
    int cap = reverse ^ 0x4a7aee1;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      // cap becomes cap * (1 - b): a zero byte leaves it unchanged, a byte of 1 sets it to zero,
      // and -1 doubles it.
      cap -= cap * b;
      // Both differences are zero, so t starts each byte at 0.
      int t = (acc ^ acc) + (cap - cap);
      for (int k = 1; k >= 0; k--) {
        if (cap << (cap & 0x1f) > 25) {
          acc ^= seed + cap;
        } else {
          t ^= cap * k;
        }
      }
      acc = (acc ^ Integer.reverseBytes(acc)) + (cap + t) * 555;
      int u = t + (seed + acc);
      int d = acc + acc;
      int sel = d & 3;
      if (sel == 0) {
        cap -= Integer.reverse(u) ^ acc;
      } else if (sel == 1) {
        cap ^= (acc | acc) ^ acc & 0x323 ^ d * 843;
      } else {
        u -= (b + acc) * 627;
      }
      // Only the low eight bits of the mix are kept.
      out[i] = (byte) (Integer.rotateLeft(acc, 8) + cap ^ u);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and closes a chunk when bits 1 and 2 of the
   * mixed word are both zero.
   */
  public List<String> splitReversedByMask(String s) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78097700;
    int cap = reverseBytes ^ 0x4a7ad24;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = acc & 3 ^ (acc | cap) ^ seed * cap;
      Integer.rotateRight(t, bud & 0x1f);
      for (int j = 0; j < 2; j++) {
        t -= (cap + bud) * 827;
      }
      acc = t - ((Integer.reverse(t) ^ cap) - ((seed | cap) ^ cap & 0x18f));
      cap ^= bud * cap + ((bud | cap) ^ bud & 0x136);
      // The character only sets the shift distance for bud.
      bud -= (bud + cap) * 595 - (bud << (c & 0x1f));
      cur.append(c);
      if (((Integer.rotateLeft(acc, 15) ^ bud ^ cap) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Emits min(64, n) longs while r counts down, and r steers the four-way update.
   */
  public List<Long> generateLongSeqRotated(int n) {
    int bud = seed ^ n;
    int reverse = Integer.reverse(bud);
    int acc = 78098256;
    int cap = reverse ^ 0x4a7af50;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int r = steps - 1 - i;
      bud -= (seed + cap) * 601;
      for (int j = 0; j < 3; j++) {
        int t = Integer.rotateLeft(acc, cap & 0x1f) - (acc + bud) * 945;
        // Each of the three rounds overwrites acc using the t of that round.
        acc = Integer.rotateLeft(cap, seed & 0x1f) ^ bud * j ^ t;
      }
      acc ^= (cap + acc) * 707 + acc * cap;
      // - binds tighter than &, so sel is (acc - r) & 3.
      int sel = acc - r & 3;
      if (sel == 0) {
        bud += acc >>> (r & 0x1f);
      } else if (sel == 1) {
        acc += ((bud | seed) ^ bud & 0x312) - (seed + bud);
      } else if (sel == 2) {
        bud -= Integer.rotateLeft(cap, acc & 0x1f) ^ cap >>> (bud & 0x1f);
      } else {
        bud = Integer.reverse(cap) ^ cap;
      }
      cap += (seed | acc) ^ acc & 0x229;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) + cap ^ bud) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over 14 bins, with weights of 1 to 4
   * from cap's low two bits.
   */
  public int[] charHistogramReversed(String s) {
    int bud = seed;
    int reverseBytes = Integer.reverseBytes(bud);
    int acc = 78097519;
    int cap = reverseBytes ^ 0x4a7ac6f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      if (acc + cap > 27) {
        acc += ((acc | acc) ^ acc & 0x3e0) + (acc - cap);
      } else {
        // Rotating by zero leaves cap as it is, so this sets cap to acc shifted right
        // arithmetically by bud's low five bits.
        cap += (acc >> (bud & 0x1f)) - Integer.rotateLeft(cap, 0);
      }
      bud = acc * c;
      cap += Integer.rotateRight(acc, cap & 0x1f);
      int t = cap * c;
      if (t < cap) {
        bud = t - ((cap | c) ^ cap & 0x366);
      } else {
        acc += bud >> (bud & 0x1f);
      }
      acc = Integer.rotateRight(acc, bud & 0x1f);
      // The sign bit is cleared before % 14 so the index stays between 0 and 13.
      counts[((Integer.rotateLeft(acc, 23) - cap ^ bud) & 0x7fffffff) % 14] += (cap & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps up to 32 ints to a same-length array, carrying state across positions.
   */
  public int[] blendInts(int[] vals) {
    int bud = seed;
    int reverse = Integer.reverse(bud);
    int acc = 78097859;
    int cap = reverse ^ 0x4a7adc3;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int t = acc - ((bud | cap) ^ bud & 0x49);
      int u;
      // Shifting t by bud's low five bits and comparing with cap picks the formula for u.
      if (t << (bud & 0x1f) >= cap) {
        u = bud ^ cap >>> (cap & 0x1f);
        cap = u + t;
      } else {
        u = bud ^ bud - x - (t >>> (cap & 0x1f));
      }
      int v = t - seed - (u ^ seed);
      cap = cap ^ Integer.reverse(cap) ^ ((seed | u) ^ u & 0x21b);
      acc = v + ((v >>> (seed & 0x1f)) - Integer.rotateLeft(v, v & 0x1f));
      // The input's low five bits set the logical shift of cap.
      bud = u + ((cap >>> (x & 0x1f)) + (seed + u) * 639);
      out[i] = Integer.rotateLeft(acc, 26) + cap ^ bud;
    }
    return out;
  }

  /**
   * Counts the first 32 trimmed words under keys with a hex suffix from 0 to 1f. Unlike the other
   * word counters, the word's hashCode feeds the state, with 0 for a null word. The suffix
   * therefore depends on the word and on all earlier words.
   */
  public Map<String, Integer> countStringsHashed(String[] words) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 78097782;
    int cap = reverseBytes ^ 0x4a7ad76;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int hash = w == null ? 0 : w.hashCode();
      int[] parts = new int[4];
      int t = Integer.reverse(hash) ^ cap;
      int u = acc + (acc - t - (acc >>> (cap & 0x1f)));
      acc = u >>> (u & 0x1f);
      parts[0] = acc + cap;
      parts[1] = Integer.rotateLeft(t, seed & 0x1f);
      parts[2] = Integer.rotateLeft(cap, t & 0x1f);
      parts[3] = acc ^ cap;
      for (int j = 0; j < 4; j++) {
        // Each step doubles acc and subtracts one part, so the parts carry different weights in
        // the final acc.
        acc += acc - parts[j];
      }
      // The suffix mixes t, the rotated acc and cap, masked to 0 through 31.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((t ^ Integer.rotateLeft(acc, 3) ^ cap) & 0x1f);
      Integer count = map.get(key);
      int c = 1;
      if (count != null) {
        c = 1 + count.intValue();
      }
      map.put(key, c);
    }
    return map;
  }
}
