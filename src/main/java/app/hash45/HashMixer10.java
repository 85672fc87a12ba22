/*
 * Provides seed-dependent mixing routines that turn strings, int arrays, int grids, double arrays
 * and string maps into hashes, bucket maps, chunk lists, histograms and derived arrays. Each
 * public method builds its own local state from the instance field seed, and sometimes from a
 * caller seed or target as well. It then walks a bounded prefix of its input and folds each
 * element through wrapping 32-bit arithmetic, shifts and rotations. No method calls another, and
 * seed is the only shared state; it is read but never written, so results change whenever it is
 * reassigned. Inputs are capped at 64 characters, 32 array elements, 16×16 grid cells or 64
 * generated values, null inputs are treated as empty, and input arrays and maps are only read.
 */
package app.hash45;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
  /**
   * Starting value for every method's local state. It is public and mutable, so reassigning it
   * changes all later results. Several methods read it more than once per element, so it must stay
   * fixed during a call for that call's output to be reproducible.
   */
  public int seed = 653961;
  public final long salt = 814089560L;

  // Mixes the last 64 characters of a string, read backwards, into one int.
  public int mixStringHash(String s, int seedOverride) {
    // The caller seed is xored with the instance seed, so passing seedOverride equal to seed makes
    // h start at zero.
    int h = seedOverride ^ this.seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 814090391;
    int mixed = reversed ^ 0x30860897;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are used, and the loop reads them from index len-1 down to 0;
    // for "abc" the order is c, b, a.
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      // Additive operators bind tighter than ^, so this is acc ^ ((h + ch) - (mixed >> (ch &
      // 0x1f))). The arithmetic shift keeps mixed's sign bit.
      int t = acc ^ h + ch - (mixed >> (ch & 0x1f));
      // Runs four times with next = 3, 2, 1, 0. The comparison is signed, so a negative rotated
      // value always takes the first branch.
      for (int next = 3; next >= 0; next--) {
        if (Integer.rotateLeft(t, this.seed & 0x1f) < next) {
          t ^= this.seed ^ t;
        } else {
          mixed += t ^ next;
        }
      }
      // Because & binds tighter than ^, this parses as h + (((t | ch) ^ (t & 0x2d2)) + ((h | t) ^
      // (h & 0xea))).
      int u = h + (((t | ch) ^ t & 0x2d2) + ((h | t) ^ h & 0xea));
      h = u + (u - u);
      int sd = this.seed;
      mixed -= ch + h ^ mixed + sd;
      // Integer.reverse mirrors all 32 bits of the seed, giving a second seed-dependent word that
      // feeds acc.
      acc = t ^ (Integer.reverse(sd) ^ t) - (t - h);
    }
    // Evaluated as (rotateLeft(acc, 16) - mixed) ^ h. A null or empty string skips the loop, so
    // the result then depends only on the two seeds.
    return Integer.rotateLeft(acc, 16) - mixed ^ h;
  }

  // Groups values (read backwards) into 16 buckets, storing each value xor the running state.
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814089611;
    int mixed = reversed ^ 0x3086058b;
    // A null array gives zero iterations and an empty map. Arrays longer than 32 contribute only
    // their first 32 elements.
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // The LinkedHashMap keeps buckets in the order each one first receives a value. A bucket key
    // appears only once it holds at least one value.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      // Walks the capped prefix from its end, so {10, 20, 30} is seen as 30, 20, 10.
      int value = values[len - 1 - pos];
      int t = state ^ (this.seed ^ mixed) + (state + value) * 235;
      int rounds = 3;
      // The body runs three times, with rounds 3, 2 and 1, because the decrement happens before
      // each test.
      do {
        // acc * t wraps on overflow, so the branch taken can depend on any bit of either factor.
        if (acc * t < 27) {
          mixed ^= mixed * t + Integer.rotateLeft(mixed, acc & 0x1f);
        } else {
          t += acc - acc ^ t - rounds;
        }
      } while (--rounds > 0);
      int shifted = acc << (mixed & 0x1f);
      state = shifted ^ (acc - mixed ^ (shifted + acc) * 525);
      acc += state + state;
      // Masking with 0x7fffffff clears the sign bit before %, so the bucket is always 0..15. A
      // mixed word of -1 becomes 0x7fffffff and lands in bucket 15.
      int bucket = ((Integer.rotateLeft(acc, 19) - mixed ^ state) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored number is the input xored with the just-updated mixed, not the raw value.
      // Recovering the input needs the same mixed value, which depends on every element seen
      // before it.
      list.add(value ^ mixed);
    }
    return map;
  }

  // int mixer with bit rotations
  public int mixInt(int x) {
    // x enters through h here and again directly in m and in the sel == 2 or 3 branch.
    int h = this.seed ^ x;
    int rev = Integer.reverse(h) ^ 0x30860882;
    int base = 814090370 + (rev ^ rev);
    int t = base ^ Integer.rotateLeft(h, base & 0x1f);
    int m = rev - (((h | h) ^ h & 0x47) - (t + x) * 893);
    int sd = this.seed;
    int f = t ^ h + sd - (m + sd);
    // sel is 0..3, taken from the low two bits of h rotated by the seed. 0 rebuilds h from f, 1
    // folds f into m, and 2 or 3 add an x-dependent term to h.
    int sel = Integer.rotateLeft(h, sd & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        h += (x | h) ^ h & 0x19d ^ (f + x) * 371;
      } else {
        m ^= f + m;
      }
    } else {
      h = f ^ this.seed;
    }
    // Parsed as (rotateLeft(f, 26) ^ h) ^ m, so whichever of h or m the branch changed reaches the
    // result.
    return Integer.rotateLeft(f, 26) ^ h ^ m;
  }

  // Counts trimmed keys suffixed with a hex digit derived from the running state.
  public Map<String, Integer> countHexKeys(String[] keys) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814089984;
    int mixed = reversed ^ 0x30860700;
    // A null array yields an empty map, and at most the first 32 keys are counted.
    int len = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      // Keys are read front to back, and a null key hashes as 0.
      String key = keys[pos];
      int hash;
      if (key == null) {
        hash = 0;
      } else {
        hash = key.hashCode();
      }
      // Shifts bind tighter than ^, so this is acc - ((state >> (hash & 0x1f)) ^ (acc << (mixed &
      // 0x1f))).
      int t = acc - (state >> (hash & 0x1f) ^ acc << (mixed & 0x1f));
      int u = t + ((t | hash) ^ t & 0x392 ^ mixed + mixed);
      int v = u + (state + u + (Integer.highestOneBit(mixed) ^ mixed));
      int w = mixed ^ (v ^ mixed ^ (v + hash) * 933);
      int z = (Integer.highestOneBit(state) ^ w) + w * state;
      acc = (Integer.bitCount(v) ^ state) - (z - state);
      // Four rounds, and acc does not change inside the loop. Each passing test sets state to acc
      // - state, so two passes in a row restore the original state.
      for (int round = 0; round < 4; round++) {
        if ((this.seed ^ z) != state) {
          state = acc - state;
        } else {
          z ^= z << (acc & 0x1f);
        }
      }
      mixed = z + (hash + acc);
      // The key is read again for the visible part. A null key becomes the empty string, so it
      // counts under the hex suffix alone.
      String raw = keys[pos];
      // The suffix is a number 0..31 written in lowercase hex without padding, so it is one or two
      // characters: 9 gives "9" and 26 gives "1a". Trimming means " a" and "a" share a bucket key
      // whenever their suffixes agree.
      String bucketKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 23) + mixed ^ state) & 0x1f);
      // A new bucket key starts at 1, and each repeat adds one. The map's values therefore sum to
      // the number of keys processed.
      Integer previous = map.get(bucketKey);
      int count = 1;
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(bucketKey, count);
    }
    return map;
  }

  // folds an int to one 32-bit fingerprint
  public int foldInt(int x) {
    int h = this.seed ^ x;
    int rev = Integer.reverseBytes(h) ^ 0x308606ae;
    // Both rotations keep every bit, so no information is shifted out at this step.
    int t = h + (Integer.rotateLeft(rev, 14) - Integer.rotateRight(h, this.seed & 0x1f));
    int sd = this.seed;
    int m = rev + ((t ^ t) + ((t | sd) ^ t & 0x6c));
    // Multiplication binds first: t ^ (((m + 814089902) * 609) - 1045732932).
    int u = t ^ (m + 814089902) * 609 - 1045732932;
    int v = u + ((x | 0x308606ae) ^ 0x26 ^ u - sd);
    int result = (v | m) ^ v & 0x2e3 ^ v;
    // The body runs exactly once, with next equal to 0, because the first decrement makes the
    // condition false.
    for (int next = 0; next >= 0; next--) {
      int w = result + 814089902;
      // w * 963 wraps, so for large w the signed comparison with m can go either way.
      if (w * 963 <= m) {
        m = w - Integer.rotateRight(814089902, m & 0x1f);
      } else {
        m ^= m - next;
      }
    }
    // Subtraction binds before ^, giving result ^ (rotateLeft(814089902, 30) - m). The rotated
    // constant is the same on every call.
    return result ^ Integer.rotateLeft(814089902, 30) - m;
  }

  // splits chars into chunks, cutting where the running state triggers
  public List<String> splitStringByHash(String s) {
    int state = this.seed;
    // mixed starts from the seed's population count rather than a reversed copy, so only the
    // number of set seed bits (0..32) enters it.
    int bits = Integer.bitCount(state);
    int acc = 814089803;
    int mixed = bits ^ 0x3086064b;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are read, in order; anything beyond them is left out of the
    // output.
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      int t = state - (mixed ^ acc ^ mixed >> (ch & 0x1f));
      // The sum t + acc can wrap, and the comparison is signed, so either branch can follow for
      // any character.
      if (t + acc > mixed) {
        int u = t - (mixed ^ mixed);
        t = u + (u - ch);
      } else {
        mixed ^= (mixed + mixed) * 697 ^ this.seed * t;
      }
      // sel = ((t & 0x313) ^ (t | mixed)) & 3, which is 0..3. Only sel 3 adds to mixed here.
      int sel = (t & 0x313 ^ (t | mixed)) & 3;
      if (sel != 0 && sel != 1 && sel != 2) {
        mixed += acc ^ ch;
      }
      acc ^= (acc << (this.seed & 0x1f)) + (mixed + acc);
      state = acc + ch;
      builder.append(ch);
      // A cut follows the current character when the low three bits of the combined word are zero.
      // The character is appended first, so every chunk holds at least one character.
      if (((Integer.rotateLeft(acc, 1) + mixed ^ state) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Characters after the last cut form a final chunk, so the chunks joined together give the
    // first min(length, 64) characters. A null or empty string gives an empty list.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  // hashes up to 16x16 cells of an int matrix to a long
  public long foldIntMatrix(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090461;
    int mixed = reversed ^ 0x308608dd;
    // A null grid means zero rows. Rows past 16 are ignored, and so are columns past 16 in each
    // row.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      // Null rows are skipped without touching state, so a null row and an empty row leave the
      // same hash.
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // Cells are read right to left within the capped width, so a row {1, 2, 3} is visited as
          // 3, 2, 1.
          int value = grid[row][cols - 1 - col];
          // sel = (mixed * acc) & 3. It decides which of state, mixed or acc absorbs the cell;
          // with sel 0 the seed is used instead of the cell.
          int sel = mixed * acc & 3;
          if (sel != 0) {
            if (sel == 1) {
              state ^= Integer.rotateLeft(mixed, value & 0x1f);
            } else if (sel == 2) {
              mixed -= state - value;
            } else if (sel == 3) {
              acc -= (state | value) ^ state & 0xb6;
            } else {
              mixed = acc >> (value & 0x1f);
            }
          } else {
            mixed = acc >> (this.seed & 0x1f);
          }
          acc ^= Integer.rotateRight(acc, state & 0x1f);
          for (int round = 0; round < 2; round++) {
            // Squares state and xors the square back in, twice. Only state is used here, not the
            // cell.
            state ^= state * state;
          }
          mixed -= this.seed * acc;
          state -= Integer.rotateRight(acc, value & 0x1f);
        }
      }
    }
    // The upper 32 bits are (rotateLeft(acc, 19) ^ state ^ mixed) shifted left, and acc &
    // 0xffffffffL supplies the lower 32 bits without sign extension. Without the mask, acc = -1
    // would widen to all ones and invert the upper half as well.
    return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
  }

  // running long fingerprint array
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int acc = 814090407;
    int mixed = rev ^ 0x308608a7;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // One slot per processed element: the output is capped at 32 entries and is empty for null.
    long[] result = new long[len];
    long total = 0L;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int t = state ^ (state ^ mixed);
      int u = acc + (t * mixed - (acc << (value & 0x1f)));
      // The value enters twice, as the shift count applied to acc in u and as an addend before the
      // multiply by 953.
      int v = t ^ Integer.rotateRight(((u ^ u << (mixed & 0x1f)) + value) * 953, t & 0x1f);
      int sd = this.seed;
      state = v + (mixed + sd - (mixed ^ sd));
      acc = Integer.reverse(sd) ^ mixed;
      // Each element's packed long is subtracted from the running total, and long arithmetic
      // wraps. Slot pos therefore holds the negated sum of the packed words for elements 0..pos.
      total -= (long) (Integer.rotateLeft(acc, 17) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
      result[pos] = total;
    }
    return result;
  }

  // hashes the first 64 characters of a string with a caller seed
  public int hashStringSeeded(String s, int seedOverride) {
    int h = seedOverride ^ this.seed;
    // bitCount yields 0..32, which is xored with a constant to start acc.
    int acc = Integer.bitCount(h) ^ 0x30860753;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      int sd = this.seed;
      // acc advances by an amount that does not depend on the character. The >>> shifts the
      // constant right as an unsigned value.
      acc += (814090067 + acc) * 939 - (814090067 >>> (sd & 0x1f));
      Integer.rotateRight(h, sd & 0x1f);
      Integer.reverse(acc);
      // Four xor rounds fold acc into h. h changes between rounds, so each round's term differs.
      for (int round = 0; round < 4; round++) {
        h ^= 1628180134 - ((h | acc) ^ h & 0x242);
      }
      // The character enters only here, through (ch | acc) ^ (acc & 0x249).
      h = h - (acc - h) + ((ch | acc) ^ acc & 0x249);
    }
    // Parsed as (rotateLeft(814090067, 8) + acc) ^ h. An empty string returns a value derived from
    // the seeds alone.
    return Integer.rotateLeft(814090067, 8) + acc ^ h;
  }

  // splits into rolling chunks and returns them as an array
  public String[] splitStringChunks(String s) {
    int state = this.seed;
    Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int acc = 814089825;
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      // The character joins state and acc additively. state is then rebuilt from t, so every
      // earlier character carries forward through it.
      int t = state + (acc + ch);
      int u = (Integer.reverseBytes(t) ^ acc) + (t - this.seed);
      int v = u - (Integer.bitCount(u) ^ u);
      state = t ^ (Integer.highestOneBit(this.seed) ^ acc);
      acc ^= (this.seed + state) * 305 ^ (acc ^ state);
      // Runs once, with next = 0.
      for (int next = 0; next >= 0; next--) {
        int w = v - (Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ state));
        v = w ^ state + acc + (w + next) * 447;
      }
      builder.append(ch);
      // Cut after this character when the low three bits of rotateLeft(acc, 3) ^ state ^ v are
      // zero.
      if (((Integer.rotateLeft(acc, 3) ^ state ^ v) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    // The array is sized exactly to the chunk count; a null or empty string gives a zero-length
    // array.
    return list.toArray(new String[list.size()]);
  }

  // hashes a string read backwards
  public int hashStringReversed(String s, int seedOverride) {
    int h = seedOverride ^ seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 814090551;
    int mixed = reversed ^ 0x30860937;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      // Reads the capped prefix from its last character back to index 0.
      char ch = s.charAt(len - 1 - pos);
      int t = h + (acc - acc - (mixed >> (ch & 0x1f)));
      Integer.rotateRight(mixed, t & 0x1f);
      // Two rounds. mixed changes in the first round, so the product mixed * acc differs in the
      // second.
      for (int round = 0; round < 2; round++) {
        mixed ^= (t + acc) * 815 ^ mixed * acc;
      }
      int shift = acc & 0x1f;
      // reverseBytes widens the char to an int and moves its low byte to bits 24..31. Because >>>
      // binds tighter than ^, mixed is shifted unsigned by the low five bits of acc before the
      // xors.
      h = t ^ (Integer.reverseBytes(ch) ^ acc ^ mixed >>> shift);
      mixed += acc * mixed ^ (Integer.bitCount(mixed) ^ h);
      // sel is (reverse(acc) ^ acc) & 3. 0 rebuilds mixed from seed and h, 1 folds h and mixed
      // into acc, and 2 or 3 subtract mixed squared.
      int sel = (Integer.reverse(acc) ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mixed -= mixed * mixed;
        } else {
          acc -= h ^ mixed;
        }
      } else {
        mixed = seed + h + (h << shift);
      }
    }
    // Parsed as (rotateLeft(acc, 26) + mixed) ^ h.
    return Integer.rotateLeft(acc, 26) + mixed ^ h;
  }

  // transforms an int array into a new int array
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int acc = 814089603;
    int mixed = rev ^ 0x30860583;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // The output has one slot per processed element, at most 32.
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      // & binds tighter than ^, so this is state - ((state | mixed) ^ (state & 0xc0)).
      int t = state - ((state | mixed) ^ state & 0xc0);
      state = t + (t ^ acc);
      Integer.lowestOneBit(state);
      // Four times, acc adds its own arithmetic shift by the seed's low five bits. A negative acc
      // shifts in ones, so the added term stays negative.
      for (int round = 0; round < 4; round++) {
        acc += acc >> (this.seed & 0x1f);
      }
      // The value is used only as a shift count, so only its low five bits matter. For equal
      // preceding inputs, 3 and 35 give the same output at that position.
      acc ^= state << (value & 0x1f) ^ (mixed ^ state);
      // Parsed as (rotateLeft(acc, 8) - mixed) ^ state.
      result[pos] = Integer.rotateLeft(acc, 8) - mixed ^ state;
    }
    return result;
  }

  // hashes a string read backwards along a different path
  public int hashStringAlt(String s, int seedOverride) {
    int h = seedOverride ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 814090363;
    int mixed = bits ^ 0x3086087b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      // The character is xored straight into mixed before any other mixing.
      mixed ^= ch;
      int t = h * acc ^ acc + acc;
      // reverseBytes puts the character's low byte in bits 24..31, so that byte's top bit becomes
      // the sign bit for the signed comparison against t.
      if ((Integer.reverseBytes(ch) ^ t) > t) {
        t ^= (acc ^ ch) + (ch + t) * 273;
        acc ^= t + t;
      } else {
        // Replaces mixed outright, so the earlier history of mixed survives only through t and
        // acc.
        mixed = (ch + t) * 555;
      }
      Integer.rotateLeft(mixed, t & 0x1f);
      int rotated = Integer.rotateLeft(acc, acc & 0x1f);
      for (int round = 0; round < 4; round++) {
        if ((mixed ^ mixed) < round) {
          acc -= acc;
        } else {
          rotated -= mixed ^ acc;
        }
      }
      // >> binds tighter than ^, giving (rotated >> (rotated & 0x1f)) ^ (highestOneBit(acc) ^
      // rotated).
      h = rotated >> (rotated & 0x1f) ^ (Integer.highestOneBit(acc) ^ rotated);
    }
    return Integer.rotateLeft(acc, 5) ^ h ^ mixed;
  }

  // 11-bucket histogram of per-char mixed state
  public int[] histogramString(String s) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x308606e8;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    // Eleven counters. Each character adds 1..4 to exactly one of them, so for a 5-character
    // string the counts sum to between 5 and 20.
    int[] counts = new int[11];
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      // A single pass, with round 0 only.
      for (int round = 0; round < 1; round++) {
        if (state >>> (state & 0x1f) != 814089960) {
          state -= state - state ^ state + ch;
        } else {
          state = (state + 814089960) * 501;
        }
      }
      int t = 814089960 - state;
      int u = t + t;
      int v = acc + u * acc;
      // The rotation uses the character's low five bits, so characters whose codes differ by 32
      // rotate by the same amount.
      int rotated = Integer.rotateLeft(u, ch & 0x1f);
      if ((rotated ^ rotated) != 8) {
        acc = v ^ (v * rotated ^ ((0x308606e8 | rotated) ^ 0xc0));
        rotated = (rotated + acc) * 133 ^ acc + acc;
      } else {
        acc = v ^ (Integer.highestOneBit(rotated) ^ 0x308606e8);
      }
      state = rotated ^ (ch ^ acc ^ (acc ^ acc));
      // The slot is a non-negative word mod 11, so 0..10. The increment (acc & 3) + 1 is 1..4; acc
      // ending in binary 10 adds 3.
      counts[((Integer.rotateLeft(814089960, 1) - acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
    }
    return counts;
  }

  // splits a string read backwards into tokens
  public String[] splitStringByMask(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090023;
    int mixed = reversed ^ 0x30860727;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      // Characters are taken from index len-1 downward, so chunks hold reversed text: with no
      // cuts, "abc" yields {"cba"}.
      char ch = s.charAt(len - 1 - pos);
      int shift = mixed & 0x1f;
      int t = acc + ((mixed << shift) - (mixed + state));
      // >> binds tighter than &, so sel = (state >> shift) & 3, which is 0..3.
      int sel = state >> shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel == 3) {
              state ^= (t + state) * 675;
            } else {
              t += (mixed | mixed) ^ mixed & 0x3df ^ ((t | t) ^ t & 0x225);
            }
          } else {
            t += t - this.seed - (Integer.highestOneBit(mixed) ^ mixed);
          }
        } else {
          state += t * t + (state >> (state & 0x1f));
        }
      } else {
        mixed = (mixed ^ t) - Integer.rotateLeft(mixed, t & 0x1f);
      }
      int u = mixed + ((t >> (mixed & 0x1f)) + (t << (t & 0x1f)));
      acc = t - Integer.rotateRight(u, u & 0x1f);
      mixed = u + (acc - ch);
      builder.append(ch);
      // Cut when bits 0 and 2 of (rotateLeft(acc, 5) + mixed) ^ state are both zero; the mask 5
      // ignores bit 1.
      if ((5 & (Integer.rotateLeft(acc, 5) + mixed ^ state)) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  // splits a string read backwards into tokens by a flag condition
  public String[] splitStringByFlag(String s) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x3086063f;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      // state is multiplied and also picks the rotation distance of the constant, so its high and
      // low bits both reach t.
      int t = state + (814089791 * state + Integer.rotateLeft(814089791, state & 0x1f));
      int u = acc ^ (Integer.reverse(this.seed) ^ acc);
      int v = u + (t >>> (u & 0x1f) ^ ((u | t) ^ u & 0x315));
      int sd = this.seed;
      int w = t + ((v << (sd & 0x1f)) + (0x3086063f ^ ch));
      state = w - (w + ch);
      acc = v + (state + state + ((sd | 0x3086063f) ^ 0x20)) + (state - state);
      builder.append(ch);
      // The cut test uses mask 5, so it checks bits 0 and 2 of (rotateLeft(814089791, 8) - acc) ^
      // state.
      if (((Integer.rotateLeft(814089791, 8) - acc ^ state) & 5) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  // encodes a string read backwards to printable chars (32..95)
  public String encodeStringPrintable(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 814090095;
    int mixed = bits ^ 0x3086076f;
    if (s == null) {
      s = "";
    }
    // The output has one character per input character read, at most 64, and is empty for null.
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      // Both slots feed mixed in order, slot 0 first; each has state added and is scaled by 91.
      int[] parts = new int[2];
      // Encoding runs from the end of the capped prefix, so output position 0 corresponds to input
      // index len-1.
      char ch = s.charAt(len - 1 - pos);
      parts[0] = acc - acc;
      parts[1] = ch + mixed;
      for (int part = 0; part < 2; part++) {
        mixed -= (parts[part] + state) * 91;
      }
      mixed -= Integer.rotateRight(mixed, mixed & 0x1f);
      Integer.lowestOneBit(this.seed);
      int t = (mixed + state) * 687 - (this.seed ^ mixed);
      state ^= Integer.rotateRight(t, state & 0x1f);
      acc = t - (Integer.reverseBytes(t) ^ t ^ t - mixed);
      // The low six bits give 0..63, and adding 32 maps them to 32..95: 0 becomes a space and 63
      // becomes '_'. The character reaches this only through mixed and the carried state, so the
      // same input character can encode differently at different positions.
      builder.append((char) (((Integer.rotateLeft(acc, 8) - mixed ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // hashes up to 16x16 cells of an int matrix to a long
  public long foldLongMatrix(int[][] grid) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int acc = 814089948;
    int mixed = rev ^ 0x308606dc;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // Cells are read left to right, unlike the reversed column order in foldIntMatrix.
          int value = grid[row][col];
          int t = mixed - Integer.rotateRight(acc, mixed & 0x1f);
          int sd = this.seed;
          int u;
          // The first branch runs only when the cell equals t ^ seed exactly; otherwise acc is
          // left unchanged for this cell.
          if ((t ^ sd) == value) {
            acc = (Integer.highestOneBit(sd) ^ state) + (t ^ this.seed);
            u = (Integer.bitCount(state) ^ acc) + (acc + state) * 385;
          } else {
            u = t ^ ((t | acc) ^ t & 0x1ed);
          }
          int[] parts = new int[2];
          mixed = u ^ (u + state ^ state * state);
          // & binds before ^ and ^ before the subtraction, so this subtracts (state & 0xb3) ^
          // (seed | state) from state + mixed.
          state = state + mixed - (state & 0xb3 ^ (this.seed | state));
          parts[0] = acc >> (acc & 0x1f);
          parts[1] = (state + state) * 717;
          for (int part = 0; part < 2; part++) {
            mixed = parts[part] + acc;
          }
        }
      }
    }
    // Same packing as foldIntMatrix: rotated acc combined with state and mixed in the high word,
    // and masked acc in the low word.
    return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
  }

  // mixes the values, then selection-sorts them
  public int[] selectionSortInts(int[] values, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x30860835;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      // (state ^ 1) flips only the lowest bit before the signed comparison.
      if ((state ^ 1) < 814090293) {
        int sd = this.seed;
        state -= sd + state ^ 814090293 + sd;
      } else {
        acc += (this.seed + state) * 671;
      }
      int t = acc + (value + state);
      int shift = state & 0x1f;
      Integer.rotateRight(state, shift);
      Integer.rotateLeft(t, 21);
      for (int round = 0; round < 2; round++) {
        t -= t - state + 2009029369;
      }
      // Shifts bind tighter than +, and + tighter than ^: (state + t) ^ (814090293 << shift).
      state = state + t ^ 814090293 << shift;
      acc = (t >>> 21) + this.seed * 814090293;
      result[pos] = Integer.rotateLeft(814090293, 7) + acc ^ state;
    }
    // Selection sort of the mixed words, not the inputs. Each pass finds the smallest (largest
    // when descending) of result[start..len-1] and swaps it into start. For {5, 1, 3} ascending,
    // pass 0 gives {1, 5, 3} and pass 1 gives {1, 3, 5}. With at most 32 elements this is at most
    // 496 comparisons.
    for (int start = 0; start < len; start++) {
      int best = start;
      for (int other = start + 1; other < len; other++) {
        // The strict comparison keeps the first of equal values as best. When best stays at start,
        // the swap writes the same value back.
        if (descending ? result[other] > result[best] : result[other] < result[best]) {
          best = other;
        }
      }
      int tmp = result[start];
      result[start] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  // counts trimmed keys suffixed with a hex digit from the running state
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 814089795;
    int mixed = bits ^ 0x30860643;
    int len = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      String key = keys[pos];
      int hash = key == null ? 0 : key.hashCode();
      int[] parts = new int[3];
      int sd = this.seed;
      int t = state - (mixed * sd - (acc + sd));
      int u = acc - (t - t + (Integer.reverse(sd) ^ t));
      state = t - (u - hash);
      parts[0] = (mixed | u) ^ mixed & 0x289;
      parts[1] = u >>> (this.seed & 0x1f);
      parts[2] = (mixed + u) * 245;
      for (int part = 0; part < 3; part++) {
        u = u - this.seed - ((parts[part] | state) ^ state & 0xc9);
      }
      acc = u ^ (u ^ state);
      String raw = keys[pos];
      String bucketKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 21) - mixed ^ state) & 0x1f);
      Integer previous = map.get(bucketKey);
      int count = 1;
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(bucketKey, count);
    }
    return map;
  }

  // running long fingerprint array, alternate mixing
  public long[] cumulativeLongsAlt(int[] values) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int acc = 814090236;
    int mixed = rev ^ 0x308607fc;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    long[] result = new long[len];
    long total = 0L;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int t = state ^ Integer.rotateLeft(mixed, this.seed & 0x1f) - (state ^ acc);
      mixed -= mixed * mixed;
      int u = (t + acc) * 977 + (t >> (this.seed & 0x1f));
      acc -= (u + u) * 803 + Integer.rotateRight(u, mixed & 0x1f);
      Integer.reverseBytes(u);
      for (int round = 0; round < 2; round++) {
        u -= mixed * acc;
      }
      for (int round = 0; round < 4; round++) {
        mixed -= (this.seed + mixed) * 367 - (mixed + value) * 221;
        u += round;
      }
      state = u - (Integer.highestOneBit(acc) ^ acc ^ value * u);
      total -= (long) (Integer.rotateLeft(acc, 17) + mixed ^ state) << 32 ^ acc & 0xffffffffL;
      result[pos] = total;
    }
    return result;
  }

  // 16-bucket histogram of a string read backwards
  public int[] bucketCharsToInts(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090396;
    int mixed = reversed ^ 0x3086089c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[16];
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      int sd = this.seed;
      // Operators group as mixed - (((state | acc) ^ (state & 0x1c7)) - (mixed ^ sd)) - state *
      // acc - ((state ^ sd) + (state ^ acc)).
      mixed = mixed - (((state | acc) ^ state & 0x1c7) - (mixed ^ sd)) - state * acc
          - ((state ^ sd) + (state ^ acc));
      int rounds = 4;
      // Four passes, with rounds 4 down to 1. Each compares state + mixed, signed, with rounds to
      // choose mixed squared or a rounds-dependent term.
      do {
        acc ^= state + mixed > rounds ? mixed * mixed : (Integer.reverse(rounds) ^ acc) + (mixed - mixed);
      } while (--rounds > 0);
      // The first branch needs (acc + mixed) * 667 to wrap to exactly the character code.
      if ((acc + mixed) * 667 == ch) {
        int current = this.seed;
        state = state + current - ch * mixed;
        acc -= ((acc | current) ^ acc & 0x1a7) - (Integer.bitCount(current) ^ acc);
      } else {
        mixed += (ch + acc) * 33;
      }
      // The slot is 0..15 and the increment (mixed & 3) + 1 is 1..4.
      counts[((Integer.rotateLeft(acc, 18) - mixed ^ state) & 0x7fffffff) % 16] += (mixed & 3) + 1;
    }
    return counts;
  }

  // splits a string read backwards where a parity bit of the state is clear
  public String[] splitStringByParity(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814089914;
    int mixed = reversed ^ 0x308606ba;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      // Two rounds that fold acc and the character into mixed.
      for (int round = 0; round < 2; round++) {
        int t = mixed + ((this.seed | acc) ^ acc & 0x27b ^ acc * ch);
        mixed = t - (((acc | acc) ^ acc & 0xa4) + Integer.rotateRight(acc, t & 0x1f));
      }
      for (int round = 0; round < 4; round++) {
        int sd = this.seed;
        // acc * seed wraps before the signed comparison with 24.
        if (acc * sd <= 24) {
          mixed *= state;
        } else {
          mixed = (sd ^ mixed) + (state >>> (mixed & 0x1f));
        }
      }
      acc ^= Integer.rotateLeft(mixed, mixed & 0x1f);
      int u = mixed - ((Integer.reverse(acc) ^ acc) + state * state);
      mixed = u + u - ((u | acc) ^ acc & 0x1a6);
      builder.append(ch);
      // Mask 1: a cut follows whenever (rotateLeft(acc, 6) - mixed) ^ state is even.
      if (((Integer.rotateLeft(acc, 6) - mixed ^ state) & 1) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  // scales each double by a state-derived factor
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    Integer.reverseBytes(state);
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    int acc = 814090381;
    for (int pos = 0; pos < len; pos++) {
      Double.doubleToLongBits(values[pos]);
      int t = (acc | acc) ^ acc & 0x27;
      // Both slots come from this element's starting state and enter state through their bit
      // counts, 0..32 each.
      int[] parts = {(this.seed + state) * 917, (state + state) * 747};
      for (int part = 0; part < 2; part++) {
        state += (Integer.bitCount(parts[part]) ^ t) - (this.seed ^ t);
      }
      int u = t + (acc + t + (this.seed + state));
      acc = Integer.rotateRight(acc, acc & 0x1f) ^ (u + state) * 993;
      state += (u | acc) ^ u & 0x292 ^ u - acc;
      // The multiplier ((…) & 0x7f) + 1.0 is 1..128. Widening u to double before Math.abs keeps
      // Integer.MIN_VALUE positive (2147483648.0), where the int abs would stay negative. The
      // divisor is therefore at least 1. A zero input stays zero, and NaN or infinity pass through
      // unchanged.
      result[pos] = values[pos] * (((Integer.rotateLeft(acc, 11) ^ state ^ u) & 0x7f) + 1.0)
          / (Math.abs((double) u) + 1.0);
    }
    return result;
  }

  // scales each double by a state-derived factor, alternate mixing
  public double[] scaleDoublesAlt(double[] values) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x30860584;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    for (int pos = 0; pos < len; pos++) {
      int bits = (int) Double.doubleToLongBits(values[pos]);
      acc = acc + (814089604 + state ^ 814089604 + acc) ^ 814089604 - state;
      state -= state;
      Integer.reverseBytes(bits);
      Integer.bitCount(acc);
      for (int round = 0; round < 4; round++) {
        acc ^= state ^ acc;
      }
      // Same scaling shape: the multiplier is 1..128 and the divisor |acc| + 1 is at least 1.
      result[pos] = values[pos] * (((Integer.rotateLeft(814089604, 25) ^ state ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  // hashes up to 16x16 cells of an int matrix (rows read backwards) to a long
  public long foldLongMatrixTwo(int[][] grid) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int acc = 814090278;
    int mixed = rev ^ 0x30860826;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = grid[row][cols - 1 - col];
          acc = acc + (acc - state) - ((state ^ value) + Integer.rotateLeft(mixed, this.seed & 0x1f));
          for (int next = 0; next >= 0; next--) {
            int t = mixed - (this.seed + acc + ((state | state) ^ state & 0x206));
            mixed = t + ((acc + state) * 495 + (t + next));
          }
          int u = (mixed + acc) * 101 + (state << (state & 0x1f));
          state -= value + u;
          mixed = u + ((this.seed | state) ^ state & 0x22f ^ state >> (acc & 0x1f));
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 14) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // mixes the values, then insertion-sorts them
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 814090066;
    int mixed = bits ^ 0x30860752;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int t = acc ^ acc * acc + ((acc | value) ^ acc & 0x35f);
      // Runs four times, with rounds 4 down to 1.
      int rounds = 4;
      do {
        // Parsed as state += (seed + t) ^ (highestOneBit(value) ^ t); highestOneBit of a negative
        // value is Integer.MIN_VALUE.
        state += this.seed + t ^ (Integer.highestOneBit(value) ^ t);
        t -= (t | mixed) ^ t & 0x394;
      } while (--rounds > 0);
      mixed += Integer.reverse(mixed) ^ t;
      int sd = this.seed;
      state = state + t ^ (t ^ sd) - t * mixed;
      // reverseBytes moves the value's low byte to the top, so small inputs still change acc's
      // high bits.
      acc = t ^ (Integer.reverseBytes(value) ^ mixed ^ ((sd | t) ^ t & 0x19));
      result[pos] = Integer.rotateLeft(acc, 11) + mixed ^ state;
    }
    // Insertion sort over the mixed words. Each key is lifted out, and larger elements (smaller
    // when descending) slide one slot right until its place is found. For {3, 1, 2} ascending, 1
    // moves before 3 giving {1, 3, 2}, then 2 moves past 3 giving {1, 2, 3}.
    for (int pos = 1; pos < len; pos++) {
      int key = result[pos];
      int prev;
      // The comparisons are strict, so an equal value stops the shift and a key never moves past
      // an equal one.
      for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < key : result[prev] > key); prev--) {
        result[prev + 1] = result[prev];
      }
      // prev ends one before the insertion point, possibly at -1, so prev + 1 is always within
      // 0..pos.
      result[prev + 1] = key;
    }
    return result;
  }

  // groups values (read backwards) into 4 sorted buckets
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090242;
    int mixed = reversed ^ 0x30860802;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // A TreeMap iterates buckets in ascending key order, 0..3, not in the order they were first
    // used.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int pos = 0; pos < len; pos++) {
      int value = values[len - 1 - pos];
      for (int round = 0; round < 2; round++) {
        // Two rounds of a conditional xor. acc * mixed wraps before the signed comparison with
        // state.
        mixed ^= acc * mixed >= state
            ? (Integer.highestOneBit(acc) ^ state) - Integer.rotateLeft(acc, this.seed & 0x1f)
            : acc + round + (state ^ acc);
      }
      acc ^= mixed * state ^ state * value;
      // state ^ value equals value only when state is zero, so the else branch runs only while
      // state is 0.
      if ((state ^ value) != value) {
        acc -= mixed + acc;
        mixed += (mixed | value) ^ mixed & 0xda;
      } else {
        state -= acc;
      }
      mixed ^= (mixed + mixed) * 635 + (state + mixed) * 577;
      state ^= (state + value) * 593 + Integer.rotateRight(state, value & 0x1f);
      // A non-negative word mod 4 gives a bucket of 0..3.
      int bucket = ((Integer.rotateLeft(acc, 29) + mixed ^ state) & 0x7fffffff) % 4;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // As in the other bucket methods, the stored number is the input xored with the current
      // mixed.
      list.add(value ^ mixed);
    }
    return map;
  }

  // prefixes map keys and appends a hashed hex suffix
  public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814089623;
    int mixed = reversed ^ 0x30860597;
    // A new LinkedHashMap is returned even when entries is null, so the caller always receives a
    // separate map.
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    // Entries are processed in the input map's iteration order. That order decides the hex
    // suffixes, because state carries across entries, and also the order of the result.
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key is prefixed and suffixed like
      // any other text.
      String key = String.valueOf(entry.getKey());
      mixed += Integer.rotateRight(acc, key.hashCode() & 0x1f);
      int t = state * acc;
      int rounds = 4;
      // Four rounds, with rounds 4 down to 1.
      do {
        acc -= Integer.rotateRight(mixed, t & 0x1f) - (mixed + mixed);
        t -= (Integer.bitCount(this.seed) ^ mixed) - (acc + t);
      } while (--rounds > 0);
      state = t - (Integer.lowestOneBit(acc) ^ mixed ^ (Integer.highestOneBit(this.seed) ^ mixed));
      // toHexString writes the full word as unsigned lowercase hex without leading zeros, one to
      // eight digits: 255 gives "ff" and -1 gives "ffffffff". If two entries produce the same new
      // key, put keeps the later value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + mixed ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  // splits a string read backwards into tokens
  public String[] splitReversedByMask(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 814090369;
    int mixed = bits ^ 0x30860881;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      // Reads the capped prefix from its last character back to the first.
      char ch = s.charAt(len - 1 - pos);
      state += (state | acc) ^ state & 0x208;
      int t = Integer.rotateLeft(mixed, ch & 0x1f) + (acc ^ acc);
      // Two rounds, with rounds 2 then 1.
      int rounds = 2;
      do {
        // Xoring the bit count (0..32) changes only the low six bits of state before the signed
        // comparison with 12.
        if ((Integer.bitCount(state) ^ state) <= 12) {
          mixed ^= (t | state) ^ t & 0x39e;
        } else {
          mixed += state + rounds - ((t | mixed) ^ t & 0xcd);
        }
      } while (--rounds > 0);
      int u = mixed + (Integer.rotateLeft(mixed, state & 0x1f) - (mixed ^ mixed));
      // reverse moves the character's bit 0 to bit 31, so a character with an odd code makes this
      // term negative.
      acc = Integer.reverse(ch) ^ u;
      mixed = u - ((acc + ch) * 229 + (u - acc));
      builder.append(ch);
      // Mask 5: a cut follows when bits 0 and 2 of (rotateLeft(acc, 22) + mixed) ^ state are both
      // clear.
      if (((Integer.rotateLeft(acc, 22) + mixed ^ state) & 5) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  // groups values (read backwards) into 5 sorted buckets
  public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
    int state = this.seed;
    Integer.bitCount(state);
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // The TreeMap orders buckets ascending, 0..4.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int acc = 814090012;
    for (int pos = 0; pos < len; pos++) {
      int value = values[len - 1 - pos];
      Integer.rotateRight(acc, acc & 0x1f);
      int sd = this.seed;
      // & binds before ^: (acc | sd) ^ (acc & 0x6b).
      int t = (acc | sd) ^ acc & 0x6b;
      int u = t - (Integer.rotateLeft(state, sd & 0x1f) + (acc - t));
      int v = acc + (this.seed * state + (u - u));
      acc = v ^ ((state + v) * 169 ^ Integer.rotateRight(state, state & 0x1f));
      // Four rounds that subtract twice acc times 19 while folding rotations of u into state.
      for (int round = 0; round < 4; round++) {
        state = state + (Integer.rotateRight(u, state & 0x1f) - ((this.seed | u) ^ u & 0x2d2)) - (acc + acc) * 19;
      }
      int rounds = 4;
      // Four rounds. Whenever state + state differs from u, state is replaced by a value built
      // from u alone.
      do {
        if (state + state != u) {
          state = (u | u) ^ u & 0x201;
        } else {
          acc += u * rounds + (acc >> (state & 0x1f));
        }
      } while (--rounds > 0);
      // Mod 5 of the non-negative word gives 0..4; a masked word of 12 goes to bucket 2.
      int bucket = ((Integer.rotateLeft(acc, 2) - u ^ state) & 0x7fffffff) % 5;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Values are stored xored with u, not with mixed as in the other bucket methods.
      list.add(value ^ u);
    }
    return map;
  }

  // counts trimmed keys suffixed with a hex digit from the running state
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int state = this.seed;
    Integer.reverse(state);
    int len = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    int acc = 814089576;
    for (int pos = 0; pos < len; pos++) {
      String key = keys[pos];
      int hash;
      if (key == null) {
        hash = 0;
      } else {
        hash = key.hashCode();
      }
      // The key's hash gives the rotation distance for state and later feeds acc and u in some
      // branches.
      int shift = hash & 0x1f;
      int t = acc + Integer.rotateLeft(state, shift);
      acc = t ^ ((this.seed | t) ^ t & 0x1d6);
      int u = state - acc + (state ^ state);
      int rounds = 2;
      do {
        // acc + rounds <= acc holds only when the addition overflows past Integer.MAX_VALUE.
        // rounds is 2 or 1, so acc must be within that distance of the top.
        if (acc + rounds <= acc) {
          acc ^= (state << (acc & 0x1f)) + (acc ^ state);
        } else {
          acc -= acc - u;
        }
      } while (--rounds > 0);
      // Multiplication comes before &, so sel is ((seed + state) * 947) & 3, which is 0..3.
      int sel = (this.seed + state) * 947 & 3;
      // Every key starts from a count of 1, raised below when its bucket key was already present.
      int count = 1;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              u ^= u - hash ^ u * acc;
            } else {
              u = acc ^ Integer.reverse(u);
            }
          } else {
            acc -= acc - hash + (u - u);
          }
        } else {
          state -= acc + state + Integer.rotateLeft(u, shift);
        }
      } else {
        acc = (acc ^ Integer.reverse(state)) + hash * u;
      }
      int v = u - (u ^ u ^ state - this.seed);
      String raw = keys[pos];
      // As in countHexKeys, the suffix is 0..31 in unpadded lowercase hex, appended to the trimmed
      // key or to "" for null.
      String bucketKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 17) - v ^ state) & 0x1f);
      Integer previous = map.get(bucketKey);
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(bucketKey, count);
    }
    return map;
  }

  // last index whose mixed state equals the target, or -1
  public int indexOfMatch(int[] values, int target) {
    // The target seeds h, so the same array is walked differently for different targets.
    int h = seed ^ target;
    int reversed = Integer.reverseBytes(h);
    int acc = 814090135;
    int mixed = reversed ^ 0x30860797;
    // At most the first 32 elements are checked; null gives -1.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int shift = mixed & 0x1f;
      int t = (h ^ ((acc | acc) ^ acc & 0x106) - (h >> shift))
          + (Integer.rotateRight(acc, seed & 0x1f) ^ (seed + acc) * 569);
      // + binds before &, so sel = (mixed + t) & 3.
      int sel = mixed + t & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel == 3) {
              mixed -= Integer.reverse(mixed) ^ mixed;
            } else {
              t ^= Integer.bitCount(value) ^ acc;
            }
          } else {
            t ^= (t ^ acc) - (acc + t);
          }
        } else {
          t += (t >> shift) + (mixed >>> shift);
        }
      } else {
        mixed -= mixed - mixed - ((mixed | mixed) ^ mixed & 0x3c8);
      }
      int u = t - (t + t);
      // acc * acc wraps and can be negative, so this is not a plain magnitude check.
      if (acc * acc >= mixed) {
        acc = Integer.rotateLeft(u, value & 0x1f) ^ u * value + (Integer.lowestOneBit(value) ^ u);
      } else {
        acc += mixed + mixed + ((seed | u) ^ u & 0xb6);
      }
      h = u - ((value + mixed) * 283 + (u << (seed & 0x1f)));
      // There is no break: state keeps evolving, and each later match overwrites found.
      if ((Integer.rotateLeft(acc, 9) ^ h ^ mixed) == target) {
        found = pos;
      }
    }
    return found;
  }

  // hashes up to 16x16 cells of an int matrix (rows read backwards) to a long
  public long hashLongs(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090396;
    int mixed = reversed ^ 0x3086089c;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // Columns are read right to left within the 16-cell cap.
          int value = grid[row][cols - 1 - col];
          // Multiplication wraps, so the first branch runs only when (mixed + acc) * 53 wraps to
          // exactly 5.
          if ((mixed + acc) * 53 == 5) {
            mixed = (mixed ^ (Integer.rotateRight(acc, mixed & 0x1f) ^ (Integer.bitCount(this.seed) ^ state)))
                - (state >> (value & 0x1f));
          } else {
            acc += (state ^ value) + (Integer.bitCount(mixed) ^ acc);
          }
          // Shifts bind before +, + before ^: the inner part is acc ^ (state + acc - mixed *
          // mixed) ^ (state >> (value & 0x1f)), and (state + mixed) * 827 is then subtracted.
          acc = (acc ^ state + acc - mixed * mixed ^ state >> (value & 0x1f)) - (state + mixed) * 827;
        }
      }
    }
    // Packs (rotateLeft(acc, 24) - mixed) ^ state into the high word and masked acc into the low
    // word.
    return (long) (Integer.rotateLeft(acc, 24) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // mixes two ints into one
  public int mixTwoInts(int first, int second) {
    // first and second are xored together, so swapping them leaves h unchanged. first can still
    // enter on its own through the branch below.
    int h = second ^ first ^ this.seed;
    int bits = Integer.bitCount(h);
    int acc = 814090359;
    int mixed = bits ^ 0x30860877;
    int t = mixed + ((h + h) * 181 + (mixed + mixed));
    int u = t + (814090359 * t - (h - 814090359));
    // sel is computed from constants only, so every call takes the same branch whatever the inputs
    // or seed.
    int sel = Integer.rotateRight(814090359, 23) & 3;
    if (sel != 0) {
      if (sel != 1) {
        u ^= (first + h) * 665 + (814090359 >> (u & 0x1f));
      } else {
        u = (first + h) * 119;
      }
    } else {
      acc = 814090359 - (Integer.rotateLeft(h, this.seed & 0x1f) + 1628180718);
    }
    int sd = this.seed;
    int v = u ^ u + sd + (h ^ acc);
    // Parsed as (rotateLeft(((sd + v) * 467) ^ acc, 31) - v) ^ h.
    return Integer.rotateLeft((sd + v) * 467 ^ acc, 31) - v ^ h;
  }

  // last index whose mixed state equals the target, or -1
  public int indexOfMatchAlt(int[] values, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverseBytes(h);
    int acc = 814089723;
    int mixed = reversed ^ 0x308605fb;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int t = mixed ^ (h * h ^ ((acc | h) ^ acc & 0x3a7));
      // sel is 0..3, taken from acc rotated by t's low five bits.
      int sel = Integer.rotateLeft(acc, t & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc += acc + h;
            } else {
              acc = (acc + seed) * 817;
            }
          } else {
            t ^= h ^ t;
          }
        } else {
          acc += t;
        }
      } else {
        t += Integer.reverseBytes(h) ^ t;
      }
      acc ^= acc >> (h & 0x1f);
      // h is rebuilt from acc and the current value, so the previous h reaches later steps only
      // through acc and t.
      h = (acc | value) ^ acc & 0x38c ^ t - t;
      mixed = t + ((value | h) ^ h & 0x75 ^ (h + acc) * 377);
      // No break: the last matching position wins, and -1 remains when nothing matches.
      if ((Integer.rotateLeft(acc, 13) - mixed ^ h) == target) {
        found = pos;
      }
    }
    return found;
  }

  // groups values (read backwards) into 13 buckets
  public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 814090074;
    int mixed = bits ^ 0x3086075a;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    // The LinkedHashMap lists buckets in the order they are first filled.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      int value = values[len - 1 - pos];
      acc = acc + (mixed + state) * 193 ^ (state ^ state) + (mixed ^ mixed);
      mixed -= state - acc;
      // Four rounds. seed + mixed differs from mixed whenever seed is non-zero, since adding a
      // non-zero int always changes the value even with wraparound; with a zero seed every round
      // takes the else branch.
      for (int round = 0; round < 4; round++) {
        if (this.seed + mixed != mixed) {
          acc ^= mixed + mixed + mixed * mixed;
        } else {
          mixed += Integer.lowestOneBit(mixed) ^ mixed;
        }
      }
      // A non-negative word mod 13 gives a bucket of 0..12.
      int bucket = ((Integer.rotateLeft(acc, 11) - mixed ^ state) & 0x7fffffff) % 13;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ mixed);
    }
    return map;
  }

  // generates up to 64 longs from a count
  public List<Long> sequenceLongs(int count) {
    // count seeds h as well as setting the length, so the list for count 3 need not be a prefix of
    // the list for count 4.
    int h = seed ^ count;
    int rev = Integer.reverse(h);
    int acc = 814089670;
    int mixed = rev ^ 0x308605c6;
    List<Long> list = new ArrayList<>();
    // Clamped to 0..64: a negative count gives an empty list, and 100 gives 64 elements.
    int len = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < len; pos++) {
      int shift = acc & 0x1f;
      int t = h - ((mixed >> shift) + Integer.rotateRight(mixed, shift));
      h = t + (mixed + t + (mixed - t));
      // (len - 1 - pos) counts down to 0, so the last element is produced with that factor at
      // zero.
      int u = mixed ^ (len - 1 - pos) * mixed + (Integer.highestOneBit(mixed) ^ mixed);
      mixed = u ^ h + u;
      for (int round = 0; round < 2; round++) {
        int rshift = mixed & 0x1f;
        // The unsigned shift is smaller than acc only for a positive acc and a nonzero shift. A
        // zero or negative acc, or a zero shift, takes the else branch.
        if (acc >>> rshift < acc) {
          acc ^= Integer.bitCount(mixed) ^ h;
        } else {
          h += (mixed >>> (round & 0x1f)) + (acc >> rshift);
        }
      }
      acc = mixed * mixed;
      // Same packing as the matrix folds: high word (rotateLeft(acc, 18) + mixed) ^ h, low word
      // acc without sign extension.
      list.add((long) (Integer.rotateLeft(acc, 18) + mixed ^ h) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  // hashes a string's length-limited form; the characters themselves are not mixed in
  public int hashStringForward(String s, int seedOverride) {
    int h = seedOverride ^ this.seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 814090416;
    int mixed = reversed ^ 0x308608b0;
    if (s == null) {
      s = "";
    }
    // The number of rounds is the only input-dependent part, so strings of equal length (capped at
    // 64) hash alike for the same seeds.
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      s.charAt(pos);
      int t = mixed - (Integer.highestOneBit(acc) ^ acc);
      int sd = this.seed;
      mixed = t ^ (sd * t ^ acc + sd);
      // sel 0 changes acc, 1 and 2 change h, and 3 replaces mixed.
      int sel = Integer.rotateRight(mixed, mixed & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            mixed = (acc ^ acc) + mixed * this.seed;
          } else {
            h ^= (this.seed | acc) ^ acc & 0x2ab;
          }
        } else {
          h ^= this.seed + mixed;
        }
      } else {
        acc ^= (h + h) * 949;
      }
      // Shifts bind before +, so mixed >> (h & 0x1f) is added to reverse(acc) ^ mixed, and mixed -
      // seed is then subtracted.
      h = h + ((mixed >> (h & 0x1f)) + (Integer.reverse(acc) ^ mixed)) - (mixed - this.seed);
    }
    return Integer.rotateLeft(acc, 26) + mixed ^ h;
  }

  // transforms an int array with rotations
  public int[] transformIntsRotate(int[] values) {
    int state = this.seed;
    Integer.reverseBytes(state);
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    int acc = 814089769;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
      // With the zero term, state is multiplied by 2 * 339 + 1 = 679 each element, wrapping on
      // overflow; a zero state stays zero.
      state += (state + state) * 339 - (state - state);
      acc += state >>> (rotated & 0x1f);
      Integer.rotateRight(rotated, value & 0x1f);
      // Three rounds, each subtracting rotated ^ state from acc.
      for (int round = 0; round < 3; round++) {
        acc -= rotated ^ state;
      }
      int sd = this.seed;
      // Multiplication binds before &, so sel = 3 & (rotated * sd), which is 0..3.
      int sel = 3 & rotated * sd;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            state ^= Integer.rotateRight(acc, sd & 0x1f);
          } else {
            acc = state >> (acc & 0x1f) ^ Integer.rotateRight(acc, sd & 0x1f);
          }
        } else {
          rotated = rotated * state + (acc - sd);
        }
      } else {
        state += (state | rotated) ^ state & 0x2b ^ rotated << (acc & 0x1f);
      }
      // The three words are combined after the branch, so whichever of acc, state or rotated it
      // changed shows in the output.
      result[pos] = Integer.rotateLeft(acc, 2) ^ state ^ rotated;
    }
    return result;
  }

  // prefixes map keys and appends a hashed hex suffix, alternate mixing
  public Map<String, String> prefixMapKeysAlt(Map<String, String> entries, String prefix) {
    // There is no state word here; acc and mixed carry information from one entry to the next.
    int reversed = Integer.reverseBytes(seed);
    int acc = 814090417;
    int mixed = reversed ^ 0x308608b1;
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The key's hash enters only through acc at the end of each step.
      int hash = key.hashCode();
      int t = (mixed | mixed) ^ mixed & 0x36;
      // acc - acc is zero, so the first branch runs exactly when t is positive.
      if (acc - acc < t) {
        acc = (acc + acc) * 589;
        mixed -= Integer.rotateLeft(t, seed & 0x1f);
      } else {
        t ^= (mixed + acc) * 51;
      }
      mixed = mixed + acc - (Integer.reverse(acc) ^ acc);
      acc = Integer.rotateRight(acc, mixed & 0x1f) ^ ((hash | t) ^ t & 0xdf);
      int u = t + t ^ t;
      // Parsed as rotateLeft(acc, 31) ^ (u - ((u | u) ^ (u & 0x3da))) ^ mixed, written as one to
      // eight lowercase hex digits. Duplicate new keys keep the later value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ u - ((u | u) ^ u & 0x3da) ^ mixed),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  // mixes two ints into one, alternate mixing
  public int mixTwoIntsAlt(int first, int second) {
    int h = second ^ first ^ this.seed;
    int rev = 0x308605f5 ^ Integer.reverse(h);
    int t = h - (Integer.rotateRight(h, rev & 0x1f) ^ rev + h);
    int rounds = 4;
    while (--rounds > 0) {}
    int sd = this.seed;
    int u = t * sd;
    // + binds before >>>, so v = (sd + u) >>> (first & 0x1f), which is non-negative unless the
    // shift count is 0.
    int v = sd + u >>> (first & 0x1f);
    // Parsed as (t - t * v) ^ (rotateLeft(u, 21) - v).
    return t - t * v ^ Integer.rotateLeft(u, 21) - v;
  }

  // transforms an int array with shifts
  public int[] transformIntsShift(int[] values) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x3086082d;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      // Both slots are built before the loop changes acc, so each uses this element's starting
      // acc.
      int[] parts = {814090285 * state, (this.seed | acc) ^ acc & 0xcc};
      for (int part = 0; part < 2; part++) {
        acc -= parts[part] ^ acc;
      }
      int t = state ^ Integer.rotateRight(state, acc & 0x1f);
      // The value enters twice, as a multiplier and as the rotation count for t.
      acc ^= 814090285 * value - Integer.rotateRight(t, value & 0x1f);
      state = t - (value ^ 0x3086082d);
      // Parsed as (rotateLeft(814090285, 3) - acc) ^ state.
      result[pos] = Integer.rotateLeft(814090285, 3) - acc ^ state;
    }
    return result;
  }

  // hashes up to 16x16 cells of an int matrix to a long
  public long foldMatrixSimple(int[][] grid) {
    int state = this.seed;
    int mixed = Integer.bitCount(state) ^ 0x30860779;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = grid[row][col];
          // The cell value is added before the final multiply by 865, so each cell changes t.
          int t = ((state + state) * 225 - ((state | 0x30860779) ^ state & 0x141) + value) * 865;
          int sel = ((this.seed | t) ^ t & 0x398) & 3;
          // state changes only when sel is 2; sels 0, 1 and 3 leave it as it is.
          if (sel != 0 && sel != 1) {
            if (sel != 2) {
              Integer.rotateLeft(814090105, value & 0x1f);
            } else {
              state ^= Integer.rotateRight(state, 25) ^ state >> (t & 0x1f);
            }
          }
          // mixed is recomputed from state after every cell, so only its value after the last cell
          // matters.
          mixed = Integer.lowestOneBit(814090105) ^ state;
        }
      }
    }
    // The high word is (rotateLeft(814090105, 15) + mixed) ^ state. The low 32 bits come from the
    // constant alone, so they are the same for every grid.
    return (long) (Integer.rotateLeft(814090105, 15) + mixed ^ state) << 32 ^ 814090105 & 0xffffffffL;
  }

  // transforms an int array, alternate mixing
  public int[] transformIntsAlt(int[] values) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int acc = 814089703;
    int mixed = rev ^ 0x308605e7;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int t = acc + ((Integer.bitCount(mixed) ^ acc) + Integer.rotateRight(state, acc & 0x1f));
      // Three rounds. (mixed + t) * 715 wraps before the signed comparison with mixed.
      for (int round = 0; round < 3; round++) {
        if ((mixed + t) * 715 >= mixed) {
          state += t * value;
        } else {
          mixed = state >> (mixed & 0x1f);
        }
      }
      acc = t ^ t;
      int u = state - (Integer.bitCount(this.seed) ^ acc);
      state = u + (Integer.reverseBytes(this.seed) ^ u);
      // Parsed as (rotateLeft(acc, 1) - mixed) ^ state.
      result[pos] = Integer.rotateLeft(acc, 1) - mixed ^ state;
    }
    return result;
  }

  // 14-bucket histogram of per-char mixed state
  public int[] bucketCharsMod14(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814089931;
    int mixed = reversed ^ 0x308606cb;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int pos = 0; pos < len; pos++) {
      // The character code is multiplied by acc and compared, signed, with mixed. This is the only
      // place the character is read, so it steers the branch rather than being added to the state.
      if (s.charAt(pos) * acc >= mixed) {
        state = (state | mixed) ^ mixed & 0x7c;
        mixed += (acc ^ acc) + (this.seed + state) * 857;
      } else {
        acc = Integer.rotateRight(state, this.seed & 0x1f);
      }
      state ^= state >> (mixed & 0x1f);
      int shift = state & 0x1f;
      Integer.rotateRight(state, shift);
      Integer.lowestOneBit(mixed);
      for (int round = 0; round < 2; round++) {
        mixed -= mixed - mixed;
      }
      mixed += Integer.rotateRight(acc, shift) - acc * acc;
      acc = ((acc | mixed) ^ mixed & 0x296) + (acc - state);
      // The slot is 0..13 and the increment (mixed & 3) + 1 is 1..4.
      counts[((Integer.rotateLeft(acc, 24) + mixed ^ state) & 0x7fffffff) % 14] += (mixed & 3) + 1;
    }
    return counts;
  }

  // mixes an int after passing it through the shared mixer
  public int mixWithHelper(int x) {
    // A new Mixer is created on every call, and its mix result becomes base. base seeds h and is
    // reused in v and in the final bit count.
    int base = new Mixer().mix(x);
    int h = this.seed ^ base;
    int bits = Integer.bitCount(h);
    int acc = 814089753;
    int mixed = bits ^ 0x30860619;
    int t = h - ((h ^ mixed) - (this.seed + mixed));
    int u = mixed - (24 - (mixed - t));
    // Runs once, with next = 0.
    for (int next = 0; next >= 0; next--) {
      acc += t + next <= 24 ? u ^ t : Integer.rotateLeft(acc, u & 0x1f) - (t ^ t);
    }
    int rounds = 2;
    int sd;
    // Two rounds. sd keeps the seed read in the last round for the shift below.
    do {
      int v = t | base;
      int w = u + (v ^ t & 0x1c4 ^ (t & 0x163 ^ v));
      int z = (t | acc) ^ t & 0x381;
      sd = this.seed;
      u = w ^ z + (t + sd);
    } while (--rounds > 0);
    int y = acc ^ t << (sd & 0x1f);
    int q = u - (Integer.bitCount(y) ^ u);
    // bitCount(base) is 0..32; everything else is xored together in order.
    return Integer.bitCount(base) ^ y ^ (Integer.lowestOneBit(q) ^ t) ^ t ^ Integer.rotateLeft(y, 11) ^ q;
  }

  // counts trimmed keys suffixed with a hex digit from the running state
  public Map<String, Integer> countHashedKeysAlt(String[] keys) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814089969;
    int mixed = reversed ^ 0x308606f1;
    int len = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      String key = keys[pos];
      int hash;
      if (key == null) {
        hash = 0;
      } else {
        hash = key.hashCode();
      }
      // Four words built from this key's hash, state, mixed and acc feed acc in order.
      int[] parts = {(mixed + hash) * 573, state + mixed, (acc + state) * 917, state ^ hash};
      for (int part = 0; part < 4; part++) {
        acc ^= parts[part] ^ acc ^ (Integer.lowestOneBit(this.seed) ^ state);
      }
      int t = state - (((mixed | acc) ^ mixed & 0xa9) - ((state | state) ^ state & 0x2e1));
      for (int round = 0; round < 3; round++) {
        // Three rounds. Each either shifts t into mixed or shifts mixed into t, using the other
        // word's low five bits as the shift count.
        if (mixed + round <= acc) {
          mixed = t << (mixed & 0x1f);
        } else {
          t = mixed << (acc & 0x1f);
        }
      }
      int u = t + (acc + t - (acc ^ acc));
      state = u + (hash ^ acc ^ Integer.rotateLeft(acc, u & 0x1f));
      String raw = keys[pos];
      // The suffix is 0..31 in unpadded lowercase hex, appended to the trimmed key or to "" for
      // null.
      String bucketKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 16) - mixed ^ state) & 0x1f);
      Integer previous = map.get(bucketKey);
      int count = 1;
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(bucketKey, count);
    }
    return map;
  }

  // splits chars into chunks, cutting where the running state triggers
  public List<String> splitStringForward(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090380;
    int mixed = reversed ^ 0x3086088c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      int t = state ^ Integer.rotateLeft(state, mixed & 0x1f);
      mixed -= mixed * t;
      int u = t | acc;
      // & binds before ^, so (t & 0xbc) ^ u is compared, signed, with the character code.
      if ((t & 0xbc ^ u) >= ch) {
        int sd = this.seed;
        acc += t * mixed ^ (acc + sd) * 305;
        t -= (acc | sd) ^ acc & 0x2d3 ^ ((t | t) ^ t & 0x265);
      } else {
        mixed += (u ^ t & 0x266) - (this.seed ^ mixed);
      }
      acc ^= acc + t;
      int current = this.seed;
      // sel is (mixed * seed) & 3, which is 0..3; sel 2 and sel 0 also fold the character in.
      int sel = mixed * current & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mixed -= (current + acc) * 931;
            } else {
              acc += (mixed + acc) * 565;
            }
          } else {
            acc += (acc + ch) * 663;
          }
        } else {
          mixed ^= (t ^ t) + Integer.rotateRight(t, current & 0x1f);
        }
      } else {
        mixed += mixed + t + Integer.rotateLeft(t, ch & 0x1f);
      }
      int rotated = Integer.rotateRight(t, this.seed & 0x1f);
      state = (t ^ Integer.highestOneBit(this.seed)) + rotated;
      builder.append(ch);
      // Mask 4 tests bit 2 only: a cut follows when bit 2 of (rotateLeft(acc, 3) + mixed) ^ state
      // is clear.
      if (((Integer.rotateLeft(acc, 3) + mixed ^ state) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // The remaining characters become the last chunk, so the list joined back together gives the
    // first min(length, 64) characters in order.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  // combines two ints through a branching mixer
  public int combineInts(int first, int second) {
    int h = second ^ first ^ this.seed;
    int rev = Integer.reverseBytes(h) ^ 0x30860924;
    int t = h - 1930403672;
    int u = t - ((h - 1116313140) * 807 ^ Integer.rotateLeft(t, this.seed & 0x1f));
    int v = 814090532 * u;
    int w;
    // rev ^ rev is zero, so the first branch runs unless u is zero.
    if ((rev ^ rev) != u) {
      v += u + rev ^ Integer.rotateRight(rev, first & 0x1f);
      w = rev + (Integer.lowestOneBit(v) ^ u);
    } else {
      w = rev - (this.seed + v) * 493;
    }
    int sum = u + w;
    // sel = (sum * 389) & 3, which is 0..3 and picks how v or u is reworked.
    int sel = sum * 389 & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            int sd = this.seed;
            v -= sd + u ^ (v ^ sd);
          } else {
            v ^= u * w;
          }
        } else {
          v ^= v - this.seed;
        }
      } else {
        v ^= Integer.highestOneBit(first) ^ u;
      }
    } else {
      u = ((v | u) ^ v & 0x2f0) - sum * 255;
    }
    // Parsed as (rotateLeft(v, 6) ^ u) ^ w.
    return Integer.rotateLeft(v, 6) ^ u ^ w;
  }

  // prefixes map keys and appends a hashed hex suffix, third variant
  public Map<String, String> prefixMapKeysThird(Map<String, String> entries, String prefix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 814090025;
    int mixed = bits ^ 0x30860729;
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int t = mixed + this.seed;
      // acc absorbs t and state before the rounds, so earlier entries affect this one's suffix.
      acc -= t + state - (t - t);
      int rounds = 4;
      // Four rounds, with rounds 4 down to 1. The test compares (t | t) ^ (t & 0x135) with acc.
      do {
        if (((t | t) ^ t & 0x135) != acc) {
          state += this.seed + acc;
        } else {
          acc += ((this.seed | acc) ^ acc & 0x16) + (Integer.highestOneBit(rounds) ^ t);
        }
      } while (--rounds > 0);
      state -= this.seed * acc;
      mixed = t + (t ^ state);
      // Three rounds; each reads seed afresh and folds acc and state into mixed.
      for (int round = 0; round < 3; round++) {
        int sd = this.seed;
        mixed = (mixed ^ ((acc | sd) ^ acc & 0x230)) - (state - sd);
      }
      // The suffix is the full word in unsigned lowercase hex, one to eight digits. A later entry
      // with the same new key replaces the earlier value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ mixed),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  // scales each double by a state-derived factor, third variant
  public double[] scaleDoublesThird(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 814090412;
    int mixed = reversed ^ 0x308608ac;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    for (int pos = 0; pos < len; pos++) {
      // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 those bits are all
      // zero, so bits is 0.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int t = mixed - (mixed ^ mixed ^ mixed * bits);
      int u = acc - (state + t) * 901;
      for (int round = 0; round < 4; round++) {
        // Four rounds that each add state squared; state does not change inside the loop.
        t += state * state;
      }
      int v = t - ((state >> (this.seed & 0x1f)) - (t ^ state));
      acc = u + (v >>> (bits & 0x1f));
      mixed = v - (Integer.reverseBytes(state) ^ state);
      // The multiplier is 1..128 and the divisor |mixed| + 1 is at least 1. Zero stays zero, and
      // NaN or infinite inputs remain NaN or infinite.
      result[pos] = values[pos] * (((Integer.rotateLeft(acc, 30) - mixed ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mixed) + 1.0);
    }
    return result;
  }
}
