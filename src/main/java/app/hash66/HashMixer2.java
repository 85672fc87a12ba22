/*
 * Derives pseudo-random ints, longs, strings, buckets, counts and sorted arrays by mixing each
 * argument with the instance's state field. The mixing runs through per-method working registers
 * named local, conv and extra. Each method seeds these registers from state, and from a seed or
 * target where one is passed, then folds in one input element per loop pass and turns the final
 * registers into its result. No method writes state or salt, so call order never matters, and
 * apart from scrambleInt's call into MixHasher3, equal arguments with equal state give equal
 * results. Inputs are capped: arrays at 32 elements, strings at 64 chars, matrices at 16 by 16 and
 * counts at 64. A null array, string or map is treated as empty.
 */
package app.hash66;

import app.hash75.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
  public final long salt = 76496283L;
  /**
   * Public and mutable, and read by the methods as their seed, so changing it changes every later
   * result; nothing in this class assigns it.
   */
  public int state = 156875;

  /**
   * Buckets up to 32 ints into keys 0..9, walking the array from the last capped element back to
   * the first. The LinkedHashMap keeps keys in first-seen order, and each bucket holds v ^ mixed
   * rather than v itself.
   */
  public Map<Integer, List<Integer>> partitionIntsByModulo10(int[] ints) {
    int local = this.state;
    Integer.reverseBytes(local);
    int extra = 76497127;
    // A null array gives len 0, so the loop is skipped and an empty map is returned; longer arrays
    // are cut to their first 32 elements.
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      // Reverse walk over the capped prefix: with len 3, i = 0 reads index 2 and i = 2 reads index
      // 0.
      int v = ints[(len - 1) - i];
      // In these expressions & binds tighter than ^, and + and - bind tighter than both, so this
      // is (extra | local) ^ (extra & 0x262); the same reading applies to the similar masked terms
      // throughout the class.
      int conv = (extra | local) ^ extra & 0x262;
      int current = this.state;
      // Only when the masked combination of local and state equals the element are local and conv
      // reworked; otherwise extra absorbs local, state and conv.
      if (((local | current) ^ local & 0x1c4) == v) {
        local ^= (conv >> (extra & 31)) - (conv + extra);
        conv -= local * local ^ (Integer.bitCount(local) ^ local);
      } else {
        extra ^= (local ^ extra) - current * conv;
      }
      int mixed = conv + ((conv >> (local & 31)) + (this.state ^ conv));
      local += (extra - extra);

      int mag = 0x7fffffff;
      // Masking with 0x7fffffff clears the sign bit so the remainder is 0..9; for example -7 masks
      // to 2147483641, whose remainder mod 10 is 1.
      int key = ((Integer.rotateLeft(extra, 8) - mixed ^ local) & mag) % 10;
      List<Integer> bucket = map.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(key, bucket);
      }
      // The stored value is the element XORed with this pass's mixed value, so recovering v needs
      // the same mixed value.
      bucket.add(v ^ mixed);
    }
    return map;
  }

  /**
   * Folds up to 32 longs, in order, into conv and packs the final registers into one long; a null
   * or empty array still returns a value built from the seeded registers.
   */
  public long digestLongs(long[] longs) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76497153;
    int len = (longs == null) ? 0 : Math.min(longs.length, 32);
    conv = (conv ^ 0x48f4101);
    for (int i = 0; i < len; i++) {
      long v = longs[i];
      int current = this.state;
      int step = (Integer.reverseBytes(local) ^ conv) + conv * current;
      // Multiplication runs before the mask, so shift is ((extra + current) * 853) & 3 and picks
      // one of four branches.
      int shift = (extra + current) * 853 & 3;

      if (shift == 0) {
        extra = local ^ current;
      } else if (shift == 1) {
        extra += local * local + ((extra | step) ^ extra & 0x398);
      } else if (shift == 2) {
        local += step;
      } else {
        step = Integer.rotateLeft(extra, extra & 31) + conv * current;
      }

      // Three passes; local is overwritten each time, so only the last pass's value, step >> 2,
      // survives.
      for (int y = 0; y < 3; y++) {
        // step - step is zero, so each pass XORs step with extra rotated by step's low five bits.
        step ^= Integer.rotateRight(extra, step & 31) ^ step - step;
        local = step >> (y & 31);
      }

      local = (Integer.bitCount(extra) ^ extra) - (local ^ this.state);
      // The long is folded to an int by XORing its high and low halves, so 0x1_00000002L becomes
      // 3; the whole left-hand sum is XORed with that fold.
      conv = ((extra + extra) * 177 ^ (Integer.lowestOneBit(step) ^ step)) + step ^ (int) (v ^ (v >>> 32));
    }
    // The high word (rotated extra plus conv, XOR local) is cast to long and shifted up 32 bits,
    // and extra masked to its unsigned low word fills the bottom; for a high word of 1 and extra
    // of -1 the result is 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(extra, 3) + conv ^ local) << 32 ^ extra & 0xffffffffL;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals target, or
   * -1 when none does or the array is null or empty.
   */
  public int findLastMatchingIndex(int[] ints, int target) {
    int local = this.state ^ target;
    Integer.bitCount(local);
    int conv = 76496381;
    int mag = (ints == null) ? 0 : Math.min(ints.length, 32);

    int best = -1;
    for (int i = 0; i < mag; i++) {
      int v = ints[i];
      int shift = (conv * v) & 3;
      if (shift == 0) {
        conv = this.state * local;
      } else if (shift == 2) {
        local ^= Integer.bitCount(v) ^ local;
      } else if (shift == 3) {
        local -= (Integer.lowestOneBit(conv) ^ conv);
      } else if (shift != 1) {
        Integer.reverseBytes(v);
      }

      int extra = conv ^ ((local | local) ^ local & 0x2be);
      int other = (local + local) * 599 ^ local - v;
      // Parsed as local -= (local - extra) ^ (extra - v).
      local -= local - extra ^ extra - v;
      conv = extra + (((this.state | extra) ^ extra & 0x1fa) - (local ^ local));
      int cmp = Integer.rotateLeft(other, v & 31) ^ conv >> (this.state & 31);

      // best is overwritten on every match, so a later matching index replaces an earlier one.
      if ((local ^ Integer.rotateLeft(conv, 8) - cmp) == target) best = i;
    }
    return best;
  }

  /**
   * Counts keys formed from each trimmed string plus a hex suffix of 0..1f drawn from the running
   * registers, so equal strings count together only when their suffixes also agree.
   */
  public Map<String, Integer> countStringOccurrences(String[] strings) {
    int local = this.state;
    int conv = Integer.reverseBytes(local) ^ 0x48f3f1d;
    int extra = 76496669;
    int len = (strings == null) ? 0 : Math.min(strings.length, 32);

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = strings[i];
      int h = (s == null) ? 0 : s.hashCode();

      // Whether conv absorbs the string hash here depends on conv rotated by its own low five bits
      // reaching extra.
      if (Integer.rotateLeft(conv, conv & 31) >= extra) {
        conv = (conv * extra) ^ ((conv + h) * 695);
        local -= ((conv | conv) ^ (conv & 0x23d)) ^ (local << (local & 31));
      } else {
        extra = extra ^ (local ^ local);
      }

      int mixed = local ^ (extra >> (conv & 31)) - (conv - local);
      int current = this.state;
      conv = extra - current - (extra ^ h);
      int folded = mixed ^ ((current + conv) * 47 ^ conv * extra);
      local = folded - (extra - conv - ((h | folded) ^ folded & 0x100));

      String part1 = (s == null) ? "" : s.trim();
      // The & 31 keeps the suffix at 0..31, so it is one or two hex chars; a trimmed "a" with
      // suffix value 26 gives the key "a1a".
      String part2 = Integer.toHexString((Integer.rotateLeft(extra, 25) ^ local ^ conv) & 31);
      String key = (part1 + part2);
      Integer prev = out.get(key);
      // The first occurrence of a key stores 1 and each repeat stores the previous count plus 1;
      // the map keeps first-seen order.
      int count = (prev == null) ? 1 : (prev + 1);
      out.put(key, count);
    }
    return out;
  }

  /**
   * Splits up to 32 ints into keys 0..2; the TreeMap returns them in ascending key order, not
   * first-seen order.
   */
  public Map<Integer, List<Integer>> groupIntsByModulo3(int[] ints) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496456;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    conv = (conv ^ 0x48f3e48);

    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = ints[i];
      // The multiplication may overflow and wrap, which is part of the comparison; extra is only
      // changed on the else side.
      if ((conv + local) * 371 < extra) Integer.highestOneBit(this.state);
      else extra += (local >> (local & 31));
      int mixed = extra - conv + conv * this.state;
      // mixed - mixed is zero, so base starts equal to mixed.
      int base = mixed - (mixed - mixed);

      int quick = 4;
      // Runs four times, with quick counting down 4, 3, 2, 1.
      do {
        extra ^= ((extra | base) ^ extra & 0xd0) + (extra - this.state);
        conv = extra * base;
      } while (--quick > 0);
      local = base * conv;

      int mag = 0x7fffffff;
      int key = ((Integer.rotateLeft(extra, 31) - conv ^ local) & mag) % 3;
      List<Integer> bucket = map.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(key, bucket);
      }
      // Stores the element XORed with this pass's conv.
      bucket.add(v ^ conv);
    }
    return map;
  }

  /**
   * Like findLastMatchingIndex: the last matching index among the first 32 elements wins, and -1
   * is returned when nothing matches.
   */
  public int findLastIndexOfMix(int[] ints, int target) {
    int local = this.state ^ target;
    int conv = Integer.bitCount(local);
    int extra = 76497186;
    conv = conv ^ 0x48f4122;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);

    int best = -1;
    for (int i = 0; i < len; i++) {
      int v = ints[i];
      // conv - conv is zero, so conv gains extra rotated right by extra's low five bits.
      conv += Integer.rotateRight(extra, extra & 31) ^ conv - conv;
      extra ^= (v + conv) * 219;

      int quick = 2;
      int pass = 2;
      // Two passes with pass equal to 2 then 1, and that value feeds Integer.reverse on the else
      // side.
      do {
        if (((conv | extra) ^ conv & 0x210) > local) conv -= (local | extra) ^ local & 0x220;
        else local = Integer.reverse(pass) ^ conv;
      } while (--pass > 0);
      // With wrapping arithmetic local - (conv + local) is exactly -conv.
      int diff = local - (conv + local);

      // Runs twice: quick is tested at 2 and 1 and the loop stops once it reads 0.
      while (quick-- > 0) {
        int mix = extra ^ this.state + conv;
        extra = (mix ^ conv) + (Integer.bitCount(mix) ^ diff);
      }

      local = conv + conv;
      if ((Integer.rotateLeft(extra, 28) - conv ^ local) == target) best = i;
    }
    return best;
  }

  /**
   * Spreads the first 64 chars over 14 buckets, adding a weight of 1..4 per char, so the bucket
   * total lies between the char count and four times it; a null or empty string gives 14 zeros.
   */
  public int[] histogramChars32(String s) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496845;
    conv = conv ^ 0x48f3fcd;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);
    int[] hist = new int[14];

    for (int i = 0; i < cap; i++) {
      char ch = s.charAt(i);
      int sum = conv + (conv + local);
      int step;
      if (sum * extra >= local) {
        // extra - extra is zero, so this step is sum - 2 * extra.
        step = sum + (extra - extra - (extra + extra));
        local ^= local >>> (step & 31);
      } else {
        step = sum + ((extra ^ extra) + (local - local));
      }

      extra = ch + step;
      int quick = 2;
      while (quick-- > 0) {
        extra += step - step - (Integer.reverse(extra) ^ local);
        step += extra >>> (local & 31);
      }

      conv = step ^ (this.state + step) * 429 - (Integer.bitCount(extra) ^ step);
      int mix = Integer.rotateLeft(extra, 21) ^ local ^ conv;
      // The sign bit is masked off before the remainder, giving an index of 0..13.
      int idx = ((mix & 0x7fffffff) % 14);
      // The weight is conv's low two bits plus one, so each char adds 1, 2, 3 or 4.
      hist[idx] += ((conv & 3) + 1);
    }
    return hist;
  }

  /**
   * Starts from MixHasher3's mixSingle result for v, XORed with state, and mixes it with fixed
   * constants in one pass with no loop.
   */
  public int scrambleInt(int v) {
    int mixed = new MixHasher3().mixSingle(v) ^ this.state;
    int local = ((Integer.reverse(mixed) ^ 0x48f3f1e) + 76496670) * 633;
    int conv = this.state;
    int square = mixed * mixed;
    int twice = mixed + mixed;
    int extra = 76496670 - (local - ((0x48f3f1e | conv) ^ 0x1a)) ^ twice * 461;

    // mode is 0..3; modes 0 and 1 change extra, and modes 2 and 3 change square through the
    // ternary below.
    int mode = Integer.rotateLeft(mixed, conv & 31) & 3;
    if (mode == 0) {
      extra += twice;
    } else if (mode == 1) {
      extra -= this.state * extra;
    } else {
      // mode 3 takes the bitCount side of the ternary and mode 2 takes the side that mixes in
      // extra.
      square -= mode != 2 ? Integer.bitCount(this.state) ^ square : mixed - square + (this.state + extra) * 955;
    }
    // Parsed as mixed ^ (rotateLeft(extra, 13) + square).
    return mixed ^ Integer.rotateLeft(extra, 13) + square;
  }

  /**
   * Walks the first 64 chars from last to first and closes a chunk whenever a derived bit is zero,
   * so the chunks hold reversed text; for "abc" the chunks join to "cba".
   */
  public List<String> splitIntoChunks(String s) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496880;
    conv = conv ^ 0x48f3ff0;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = s.charAt((cap - 1) - i);
      int mix = conv ^ local - local + (local + extra);
      // The signed shift by mix's own low five bits decides whether local and conv both change or
      // only conv is rebuilt from a rotation of extra.
      if (mix >> (mix & 31) != 5) {
        local += Integer.lowestOneBit(local) ^ mix ^ (Integer.lowestOneBit(mix) ^ mix);
        conv = mix - (extra ^ ch);
      } else {
        conv = mix ^ Integer.rotateLeft(extra, ch & 31) + (local ^ local);
      }
      int step = extra - (Integer.rotateLeft(local, ch & 31) + extra * local);
      int folded = step ^ (conv - step ^ this.state + conv);
      extra = folded - ((conv + ch) * 481 - Integer.rotateLeft(local, folded & 31));

      // Subtraction binds before the mask, so mode is (conv - local) & 3.
      int mode = conv - local & 3;
      if (mode == 0) {
        extra = Integer.reverseBytes(this.state) ^ conv;
        extra -= local - this.state;
      } else if (mode == 1) {
        extra = local - extra ^ (local + ch) * 577;
      } else if (mode == 2) {
        conv -= Integer.rotateLeft(conv, extra & 31) - (conv - this.state);
      } else {
        extra -= conv * conv;
      }

      acc.append(ch);
      // Bit 0 of the mixed registers decides the boundary: the current char ends the chunk when
      // that bit is zero.
      if (((Integer.rotateLeft(extra, 16) - conv ^ local) & 1) == 0) {
        chunks.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    // Keeps the trailing partial chunk; an empty or null input gives an empty list.
    if (acc.length() > 0) chunks.add(acc.toString());
    return chunks;
  }

  /**
   * Produces min(64, n) packed longs, and none for zero or a negative n; n also seeds local.
   */
  public List<Long> generateLongs(int n) {
    int local = this.state ^ n;
    int conv = Integer.reverse(local);
    int extra = 76497207;
    conv = conv ^ 0x48f4137;

    // Clamps n to 0..64 before looping.
    int cap = Math.min(64, Math.max(0, n));
    List<Long> out = new ArrayList<Long>();
    for (int i = 0; i < cap; i++) {
      extra = extra - extra * conv + this.state ^ local - local;
      // Two passes that feed extra into local and back.
      for (int j = 0; j < 2; j++) {
        local -= Integer.reverseBytes(extra) ^ extra ^ extra - extra;
        extra += extra ^ j ^ conv - local;
      }
      int step = conv + (Integer.reverseBytes(local) ^ conv);
      for (int j = 0; j < 2; j++) {
        extra += Integer.rotateLeft(extra, extra & 31);
      }
      // XORing a value with its lowest set bit clears that bit, so 12 becomes 8; zero stays zero.
      local ^= Integer.lowestOneBit(local);
      conv = step + (step + extra) * 273;
      out.add((long) (Integer.rotateLeft(extra, 21) + conv ^ local) << 32 ^ extra & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns a new array with one entry per capped input; each value is multiplied by a factor of
   * 1..128 and divided by |conv| + 1.
   */
  public double[] scaleDoubles(double[] values) {
    int local = this.state;
    int conv = Integer.bitCount(local);
    conv = conv ^ 0x48f412b;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the double's bit pattern enter the mix.
      int mix = (int) Double.doubleToLongBits(values[i]);
      // Parsed as local ^ ((76497195 << (mix & 31)) - state * local).
      int step = local ^ (76497195 << (mix & 31)) - this.state * local;

      int its = 0;
      // Two passes, with its equal to 0 and then 1 in the comparison.
      while (its < 2) {
        if ((step ^ 0x48f412b) <= its) step ^= ((this.state | step) ^ step & 0x289) - Integer.rotateLeft(76497195, conv & 31);
        else conv -= 76497195 - step;
        its++;
      }

      int folded = (conv | 0x48f412b) ^ conv & 0x20a;
      conv += this.state + 76497195;
      local = folded ^ 76497195 >> (conv & 31);
      int loop = 3;
      // Three passes, with loop counting 3, 2, 1; the else side mixes loop into conv.
      do {
        if ((Integer.bitCount(local) ^ 0x48f412b) == 76497195) conv -= conv * mix - local * conv;
        else conv ^= ((0x48f412b | loop) ^ 0x12a) - (conv + 76497195) * 899;
      } while (--loop > 0);

      // The multiplier ((... & 0x7f) + 1.0) lies in 1..128, and the divisor is at least 1 because
      // conv is cast to double before Math.abs, so an Integer.MIN_VALUE conv gives 2147483649
      // rather than a negative divisor. A zero input stays zero, and NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(76497195, 5) ^ local ^ conv) & 0x7f) + 1.0) / (Math.abs((double) conv) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(64, n) packed longs; n seeds local through state ^ n, and the loop index also
   * enters extra and conv.
   */
  public List<Long> generateLongSequence(int n) {
    int local = this.state ^ n;
    int conv = Integer.bitCount(local);
    int extra = 76496493;
    conv = conv ^ 0x48f3e6d;
    int cap = Math.min(64, Math.max(0, n));
    List<Long> out = new ArrayList<Long>();

    for (int i = 0; i < cap; i++) {
      Integer.rotateRight(conv - (extra + i ^ ((extra | local) ^ extra & 0x388)), extra & 31);
      int current = this.state;
      int sum = local + extra;
      int mixed = (extra + current) * 667 + sum;

      // The unsigned shift happens first and the & 3 last, so shift is 0..3.
      int shift = mixed >>> (current & 31) & 3;
      if (shift == 0) {
        mixed = mixed + local ^ sum * 69;
      } else if (shift == 1) {
        mixed ^= extra;
      } else if (shift == 2) {
        mixed -= current ^ mixed;
      } else if (shift == 3) {
        // extra ^ (extra ^ mixed) equals mixed, so this branch sets extra to mixed.
        extra ^= extra ^ mixed;
      } else {
        local -= (mixed | mixed) ^ mixed & 0x319;
      }

      // Parsed as extra += mixed + i + (extra + mixed), which roughly doubles extra and adds twice
      // mixed plus the index.
      extra += mixed + i + (extra + mixed);
      conv = ((local | i) ^ local & 0x2a2) + (Integer.lowestOneBit(extra) ^ local) ^ mixed;
      out.add((long) (Integer.rotateLeft(extra, 27) - conv ^ local) << 32 ^ extra & 0xffffffffL);
    }
    return out;
  }

  /**
   * Digests at most 16 rows by 16 columns, skipping null rows and taking each row's own length, so
   * ragged matrices are accepted.
   */
  public long digestIntMatrix(int[][] m) {
    int local = this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76496477;
    conv = conv ^ 0x48f3e5d;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        // mode is (bitCount(extra) ^ extra) & 3 and chooses how conv or local changes for this
        // cell.
        int mode = (Integer.bitCount(extra) ^ extra) & 3;
        if (mode == 0) {
          conv -= extra * local;
        } else if (mode == 1) {
          local ^= local + conv;
        } else {
          local -= (conv << (conv & 31)) - this.state * extra;
        }

        Integer.lowestOneBit(conv);
        for (int z = 0; z < 3; z++) {}
        int zero = extra ^ extra;
        conv = zero + (Integer.rotateLeft(zero, this.state & 31) + Integer.rotateLeft(zero, zero & 31));
        // The cell value enters by XOR at the very end of the expression, after the squared and
        // reversed conv terms.
        extra += conv * conv + (Integer.reverse(conv) ^ local) ^ v;
      }
    }
    // Same packing as digestLongs, with the high word built from extra rotated by 15.
    return (long) (Integer.rotateLeft(extra, 15) - conv ^ local) << 32 ^ extra & 0xffffffffL;
  }

  /**
   * Maps each of up to 32 ints to a derived int in a new array of the capped length; each output
   * depends on v and on all earlier elements through the carried registers.
   */
  public int[] mixIntArray(int[] ints) {
    int local = this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76496999;
    conv ^= 0x48f4067;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int step = conv + ((local + conv) * 697 ^ local >>> (this.state & 31));
      conv = step - ((extra + step) * 281 + Integer.rotateLeft(local, step & 31));
      local += (conv | extra) ^ conv & 0x17d;
      // The element enters through conv - v, which is then XORed with the masked local-and-conv
      // term.
      int mixed = extra - (conv - v ^ ((local | conv) ^ local & 0x2d6));

      int pass = 3;
      // Three passes, with pass reading 2, 1 and 0 inside the body.
      while (pass-- > 0) {
        int shift = conv & 31;
        // Whether conv rotated right by its low five bits is still at most conv picks between a
        // rotation of mixed and an additive update.
        if (Integer.rotateRight(conv, shift) <= conv) conv = Integer.rotateLeft(mixed, shift);
        else conv = conv + pass + (mixed << (this.state & 31));
      }

      // Parsed as mixed ^ (local << (mixed & 31)).
      extra = mixed ^ local << (mixed & 31);
      out[i] = Integer.rotateLeft(extra, 16) + conv ^ local;
    }
    return out;
  }

  /**
   * Copies each entry into a new map under prefix + key + a hex suffix, keeping the input map's
   * iteration order; if two output keys collide, the later entry replaces the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int local = this.state;
    int conv = Integer.reverseBytes(local) ^ 0x48f3ecf;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns an empty map; a null prefix becomes "".
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is safe to call.
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int step = local - ((local | local) ^ local & 0x192);

      // Three passes; while the masked step differs from conv, conv absorbs the key hash each
      // time.
      for (int i = 0; i < 3; i++) {
        if (((step | 0x48f3ecf) ^ step & 0x26e) != conv) {
          conv += (76496591 + h) * 965;
        } else {
          step = (conv >>> (conv & 31)) - (conv ^ 0x48f3ecf);
        }
      }

      conv -= (step | conv) ^ conv & 0x2e;
      local = conv - this.state;
      // Integer.toHexString prints the int as unsigned with no leading zeros, so the suffix is 1
      // to 8 chars.
      String k2 = key + Integer.toHexString(Integer.rotateLeft(76496591, 14) ^ local ^ conv);
      // Values are passed through String.valueOf, so a null value is stored as "null".
      out.put(prefix + k2, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Derives one int per capped element and then orders those derived values, not the inputs:
   * ascending by default, descending when reverse is true.
   */
  public int[] sortIntsMixed(int[] ints, boolean reverse) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76497124;
    conv = conv ^ 0x48f40e4;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int step = conv - (extra ^ local + extra - Integer.rotateLeft(conv, conv & 31));
      int diff = local ^ conv - v;
      extra = step - ((step ^ diff) - (Integer.reverse(this.state) ^ step));

      // The low two bits of the highest set bit of state XOR diff select the case.
      switch ((Integer.highestOneBit(this.state) ^ diff) & 3) {
        case 0: conv ^= diff * this.state ^ ((conv | conv) ^ conv & 0x128); break;
        case 1: extra -= conv + diff - (diff & 0x1d1 ^ (diff | diff)); break;
        case 2: Integer.rotateLeft(conv, v & 31); break;
        default: Integer.lowestOneBit(extra);
      }

      local = conv >>> (conv & 31);
      int mode = 4;
      // Four passes; mode is compared at 4, 3, 2 and 1 before being decremented.
      do {
        if ((Integer.bitCount(conv) ^ local) >= mode) {
          extra = (local | conv) ^ local & 0x25e;
        }
        else conv += local * local - (conv - extra);
      } while (--mode > 0);

      out[i] = Integer.rotateLeft(extra, 10) ^ local ^ conv;
    }

    // Selection sort: each pass finds the smallest (or largest when reverse) value from i onward
    // and swaps it into place. Ascending [3,1,2] becomes [1,3,2] after i = 0 and [1,2,3] after i =
    // 1.
    for (int i = 0; i < len; i++) {
      int pick = i;
      for (int j = i + 1; j < len; j++) {
        if (reverse ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Combines two ints with state into one int through a fixed four-round loop.
   */
  public int combineInts(int a, int b) {
    int local = b ^ a ^ this.state;
    int conv = Integer.reverseBytes(local) ^ 0x48f3eb8;
    int base;
    if (conv - conv != 14) {
      // Parsed as 0x48f3eb8 ^ ((state | local) ^ (local & 0x1a2) ^ (reverseBytes(a) ^ local)).
      base = 0x48f3eb8 ^ ((this.state | local) ^ local & 0x1a2 ^ (Integer.reverseBytes(a) ^ local));
      local ^= (conv | local) ^ conv & 0x9d;
    } else {
      base = a;
    }
    int mixed = local ^ (local * a ^ (conv + local) * 39);
    int diff = mixed - mixed * conv;
    int acc = base + (conv >> (a & 31));

    // Four rounds; each adds to conv either acc rotated by its own low bits or a
    // rotated-and-shifted conv, depending on the masked acc against diff.
    for (int i = 0; i < 4; i++) {
      conv += ((acc | acc) ^ acc & 0x301) <= diff ? Integer.rotateRight(acc, acc & 31)
          : Integer.rotateRight(conv, acc & 31) ^ conv << (diff & 31);
    }
    // Parsed as (rotateLeft(acc, 26) + conv) ^ (diff + (a + acc)).
    return Integer.rotateLeft(acc, 26) + conv ^ diff + (a + acc);
  }

  /**
   * Uses the same capped, null-row-skipping walk as digestIntMatrix, feeding each cell through
   * shifts and rotations keyed by its low five bits.
   */
  public long hashIntMatrix(int[][] m) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496847;
    conv = conv ^ 0x48f3fcf;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        // highestOneBit(v) keeps only the top set bit of the cell, so 12 contributes 8 here.
        int mixed = conv + ((local | local) ^ local & 0xf) ^ (Integer.highestOneBit(v) ^ local);
        // The cell's low five bits choose both the left shift of local and the rotation of mixed
        // below.
        int shift = v & 31;
        int step = (extra ^ (local << shift) - Integer.rotateLeft(local, extra & 31))
            - (Integer.rotateRight(mixed, shift) - (mixed >>> (mixed & 31)));
        extra = step - ((step + v) * 449 ^ Integer.rotateRight(step, local & 31));
        int sum = local + extra;
        int folded = mixed ^ (v ^ extra) + sum;
        conv = folded ^ sum + (folded + extra) * 813;
      }
    }
    return (long) (Integer.rotateLeft(extra, 8) + conv ^ local) << 32 ^ extra & 0xffffffffL;
  }

  /**
   * Buckets up to 32 ints into keys 0..14 in first-seen order, storing each element XORed with
   * conv.
   */
  public Map<Integer, List<Integer>> groupIntsByModulo15(int[] ints) {
    int local = this.state;
    int conv = Integer.bitCount(local);
    conv = conv ^ 0x48f3fb8;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int mix = local ^ conv - conv - Integer.rotateRight(76496824, local & 31);
      conv -= (mix ^ conv) - (mix >> (conv & 31));

      int y = 2;
      // extra is reset to the same constant for every element, so only conv and local carry over
      // between elements.
      int extra = 76496824;
      // Two passes; each rebuilds extra from the element's highest set bit and the previous extra.
      while (y-- > 0) {
        int step = (76496824 >>> (this.state & 31)) + (Integer.highestOneBit(v) ^ extra) ^ extra;
        extra = (conv ^ conv) - (this.state ^ 0x48f3fb8) ^ step;
      }

      local = (conv >>> (this.state & 31)) + extra;

      int mag = 0x7fffffff;
      // The sign bit is masked before the remainder, so idx is 0..14.
      int idx = ((Integer.rotateLeft(76496824, 13) - conv ^ local) & mag) % 15;
      List<Integer> bucket = map.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(idx, bucket);
      }
      bucket.add(v ^ conv);
    }
    return map;
  }

  /**
   * Walks the first 64 chars in order and closes a part when the low three bits of a derived value
   * are zero, then returns the parts as an array.
   */
  public String[] splitByHashedWidth(String s) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496873;
    conv = conv ^ 0x48f3fe9;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = s.charAt(i);
      int step;
      // Only when local + conv is exactly 25 does the char feed conv here; otherwise step is a
      // rotation of conv.
      if (local + conv == 25) {
        step = local - this.state * local;
        conv += extra >>> (ch & 31);
      } else {
        step = Integer.rotateLeft(conv, extra & 31);
      }
      int mixed = step ^ step * step;

      int j = 3;
      do {
        mixed ^= mixed;
        extra += conv * conv;
      } while (--j > 0);

      int folded = Integer.rotateRight(mixed - ((mixed + ch) * 825 ^ conv >>> (extra & 31)), this.state & 31)
          - Integer.rotateRight(conv, this.state & 31);
      extra ^= extra - ch;
      local = folded - (conv ^ folded);

      acc.append(ch);
      // The & 7 test is true for about one value in eight of the mixed registers, which sets how
      // often a part ends.
      if (((Integer.rotateLeft(extra, 23) ^ local ^ conv) & 7) == 0) {
        parts.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    // Keeps the trailing partial part; an empty input gives a zero-length array.
    if (acc.length() > 0) parts.add(acc.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Walks the first 64 chars from last to first and closes a chunk when bit 2 (value 4) of a
   * derived value is clear, so the chunks join to the reversed prefix.
   */
  public List<String> splitReversedChunks(String s) {
    int local = this.state;
    int conv = Integer.bitCount(local);
    int extra = 76497115;
    conv = conv ^ 0x48f40db;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = s.charAt((cap - 1) - i);
      int mix = local + ((Integer.reverse(extra) ^ conv) - (local ^ ch));
      int shift = ch & 31;
      conv += extra * conv + Integer.rotateRight(conv, shift);
      // The rarer branch runs only when lowestOneBit(extra) ^ mix exactly equals conv.
      if ((Integer.lowestOneBit(extra) ^ mix) == conv) {
        conv ^= ((extra | conv) ^ extra & 0x1f0) + Integer.rotateRight(mix, shift);
        extra = extra + ch + (mix ^ conv);
      } else {
        extra = mix + conv;
      }
      local = mix - ch;

      acc.append(ch);
      // Parsed as ((rotateLeft(extra, 5) + conv) ^ local) & 4.
      if (((Integer.rotateLeft(extra, 5) + conv ^ local) & 4) == 0) {
        chunks.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    if (acc.length() > 0) chunks.add(acc.toString());
    return chunks;
  }

  /**
   * Buckets up to 32 ints into keys 0..4 in first-seen order, storing each element XORed with
   * conv.
   */
  public Map<Integer, List<Integer>> groupIntsByModulo5(int[] ints) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496947;
    conv = conv ^ 0x48f4033;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = ints[i];
      conv = conv
          - (Integer.rotateRight(extra, extra & 31) + ((conv | local) ^ conv & 0x2f3))
          + (local + this.state) * 655;
      int shift = conv & 31;
      int h = Integer.rotateLeft(extra, shift);

      local = h - ((conv >> (h & 31)) + Integer.rotateRight(h, shift));
      extra ^= local ^ conv;
      // Three passes; each either mixes extra or adds a masked state term to conv.
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateRight(local, this.state & 31) >= extra) extra ^= conv - local ^ extra - this.state;
        else conv += (this.state | conv) ^ conv & 0x395;
      }

      int mag = 0x7fffffff;
      // The sign bit is masked before the remainder, so idx is 0..4.
      int idx = ((Integer.rotateLeft(extra, 29) + conv ^ local) & mag) % 5;
      List<Integer> bucket = map.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(idx, bucket);
      }
      bucket.add(v ^ conv);
    }
    return map;
  }

  /**
   * Hashes the first 64 chars from last to first; the seed enters only through the initial local.
   */
  public int hashStringWithSeed(String s, int seed) {
    int local = seed ^ this.state;
    int conv = Integer.reverse(local);
    int extra = 76496560;
    conv = conv ^ 0x48f3eb0;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    for (int i = 0; i < cap; i++) {
      char ch = s.charAt((cap - 1) - i);
      // Addition binds before the mask, and extra + extra is even, so mode is 0 or 2.
      int mode = extra + extra & 3;
      if (mode == 0) {
        conv -= (local + ch) * 251;
      } else if (mode == 1) {
        extra += local + extra;
      } else if (mode == 2) {
        local ^= extra * extra;
      } else {
        conv = (extra + local) * 789 ^ Integer.rotateRight(extra, extra & 31);
      }

      int mixed = extra ^ Integer.reverseBytes(local);
      // local gains conv shifted by state's low five bits plus local * conv, with wrapping.
      local += (conv << (this.state & 31)) + local * conv;
      conv = (conv + ch) * 117 + (local ^ ch);
      extra = mixed - ((local + local) * 305 ^ (mixed ^ conv));
    }

    // Parsed as (rotateLeft(extra, 11) - conv) ^ local.
    return Integer.rotateLeft(extra, 11) - conv ^ local;
  }

  /**
   * Mixes one int with state in a single pass with no loop; mode picks one of four final
   * adjustments.
   */
  public int mixSingleInt(int v) {
    int mixed = this.state ^ v;
    int conv = Integer.reverseBytes(mixed) ^ 0x48f401d;
    int local = conv + (conv - 76496925 - (76496925 >>> (mixed & 31)));
    int current = this.state;
    int shifted = mixed - (local >>> (current & 31));
    int extra = 0x48f401d ^ local ^ ((shifted | current) ^ shifted & 0x199);
    int diff = shifted - (shifted + v) * 739;

    // The signed shift of local runs first and the & 3 last, giving mode 0..3.
    int mode = local >> (diff & 31) & 3;
    if (mode == 0) {
      diff *= extra;
      diff -= v * extra;
    } else if (mode == 1) {
      extra += (local >>> (v & 31)) + (Integer.reverse(current) ^ local);
    } else if (mode == 2) {
      local -= extra ^ local;
    } else {
      diff -= (v | local) ^ local & 0xea;
    }

    return Integer.rotateLeft(extra, 30) + local ^ diff;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1.
   */
  public int findMatchingIndex(int[] ints, int target) {
    int local = this.state ^ target;
    int conv = Integer.reverse(local);
    int extra = 76496801;
    conv = conv ^ 0x48f3fa1;
    int mag = (ints == null) ? 0 : Math.min(ints.length, 32);

    int best = -1;
    for (int i = 0; i < mag; i++) {
      int v = ints[i];
      int square = extra * extra;
      // x ^ (lowestOneBit(x) ^ x) equals lowestOneBit(x), so conv keeps only its lowest set bit;
      // 12 becomes 4 and zero stays zero.
      conv ^= (Integer.lowestOneBit(conv) ^ conv);
      if ((local + square) * 69 < square) {
        conv ^= conv + square + (this.state + local);
        extra = square ^ (local ^ square);
      } else {
        extra = (this.state ^ local) - (square ^ local);
      }

      // The element enters local by XOR together with state's highest set bit and conv.
      local ^= Integer.highestOneBit(this.state) ^ conv ^ v;

      if ((Integer.rotateLeft(extra, 14) - conv ^ local) == target) best = i;
    }
    return best;
  }

  /**
   * Derives one int per capped element and orders the derived values with an insertion sort,
   * descending when descending is true.
   */
  public int[] sortIntsOrdered(int[] ints, boolean descending) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76497115;
    conv = conv ^ 0x48f40db;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int current = this.state;
      int step = local + ((extra | current) ^ extra & 0x270 ^ (local ^ extra));
      local = step - ((v | conv) ^ conv & 0x3c2 ^ step >>> (current & 31));
      for (int j = 0; j < 3; j++) {
        local -= this.state * extra;
        // extra - (extra - local) equals local, so each pass sets extra to the updated local.
        extra -= extra - local;
      }

      conv ^= this.state * local;
      int z = 2;
      do {
        if ((extra ^ extra) > z) local ^= extra;
        else extra -= extra - extra;
      } while (--z > 0);

      out[i] = Integer.rotateLeft(extra, 26) - conv ^ local;
    }

    // Insertion sort: each key shifts larger values (smaller when descending) one slot right, then
    // drops into the gap. Ascending [3,1,2] becomes [1,3,2] after i = 1 and [1,2,3] after i = 2;
    // equal values are never moved past each other.
    for (int i = 1;i < len;i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cmp = descending ? out[j] < key : out[j] > key;
        if (!cmp) break;
        out[j+1] = out[j];
        j--;
      }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Counts trimmed strings plus a hex suffix, as countStringOccurrences does, but the suffix comes
   * from state and the registers carried between passes, not from the string's contents.
   */
  public Map<String, Integer> countHexedStrings(String[] strings) {
    int local = this.state;
    int conv = 0x48f3fa2 ^ Integer.reverse(local);
    int len = (strings == null) ? 0 : Math.min(strings.length, 32);

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = strings[i];
      if (s != null) s.hashCode();

      int[] fac = new int[2];
      int current = this.state;
      int mixed = local & 0x6a ^ (local | current);
      int shifted = mixed + (conv >>> (mixed & 31));
      // conv ^ conv is zero, so local restarts at 0 before the two fac terms are folded in.
      local = conv ^ conv;
      fac[0] = (current + local) * 673;
      fac[1] = (shifted | shifted) ^ shifted & 0x347;
      // Two passes, subtracting a masked combination of each fac entry from local.
      for (int g = 0; g < 2; g++) {
        local -= (fac[g] | local) ^ local & 0xd0;
      }
      String part1 = (s == null) ? "" : s.trim();
      // The suffix is 0..31, so it prints as one or two hex chars.
      String part2 = Integer.toHexString((Integer.rotateLeft(shifted, 13) - conv ^ local) & 31);
      String key = part1 + part2;
      Integer prev = out.get(key);
      int count = (prev == null) ? 1 : (prev + 1);
      out.put(key, count);
    }
    return out;
  }

  /**
   * Emits one char per input char, processing the first 64 chars from last to first; every output
   * char lies between 32 and 95.
   */
  public String scrambleString(String s) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76497182;
    conv = conv ^ 0x48f411e;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = s.charAt((cap - 1) - i);
      conv += ((extra | ch) ^ extra & 0x36) + (Integer.reverse(extra) ^ extra);
      int current = this.state;
      int step = local + (extra + local ^ ((extra | current) ^ extra & 0x333));
      local = step - (conv ^ ch ^ ((conv | step) ^ conv & 0x212));
      // Subtraction binds before the mask, so mode is (conv - extra) & 3, and modes 2 and 3 share
      // the else branch.
      int mode = conv - extra & 3;
      if (mode == 0) {
        local = conv - current;
      } else if (mode == 1) {
        conv -= (extra + local) * 369 - (local - conv);
      } else {
        conv ^= (Integer.reverse(local) ^ local) - Integer.rotateRight(local, this.state & 31);
      }
      // When local - extra is at most extra, conv is reset to a rotation of extra and local is
      // adjusted from it.
      if (local - extra <= extra) {
        conv = Integer.rotateRight(extra, this.state & 31);
        local += (Integer.reverse(conv) ^ conv);
      }
      extra = (local >> (ch & 31)) - (conv * local);
      // (x & 63) + 32 maps any int into 32..95, so each output char is a printable ASCII char from
      // space through underscore.
      int mark = ((Integer.rotateLeft(extra, 6) - conv ^ local) & 63) + 32;
      out.append((char) mark);
    }
    return out.toString();
  }

  /**
   * Combines two ints through a derived pair of positive longs, takes their greatest common
   * divisor and XORs it with a mixed int.
   */
  public long mixPairToLong(int a, int b) {
    int v = a ^ b ^ this.state;
    int local = Integer.reverse(v) ^ 0x48f3e6c;
    int extra = 76496492 - (v - this.state + Integer.rotateLeft(v, v & 31));
    int x = v * v + local * extra;
    // Each pass assigns the same value, so x ends as (extra + v) * 615.
    for (int i = 0; i < 3; i++) {
      x = (extra + v) * 615;
    }
    int y = ((x + a) * 275 ^ extra) + (x - a + (v ^ v));
    // a is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648; adding a byte
    // of v and 1 makes t1 at least 1, and t2 likewise.
    long t1 = Math.abs((long) a) + (v & 255) + 1L;
    long t2 = Math.abs((long) b) + (y & 255) + 1L;
    // Euclid's algorithm: with t1 = 12 and t2 = 18 the pairs go (18,12), (12,6), (6,0), leaving t1
    // = 6. Since both start at least 1, the result is at least 1 and the loop ends.
    while (true) {
      if (t2 == 0) break;
      long tmp = t1 % t2;
      t1 = t2;
      t2 = tmp;
    }
    long mix = t1;
    // The int expression v ^ (rotateLeft(y, 28) + x) is sign-extended to long before the XOR with
    // the gcd.
    return mix ^ (v ^ Integer.rotateLeft(y, 28) + x);
  }

  /**
   * Hashes the first 64 chars in order; each char sets how far conv is rotated and is then XORed
   * into it.
   */
  public int hashStringSeeded(String s, int seed) {
    int local = seed ^ this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76497049;
    conv = conv ^ 0x48f4099;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    for (int i = 0; i < cap; i++) {
      conv = Integer.rotateRight(conv, s.charAt(i) & 31) ^ s.charAt(i);
      int pass = 0;
      // Four passes, so extra gains four times local, with wrapping.
      do {
        extra += local;
      } while (++pass < 4);

      conv += (conv << (conv & 31));
      int current = this.state;
      int diff = extra - current;
      // Parsed as (extra ^ (extra & 0x27b)) >= conv, since extra | extra is extra.
      if (((extra | extra) ^ extra & 0x27b) >= conv) {
        int product = extra * current;
        extra = product - diff * product;
      } else {
        extra = Integer.reverseBytes(current) ^ diff ^ Integer.rotateRight(diff, extra & 31);
      }

      local = Integer.rotateLeft(extra, diff & 31) + diff;
    }

    return Integer.rotateLeft(extra, 15) - conv ^ local;
  }

  /**
   * Spreads the first 64 chars over 9 buckets with weights 1..4, as histogramChars32 does with 14;
   * a null string gives nine zeros.
   */
  public int[] histogramChars9(String s) {
    int local = this.state;
    int conv = Integer.bitCount(local);
    int extra = 76496866;
    conv = conv ^ 0x48f3fe2;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);
    int[] hist = new int[9];

    for (int i = 0; i < cap; i++) {
      char ch = s.charAt(i);
      int pass = 0;
      // Two passes, with pass 0 and then 1 fed through Integer.reverseBytes.
      do {
        conv = (conv ^ (conv ^ ch) - (this.state + extra)) + (Integer.reverseBytes(pass) ^ extra);
      } while (++pass < 2);

      local -= conv * ch - (local >>> (local & 31));
      int current = this.state;
      int step = conv - (conv ^ current ^ extra - ch);
      if ((step + ch) * 41 <= step) step = local - extra - current * local;
      else Integer.rotateRight(extra, step & 31);
      int rotated = Integer.rotateLeft(step, this.state & 31);
      extra = rotated * step ^ (local ^ rotated);
      conv = step ^ ch + local;

      int mag = 0x7fffffff;
      // The sign bit is masked before the remainder, so idx is 0..8.
      int idx = ((Integer.rotateLeft(extra, 10) + conv ^ local) & mag) % 9;
      hist[idx] += ((conv & 3) + 1);
    }
    return hist;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1.
   */
  public int findMatchIndex(int[] ints, int target) {
    int local = this.state ^ target;
    int conv = Integer.reverse(local);
    int extra = 76497244;
    conv = conv ^ 0x48f415c;
    int mag = (ints == null) ? 0 : Math.min(ints.length, 32);

    int best = -1;
    for (int i = 0; i < mag; i++) {
      int v = ints[i];
      conv ^= Integer.rotateRight(conv, v & 31) - (conv ^ v);
      int z = 3;
      // Three passes; each either adds a state-and-conv product to extra or grows conv by conv
      // minus state.
      do {
        if ((Integer.bitCount(conv) ^ conv) <= extra) extra += this.state * conv ^ conv << (local & 31);
        else conv += conv - this.state;
      } while (--z > 0);

      int step = local - Integer.rotateLeft(extra, this.state & 31);
      int diff = conv - v;
      // Parsed as ((step + extra) * 129) ^ diff, where diff is conv minus the element.
      local = (step + extra) * 129 ^ diff;
      int method = 3 & extra - extra;
      if (method == 0) {
        extra += diff;
      } else if (method == 1) {
        conv ^= local - conv;
      } else {
        extra += v * local + (local ^ conv);
      }

      int out = (Integer.rotateLeft(extra, 6) ^ local ^ conv);
      if (out == target) best = i;
    }
    return best;
  }

  /**
   * Digests at most 16 by 16 cells, skipping null rows, with the cell choosing one of four
   * register updates.
   */
  public long mixIntMatrix(int[][] m) {
    int local = this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76497190;
    conv = conv ^ 0x48f4126;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        // Subtraction binds before the mask, so mode is (local - v) & 3.
        int mode = local - v & 3;
        if (mode == 0) {
          conv = (conv + extra) * 955;
        } else if (mode == 1) {
          extra -= (local + local) * 773;
        } else if (mode == 2) {
          conv -= v * conv;
        } else {
          local -= extra - this.state;
        }

        int mixed = local ^ ((extra | local) ^ extra & 0x1a5 ^ (Integer.reverseBytes(this.state) ^ conv));
        int current = this.state;
        int sum = extra + (conv + current);
        // Parsed as sum ^ ((mixed ^ sum ^ current) + (sum + conv)).
        extra = sum ^ (mixed ^ sum ^ current) + (sum + conv);
        local = (conv + extra) * 265 - (Integer.reverseBytes(current) ^ extra);
      }
    }
    return (long) (Integer.rotateLeft(extra, 23) + conv ^ local) << 32 ^ extra & 0xffffffffL;
  }

  /**
   * Hashes the first 64 chars from last to first; the seed enters through local and, by bitCount,
   * conv.
   */
  public int hashStringReversed(String s, int seed) {
    int local = seed ^ this.state;
    int conv = Integer.bitCount(local);
    int extra = 76496560;
    conv = conv ^ 0x48f3eb0;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    for (int i = 0; i < cap; i++) {
      char ch = s.charAt((cap - 1) - i);
      int current = this.state;
      int mixed = conv & 0x4b ^ (conv | current);
      conv = mixed ^ (mixed ^ ch) - extra * extra;
      // mode is the low two bits of state's highest set bit XOR local.
      int mode = (Integer.highestOneBit(current) ^ local) & 3;
      if (mode == 0) {
        local = (conv + conv);
      } else if (mode == 1) {
        extra = this.state ^ conv;
      } else if (mode == 2) {
        conv -= local - ch + (conv + extra);
      } else {
        extra -= conv ^ conv;
      }

      extra -= extra >>> (ch & 31) ^ (local ^ extra);
      int sum = local + extra;
      // Two passes; extra is multiplied by state only when conv rotated by its own low bits equals
      // the pass index.
      for (int y = 0; y < 2; y++) {
        if (Integer.rotateRight(conv, conv & 31) == y) extra *= this.state;
        else sum ^= (sum + sum) * 245;
      }
      // local is rebuilt from sum alone, so earlier local values reach later passes only through
      // conv and extra.
      local = sum + (this.state + sum) * 551;
    }

    return Integer.rotateLeft(extra, 28) - conv ^ local;
  }

  /**
   * Produces min(64, n) packed longs; the low word is the constant 76496838 in every element, so
   * only the high word varies.
   */
  public List<Long> generateLongList(int n) {
    int local = this.state ^ n;
    int conv = Integer.bitCount(local);
    conv = conv ^ 0x48f3fc6;

    int cap = Math.min(64, Math.max(0, n));
    List<Long> out = new ArrayList<Long>();
    for (int i = 0; i < cap; i++) {
      // The product may overflow and wrap, which is part of the comparison.
      if (this.state * local > local) {
        conv ^= 76496838 - local - (conv ^ 0x48f3fc6);
        local = local ^ Integer.reverse(local);
      } else {
        local -= (0x48f3fc6 ^ conv ^ Integer.rotateLeft(conv, conv & 0x1f));
      }
      int step = conv - (conv ^ i);

      int y = 0;
      // Two passes that fold state into local and rotate local into step.
      do {
        local ^= (this.state + local) * 337;
        step += Integer.rotateLeft(local, step & 0x1f);
      } while (++y < 2);

      int mixed = step + (step + 76496838) * 425;
      conv = mixed ^ local << (mixed & 0x1f);
      out.add((long) (Integer.rotateLeft(76496838, 17) ^ local ^ conv) << 32 ^ 76496838 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits one char in 32..95 per input char, processing the first 64 chars in order.
   */
  public String scrambleChars(String s) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76497053;
    conv = conv ^ 0x48f409d;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = s.charAt(i);
      // Two passes, with j counting 2 and 1.
      int j = 2;
      do {
        local -= extra + local + ((local | ch) ^ local & 0x2b4);
        conv ^= (conv >>> (this.state & 31)) - (Integer.lowestOneBit(local) ^ local);
      } while (--j > 0);

      Integer.rotateRight(extra, extra & 31);
      // The char enters here, multiplied by conv.
      local = ch * conv + (conv + conv);
      int mixed = local ^ conv;
      extra += extra ^ local ^ extra * mixed;
      conv = mixed + Integer.rotateRight(mixed, local & 31);

      j = 0;
      // Four passes, with j from 0 to 3 scaling extra.
      do {
        conv -= (conv | local) ^ conv & 0x26b;
        local ^= extra * j - (local + conv);
      } while (++j < 4);

      int mark = ((Integer.rotateLeft(extra, 21) + conv ^ local) & 63) + 32;
      out.append((char) mark);
    }
    return out.toString();
  }

  /**
   * Digests up to 32 longs from last to first, folding each to an int by XORing its halves, and
   * packs the registers as the other digests do.
   */
  public long digestLongArray(long[] longs) {
    int local = this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76497272;
    conv = conv ^ 0x48f4178;
    int len = (longs == null) ? 0 : Math.min(longs.length, 32);

    for (int i = 0; i < len; i++) {
      // Reverse walk: with len 2, i = 0 reads index 1.
      long v = longs[(len - 1) - i];
      int folded = (int) (v ^ (v >>> 32));
      int step;
      if ((Integer.lowestOneBit(this.state) ^ extra) < extra) {
        extra += conv - extra + (local >> (local & 0x1f));
        step = conv + (local >>> (this.state & 0x1f));
      } else {
        int current = this.state;
        step = conv ^ ((current + conv) * 837 ^ conv >>> (current & 0x1f));
      }

      int d1 = (local - folded);
      int d2 = (step + step);
      int d3 = local >>> (local & 0x1f);
      int x = 0;
      // The three derived terms are subtracted from step in turn by the loop below.
      int[] ds = new int[] {d1,d2,d3};
      do {
        // Parsed as step -= (ds[x] | step) ^ (step & 178).
        step -= (ds[x] | step) ^ step & 178;
      } while (++x < 3);
      int shift = extra & 0x1f;
      conv = (extra ^ step) - Integer.rotateLeft(step, shift);
      local += (conv << shift) + (extra + local);
      // Parsed as extra ^= extra - folded, so the folded long enters extra by a subtraction.
      extra ^= extra - folded;
    }
    return (long) (Integer.rotateLeft(extra, 30) + conv ^ local) << 32 ^ extra & 0xffffffffL;
  }

  /**
   * Fills a new array of the capped length with derived ints and orders it with the same selection
   * sort as sortIntsMixed, descending when descending is true.
   */
  public int[] sortIntsCopy(int[] ints, boolean descending) {
    int local = this.state;
    int conv = Integer.reverseBytes(local) ^ 0x48f3f7f;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int pad = (conv + 76496767) * 139;
      pad -= (pad + 76496767);
      int x = 0;
      do {
        // Two passes, so pad is raised to the fourth power with wrapping.
        pad *= pad;
      } while (++x < 2);
      local += local ^ pad ^ 76496767 >> (pad & 0x1f);
      conv = pad + (pad * 76496767 ^ this.state + 76496767);
      int res = Integer.rotateLeft(76496767, 27) ^ local ^ conv;
      out[i] = res;
    }

    // Selection sort over the derived values, swapping the smallest (or largest) remaining value
    // into slot i.
    for (int i = 0; i < len; i++) {
      int pick = i;
      for (int j = i + 1; j < len; j++) {
        boolean cmp = descending ? out[j] > out[pick] : out[j] < out[pick];
        if (cmp) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Copies entries into a new map under prefix + key + a hex suffix in input order, with values
   * passed through String.valueOf; a null map returns an empty map.
   */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    int local = this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76496614;
    conv = conv ^ 0x48f3ee6;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      conv ^= Integer.rotateRight(extra, this.state & 0x1f);
      int step = local + (local >>> (extra & 0x1f));
      int g = 0;
      // Four passes; extra is rebuilt from step unless the rotated extra exceeds 25, in which case
      // it becomes conv ^ step.
      do {
        if (Integer.rotateLeft(extra, conv & 0x1f) <= 25) extra = Integer.rotateRight(step, this.state & 0x1f) ^ (Integer.reverseBytes(step) ^ step);
        else extra = conv ^ step;
      } while (++g < 4);

      // When extra - conv is at least 1, extra is XORed with a masked conv term; otherwise conv -=
      // conv << 1, which makes it -conv with wrapping.
      if (extra - conv >= 1) extra ^= (conv | extra) ^ conv & 0x319;
      else conv -= conv << 1;
      int current = this.state;
      int mixed = step - ((step | current) ^ step & 0xbd ^ conv + extra);
      local = mixed - (((extra | mixed) ^ extra & 0x96) + (current + extra) * 363);
      // The hex suffix has no leading zeros and is 1 to 8 chars.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(extra, 7) + conv ^ local);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Walks the first 64 chars in order and closes a part when bits 1 and 2 of a derived value are
   * both zero, about one char in four.
   */
  public List<String> splitByMask(String s) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76497194;
    conv = conv ^ 0x48f412a;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = s.charAt(i);
      // Parsed as (local | extra) ^ (extra & 0x16c), so local's previous value carries over only
      // through the OR.
      local = (local | extra) ^ extra & 0x16c;
      conv = (conv ^ ch) - (conv & 0x56 ^ (conv | conv))
          - (local >>> (local & 31) ^ (Integer.reverse(ch) ^ local));
      int j = 0;
      // Two passes that trade bits between local and conv.
      do {
        local += Integer.reverseBytes(conv) ^ conv;
        conv -= (extra | extra) ^ extra & 0x11;
      } while (++j < 2);
      extra = extra + (extra >>> (this.state & 31));

      acc.append(ch);
      if (((Integer.rotateLeft(extra, 4) + conv ^ local) & 6) == 0) {
        parts.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    if (acc.length() > 0) parts.add(acc.toString());
    return parts;
  }

  /**
   * Counts trimmed strings plus a 0..31 hex suffix derived from the string hash and the carried
   * registers, keeping keys in first-seen order.
   */
  public Map<String, Integer> countHashedStrings(String[] strings) {
    int local = this.state;
    int conv = Integer.bitCount(local);
    int extra = 76496423;
    conv = conv ^ 0x48f3e27;
    int len = (strings == null) ? 0 : Math.min(strings.length, 32);

    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = strings[i];
      int h = (s == null) ? 0 : s.hashCode();
      // Parsed as extra - ((extra | local) ^ (extra & 0x12a) ^ ((extra + h) * 641)).
      int step = extra - ((extra | local) ^ extra & 0x12a ^ (extra + h) * 641);
      int g = 0;
      do {
        step = conv - step + conv * conv;
        conv -= conv - conv + (conv + local);
      } while (++g < 2);

      int mixed = step + (conv + h + (this.state ^ local));
      Integer.highestOneBit(h);
      Integer.rotateRight(local, h & 31);

      int k = 0;
      // Three passes assign the same product, so local ends as mixed * conv.
      do {
        local = mixed * conv;
      } while (++k < 3);

      int current = this.state;
      extra = mixed - (((conv | current) ^ conv & 0x3cc) - (current ^ mixed));
      String part1 = (s == null) ? "" : s.trim();
      String part2 = Integer.toHexString((Integer.rotateLeft(extra, 20) + conv ^ local) & 31);
      String key = part1 + part2;
      Integer prev = out.get(key);
      int count = (prev == null) ? 1 : (prev + 1);
      out.put(key, count);
    }
    return out;
  }

  /**
   * Returns, for each capped element, the running XOR of all packed longs so far, so out[1] is p0
   * ^ p1 for the first two packed values.
   */
  public long[] accumulateLongs(int[] ints) {
    int local = this.state;
    int conv = Integer.reverseBytes(local);
    int extra = 76496539;
    conv = conv ^ 0x48f3e9b;
    int len = (ints == null) ? 0 : Math.min(ints.length, 32);

    long acc = 0L;
    long[] out = new long[len];
    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int q = extra - ((extra | conv) ^ extra & 0x73);
      int y = 0;
      // Four passes; each XORs conv - v into local and rebuilds q from rotated conv and the
      // byte-swapped local.
      do {
        local ^= conv - v;
        int swapped = Integer.reverseBytes(local) ^ q;
        q = Integer.rotateLeft(conv, q & 31) + swapped;
      } while (++y < 4);

      int p = local + ((conv | local) ^ conv & 0x91);
      // mode is (conv ^ q) & 3; only modes 1 and 2 and above change p.
      int mode = (conv ^ q) & 3;
      if (mode == 0) {
        Integer.rotateLeft(q, q & 31);
      } else if (mode == 1) {
        p = p ^ ((v + p) * 637);
      } else {
        p = p ^ (q >> (conv & 31));
      }

      conv = (p + q) * 185;
      extra = q - (((conv | conv) ^ conv & 0x20a) + (conv >> (this.state & 31)));
      local = p ^ p;
      // Same packing as the digests, XORed into the accumulator before it is stored in out[i].
      acc ^= (long) (Integer.rotateLeft(extra, 14) - conv ^ local) << 32 ^ extra & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with state through a single branch on local * v against conv, with no loop over
   * input.
   */
  public int mixSingle(int v) {
    int local = this.state ^ v;
    int conv = Integer.bitCount(local) ^ 0x48f3e27;
    int extra = 76496423 - local * 76496423;
    int step;
    if (local * v >= conv) {
      step = extra + (extra - local);
      conv += Integer.rotateLeft(local, step & 31);
    } else {
      step = extra + (conv + conv - Integer.rotateLeft(conv, this.state & 31));
    }

    int mixed = v + local ^ conv ^ (Integer.highestOneBit(step) ^ local);

    int pass = 0;
    do {
      // Both passes assign the same value, so local ends as step >>> (state & 31).
      local = step >>> (this.state & 31);
    } while (++pass < 2);

    // Parsed as local ^ (rotateLeft(step, 4) + mixed).
    return local ^ Integer.rotateLeft(step, 4) + mixed;
  }

  /**
   * Hashes the first 64 chars from last to first, adding each char to conv before it reaches
   * extra.
   */
  public int hashWithSeed(String s, int seed) {
    int local = seed ^ this.state;
    int conv = Integer.reverse(local);
    int extra = 76496304;
    conv = conv ^ 0x48f3db0;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);

    for (int i = 0; i < cap; i++) {
      conv += s.charAt((cap - 1) - i);
      extra ^= Integer.reverse(conv);
      // local - local is zero, so local becomes the negated unsigned shift of conv.
      local = local - local - (conv >>> (this.state & 31));
      int next;
      // The cheaper shift-based branch runs only when the rotated conv is below 14.
      if (Integer.rotateRight(conv, local & 31) < 14) {
        int shift = conv & 31;
        local -= local ^ extra ^ extra >>> shift;
        next = conv - (extra >> shift);
      } else {
        next = conv ^ (Integer.reverse(conv) ^ conv ^ (Integer.reverseBytes(conv) ^ local));
      }
      conv = next - this.state * next;
    }

    return Integer.rotateLeft(extra, 29) + conv ^ local;
  }

  /**
   * Rewrites keys as prefix + key + hex suffix and copies values with String.valueOf, keeping
   * input order; a null map returns an empty map and a null prefix becomes "".
   */
  public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
    int local = this.state;
    int conv = Integer.reverse(local);
    int extra = 76496912;
    conv = conv ^ 0x48f4010;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int g = 0;
      // Three passes; extra is remixed unless its rotation by state's low bits equals local, in
      // which case local is rebuilt instead.
      do {
        if (Integer.rotateRight(extra, this.state & 31) != local) extra ^= extra + conv ^ (local + extra) * 7;
        else local = (conv + extra) * 807;
      } while (++g < 3);

      extra = (extra + ((this.state | conv) ^ conv & 0x10e) ^ Integer.rotateRight(local, conv & 31) - (local + local) * 305)
          + (this.state + conv) * 919;
      int mixed = local - (Integer.rotateLeft(extra, local & 31) - (extra - extra));
      // The key hash enters local here.
      local = mixed - (mixed + h - (h ^ mixed));
      // local + extra <= extra compares the wrapped sum, so it holds when local is zero or
      // negative, or when a positive local makes the sum overflow.
      if (local + extra <= extra) {
        conv += (extra | extra) ^ extra & 0x310;
        extra ^= (conv + conv) * 39;
      } else {
        conv -= (local + local) * 9;
      }

      String out2 = String.valueOf(entry.getValue()), k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(extra, 23) ^ local ^ conv);
      out.put(k2, out2);
    }
    return out;
  }

  /**
   * Returns a new byte array of the capped length; each input byte enters only through its bit
   * count, and each output byte is the low 8 bits of a mixed int.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int local = seed ^ this.state;
    int conv = Integer.bitCount(local);
    int extra = 76497221;
    conv = conv ^ 0x48f4145;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int pass = 4;
      // Four passes, with pass reading 3, 2, 1 and 0 inside the body.
      while (pass-- > 0) {
        if (extra - local < pass) extra -= local + local;
        else local = (local ^ this.state) - Integer.rotateLeft(conv, extra & 31);
      }

      int step;
      // Compares the highest set bit of extra XOR local against extra to choose how local and step
      // are formed.
      if ((Integer.highestOneBit(extra) ^ local) >= extra) {
        local = (local ^ extra + conv - (extra ^ extra)) * extra;
        step = this.state + conv;
      } else {
        step = (conv | local) ^ conv & 0xed ^ extra >> (extra & 31);
      }
      int diff = local - step;
      extra += Integer.rotateLeft(extra, conv & 31);
      int current = this.state;
      int mixed = ((extra | current) ^ extra & 0x90) + diff * current;
      conv += (Integer.bitCount(b) ^ conv) - (mixed >>> (mixed & 31));
      int folded = mixed * mixed ^ (mixed + mixed) * 651 ^ mixed;
      local = folded - (Integer.highestOneBit(folded) ^ extra);
      // The byte cast keeps only the low 8 bits of the mixed registers.
      out[i] = (byte) (Integer.rotateLeft(extra, 21) ^ local ^ conv);
    }
    return out;
  }
}
