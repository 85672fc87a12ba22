/*
 * Deterministic scrambling routines that fold strings, int, long, byte and double arrays, grids,
 * maps and seeds through wrapped 32-bit register arithmetic. They return mixed ints, 64-bit
 * digests, keystreams, byte streams, scaled doubles, renamed maps, chunked strings and tallies.
 * Each method seeds its own register locals, such as acc, flags and index, from the instance field
 * state plus fixed constants, threads them through the input elements in order and builds its
 * result from them. Nothing carries between calls and no method assigns state, so equal state and
 * arguments give equal results. Inputs are capped (64 chars, 32 elements, 16 by 16 grids, 64
 * keystream words), and null strings or collections read as empty.
 */
package app.hash142;

import app.hash76.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final and without declared constructors, so instances come from the implicit no-argument
 * constructor and start with the field values below.
 */
public final class HashMixer6 {
    public final long key = 288860962L;
    /**
     * Seeds the registers of every method and is read but never assigned by them; being public and
     * non-final, a caller can change it between calls, which changes every later result.
     */
    public int state = 272236;

    /**
     * Returns min(64, max(0, length)) words, so a negative length gives an empty list and 100
     * gives 64. The full length still seeds acc through state ^ length, so lengths 64 and 100
     * start from different registers and yield different words. acc stays fixed for the whole loop
     * while index and flags evolve.
     */
    public List<Long> keystreamLongs(int length) {
        int acc = state ^ length;
        int flags = Integer.bitCount(acc) ^ 0x1137ad92;
        int index = 288861586;
        List<Long> out = new ArrayList<>();
        int remaining = Math.min(64, Math.max(0, length));
        int cursor = 0;
        while (cursor < remaining) {
            // tick counts down to zero: for length 3 it takes 2, 1 and 0 on the three passes.
            int tick = remaining - 1 - cursor;
            index -= acc - state ^ (index + acc) * 143;
            index += ((index + tick) * 367) ^ ((flags | index) ^ flags & 781);
            index = index - (index + index ^ Integer.rotateRight(acc, acc & 31)) - (acc >> (state & 31));
            // Masking with 3 limits branch to 0 through 3, choosing which register this round
            // perturbs.
            int branch = Integer.rotateLeft(flags, index & 31) & 3;
            if (branch == 0) {
                flags -= index - state;
            } else if (branch == 1) {
                flags += state;
            } else if (branch == 2) {
                index += (acc + state) ^ (acc ^ flags);
            } else if (branch == 3) {
                index -= ((state | acc) ^ (acc & 944)) ^ ((acc + state) * 347);
            } else {
                flags ^= Integer.lowestOneBit(state);
                flags -= (tick | acc) ^ acc & 779;
            }
            // The low 32 bits are index taken unsigned; the mask keeps a negative index from
            // sign-extending into the upper half.
            long word = index & 0xffffffffL;
            int high = Integer.rotateLeft(index, 18) ^ acc;
            // The int is sign-extended to long, but shifting by 32 pushes every extension bit out,
            // so only the high half changes and the low half still equals index.
            word ^= ((long) (high ^ flags)) << 32;
            out.add(word);
            cursor++;
        }
        return out;
    }

    /**
     * Null is hashed as the empty string, which just folds the initial registers together. Only
     * the first 64 chars count, so two strings sharing a 64-char prefix hash alike under the same
     * seed and state. flags is fixed for the whole call; each char runs four sub-rounds and then
     * rewrites acc and index.
     */
    public int hashString(String value, int seed) {
        int acc = seed ^ state;
        int flags = Integer.reverse(acc) ^ 0x1137ae2b;
        int index = 288861739;
        String safe = value == null ? "" : value;
        int length = Math.min(safe.length(), 64);
        int cursor = 0;
        while (cursor < length) {
            char ch = safe.charAt(cursor);
            int sub = 0;
            while (sub < 4) {
                // Signed comparison on a wrapped sum: acc + acc can overflow negative, so this is
                // not a plain magnitude test. Each sub-round either rotates acc by the char's low
                // five bits or moves index.
                if (acc + acc < flags) {
                    acc += Integer.rotateLeft(acc, ch & 31);
                } else {
                    index -= Integer.rotateRight(flags, flags & 31) ^ ((acc | flags) ^ (acc & 369));
                }
                sub++;
            }
            // acc is rebuilt from index, flags and its previous value, so each char's effect
            // carries into the next one.
            acc = (index >> (state & 31)) + (flags - state - (acc - (index + acc - ((flags | state) ^ flags & 728)) ^ index));
            index -= (ch | flags) ^ (flags & 437) ^ (Integer.lowestOneBit(flags) ^ index);
            cursor++;
        }
        // Final fold: acc xor (index rotated left by 20, plus flags).
        return acc ^ (Integer.rotateLeft(index, 20) + flags);
    }

    /**
     * Reads the capped prefix in reverse: for a 70-char string it visits chars 63 down to 0, so
     * the last six chars never take part. Per char it folds the char into acc, runs four rounds
     * that move either shifted or flags, then rebuilds index and flags from acc and shifted.
     */
    public int hashStringBackward(String value, int seed) {
        int acc = seed ^ state;
        int flags = Integer.reverse(acc) ^ 0x1137ad34;
        int index = 288861492;
        String safe = value == null ? "" : value;
        int length = Math.min(safe.length(), 64);
        int idx = 0;
        while (idx < length) {
            char ch = safe.charAt(length - 1 - idx);
            int cand = ch + acc;
            cand = acc - (cand ^ ((acc | state) ^ acc & 229));
            // Precedence: index ^ ((reverse(state) ^ flags) + 2 * index), since + binds tighter
            // than ^.
            int shifted = index ^ (Integer.reverse(state) ^ flags) + (index + index);
            acc = cand + (Integer.rotateRight(cand, state & 31) ^ (cand ^ shifted));
            for (int i = 0; i < 4; i++) {
                // Each of the four rounds either advances shifted by a flags-derived amount or
                // folds acc into flags, chosen by a signed comparison.
                if ((shifted ^ acc) > shifted) {
                    shifted += flags - state ^ ((flags | flags) ^ flags & 655);
                } else {
                    flags ^= Integer.rotateLeft(acc, state & 31) + (acc - flags);
                }
            }
            // amount is acc's low five bits, used both for the unsigned right shift of acc and for
            // the shift that regenerates flags from index.
            int amount = acc & 31;
            index = acc << (shifted & 31) ^ shifted ^ acc >>> amount;
            // flags is replaced outright here, so the loop's changes to flags reach the result
            // only through shifted.
            flags = index << amount;
            idx++;
        }
        int finalMix = Integer.rotateLeft(index, 6) ^ acc;
        return finalMix ^ flags;
    }

    /**
     * Returns the mixed values in sorted order, not the input values: the first pass replaces each
     * of up to 32 inputs with a scrambled int, then a selection sort orders them. Null gives an
     * empty array; the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int flags = Integer.reverse(acc) ^ 0x1137ab49;
        int index = 288861001;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            // Each mixed value depends on the current element and on acc, which carries the
            // previous element, so reordering the input changes every later output.
            int v = acc ^ (values[i] ^ 0x1137ab49 ^ (flags + index) * 481);
            for (int j = 0; j < 3; j++) {
            }
            // flags advances by a step that does not read the input, and index is never
            // reassigned, so only acc links neighbouring elements.
            flags += Integer.reverse(flags) ^ flags;
            acc = v + (flags + index);
            out[i] = (Integer.rotateLeft(index, 27) + flags) ^ acc;
            i++;
        }
        // Selection sort: for each slot a, scan the rest for the smallest value (or the largest,
        // when descending) and swap it in; the 32-element cap keeps the quadratic scan small.
        int a = 0;
        while (a < len) {
            int bestIndex = a;
            int b = a + 1;
            while (b < len) {
                // Strict comparison keeps the earliest of equal values as best; when bestIndex
                // stays a, the swap below is a self-swap.
                if (descending ? out[b] > out[bestIndex] : out[b] < out[bestIndex]) {
                    bestIndex = b;
                }
                b++;
            }
            int tmp = out[a];
            out[a] = out[bestIndex];
            out[bestIndex] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of input into consecutive pieces, closing a piece after any char
     * whose gate has its low three bits zero. Every piece holds at least one char, and joining
     * them in order rebuilds the capped prefix; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137aee7;
        int index = 288861927;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (pos < len) {
            char ch = safe.charAt(pos);
            int step = acc + (acc + index) * 181;
            // Precedence: flags += (flags << (state & 31)) ^ (step << (ch & 31)), with shift
            // counts taken from the low five bits.
            flags += flags << (state & 31) ^ step << (ch & 31);
            int cand = Integer.rotateLeft(flags, index & 31) + Integer.rotateLeft(step, state & 31);
            for (int i = 3; i > 0; i--) {
                if (cand - i <= flags) {
                    cand += step * flags - Integer.rotateRight(flags, flags & 31);
                } else {
                    cand -= state ^ flags;
                }
            }
            for (int j = 3; j > 0; j--) {
                flags -= Integer.rotateLeft(cand, flags & 31);
                step -= state + cand;
            }
            index = cand - ((step | ch) ^ step & 500);
            acc = step + ((index + step) * 735 ^ (Integer.lowestOneBit(index) ^ step));
            sb.append(ch);
            int gate = Integer.rotateLeft(index, 9) ^ acc ^ flags;
            // Checked after the append, so the current char ends the piece it belongs to.
            if ((gate & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
            pos += 1;
        }
        // Flushes the tail so no trailing chars are lost; skipped when the last char already
        // closed a piece.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Copies entries in the input's iteration order into a new LinkedHashMap under renamed keys:
     * salt, then the original key, then a hex suffix from the registers. Keys and values pass
     * through String.valueOf, so a null key or value becomes the text "null". Registers carry
     * across entries, so a suffix depends on every earlier entry. If two entries get the same
     * renamed key, the later put replaces the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String salt) {
        int acc = state;
        int flags = Integer.reverse(acc) ^ 0x1137abf9;
        int index = 288861177;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key2 = String.valueOf(entry.getKey());
            int hash = key2.hashCode();
            int gate = index - (Integer.bitCount(hash) ^ acc) - (flags - state);
            for (int i = 0; i < 4; i++) {
                acc ^= flags ^ flags;
            }
            // A signed comparison on wrapped ints picks between folding the key's lowest set bit
            // into acc and multiplying acc by the key hash.
            if ((gate ^ flags) > gate) {
                acc ^= Integer.lowestOneBit(hash) ^ flags;
                Integer.highestOneBit(state);
            } else {
                acc *= hash;
            }
            index = (acc | hash) ^ acc & 205;
            flags ^= (flags ^ acc) + (Integer.highestOneBit(index) ^ index);
            // Integer.toHexString prints unsigned hex without leading zeros, so the suffix is one
            // to eight chars long. Precedence: (rotateLeft(index, 31) - flags) ^ acc.
            out.put(safeSalt + key2 + Integer.toHexString(Integer.rotateLeft(index, 31) - flags ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes a gcd of |a| and |b|, each padded by a small register-derived offset, then xors it
     * with a mixed int. Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648,
     * where an int abs would stay negative.
     */
    public long gcdLong(int a, int b) {
        int acc = a ^ b ^ state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137ad5a;
        // Works out to index = -flags under wrapping arithmetic, since 288861530 - (flags +
        // 288861530) cancels the constant.
        int index = 288861530
                - (flags + 288861530);
        int shift = a & 31;
        int z = flags ^ Integer.rotateLeft(acc, shift);
        int diff = index - acc;
        // diff & 3 picks one of four register updates.
        if ((diff & 3) == 0) {
            index += index * acc;
        } else if ((diff & 3) == 1) {
            acc -= z - a - Integer.rotateLeft(z, shift);
        } else if ((diff & 3) == 2) {
            z -= index >> (index & 31);
        } else if ((diff & 3) == 3) {
            index = diff - ((z | acc) ^ z & 469);
        } else {
            z ^= index - a;
        }
        int mix = index - (acc + a - (Integer.bitCount(z) ^ index)) + z + acc * acc;
        // Both operands are at least 1, because an offset of 1 to 256 is added to a non-negative
        // abs, so y starts non-zero, the loop ends and the gcd is at least 1.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm: for x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x
        // = 6.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended when widened, so a negative value sets all high 32
        // bits of the result. Precedence: acc ^ (rotateLeft(mix, 4) - z).
        return x ^ (acc ^ Integer.rotateLeft(mix, 4) - z);
    }

    /**
     * Straight-line mix of a, b and state into one int. a and b enter together as b ^ a ^ state,
     * but a also feeds index and the shift in tail, so swapping the arguments can change the
     * result.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137ae73;
        int index = 288861811 + (((0x1137ae73 | acc) ^ 546) + (flags - a));
        // Each pass sets index = flags + (state ^ index), since the two index terms before it
        // cancel; three passes iterate that map.
        for (int guard = 0; guard < 3; guard++) {
            index += flags - index + (state ^ index);
        }
        int delta = index - (index ^ acc);
        int shifted = flags ^ flags + delta;
        int high;
        int low;
        // Precedence: (delta | delta) ^ (delta & 551), compared signed against delta.
        if (((delta | delta) ^ delta & 551) >= delta) {
            high = shifted ^ acc;
            // high - high is zero, so low reduces to shifted - acc.
            low = shifted - acc + (high - high);
        } else {
            high = acc - state;
            low = acc - acc;
        }
        int sum = high + low;
        int tail = shifted - ((shifted >> (a & 31)) - (state + shifted));
        // Precedence: (rotateLeft(sum, 14) - tail) ^ (acc + (acc >>> (acc & 31))).
        return (Integer.rotateLeft(sum, 14) - tail) ^ acc + (acc >>> (acc & 31));
    }

    /**
     * Spreads the first 64 chars of input, read last to first, over eight buckets, adding a weight
     * of 1 to 4 per char. The bucket total therefore lies between the number of chars read and
     * four times it. Null or empty input gives eight zeros.
     */
    public int[] histogram(String input) {
        int flags = Integer.reverse(state) ^ 0x1137ae0b;
        int index = 288861707;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char ch = safe.charAt(idx);
            int shift = ch & 31;
            // The two rotateLeft(index, state & 31) terms cancel under wrapping arithmetic,
            // leaving cand = (lowestOneBit(ch) ^ index) + (flags >> shift).
            int cand = (Integer.lowestOneBit(ch) ^ index)
                    - Integer.rotateLeft(index, state & 31)
                    + (Integer.rotateLeft(index, state & 31)
                    + (flags >> shift));
            int guard = 3;
            while (guard > 0) {
                // The wrapped product equals index when index is 0 or cand is 1, among other
                // wrapped cases.
                if (index * cand == index) {
                    cand -= (state | cand) ^ (cand & 234);
                } else {
                    flags ^= ((index | index) ^ (index & 124)) - Integer.rotateRight(flags, flags & 31);
                }
                guard--;
            }
            index ^= cand << shift ^ ((state | cand) ^ (cand & 324));
            int r = 2;
            while (r > 0) {
                int next = flags ^ (index ^ index) + (flags + cand) * 821;
                flags = next - ((cand + r) * 601 - (Integer.bitCount(next) ^ index));
                r--;
            }
            int mix = (cand | index) ^ cand & 658 ^ Integer.rotateLeft(index, 8) ^ flags;
            // Clearing the sign bit keeps bucket non-negative, so bucket % 8 is always 0 to 7.
            int bucket = mix & Integer.MAX_VALUE;
            // flags & 3 is 0 to 3, so each char adds 1 to 4.
            buckets[bucket % 8] += (flags & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most 16 rows of at most 16 ints each, reading each row's capped cells right to
     * left; null rows are skipped, and a null grid digests the initial registers. acc is never
     * reassigned here, so it stays equal to state throughout. The high 32 bits of the result are
     * rotateLeft(index, 9) ^ acc ^ flags, the low 32 bits are index.
     */
    public long digest2D(int[][] grid) {
        int acc = state;
        int flags = Integer.bitCount(acc) ^ 0x1137ab4b;
        int index = 288861003;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the first cols cells from last to first; for a 20-wide row it
                // starts at cell 15.
                int v = grid[r][cols - 1 - c];
                int shift = v & 31;
                int step = index - (Integer.rotateLeft(index, shift) - (index ^ acc));
                int mixed = step ^ ((step + acc) * 367 ^ acc - state);
                // Masking by 3 gives 0 to 3; values 2 and 3 both take the final branch.
                int branch = (mixed ^ acc) & 3;
                int weight;
                if (branch == 0) {
                    weight = flags - mixed * flags;
                } else if (branch == 1) {
                    weight = (mixed + v) * 283 ^ flags;
                } else {
                    weight = (acc >>> (state & 31)) + flags * acc;
                }
                int folded = mixed - (mixed * mixed - Integer.rotateLeft(weight, weight & 31));
                int spread = folded + (Integer.rotateLeft(folded, shift) + (weight + folded));
                flags = (Integer.bitCount(v) ^ spread) - (spread - spread) ^ weight;
                index = spread - ((acc + spread) * 915 ^ ((state | flags) ^ flags & 975));
            }
        }
        // Shift binds tighter than ^, and & too, so this is ((long)(...) << 32) ^ (index &
        // 0xffffffffL); the masked low half cannot disturb the high half.
        return (long) (Integer.rotateLeft(index, 9) ^ acc ^ flags) << 32 ^ index & 0xffffffffL;
    }

    /**
     * Same output shape as keystreamLongs, min(64, max(0, length)) words with index in the low
     * half. Here acc is rewritten every round, and target, counting down from remaining - 1 to 0,
     * feeds the mixing.
     */
    public List<Long> keystreamReversed(int length) {
        int acc = state ^ length;
        int flags = Integer.reverseBytes(acc) ^ 0x1137adc7;
        int index = 288861639;
        List<Long> out = new ArrayList<>();
        int remaining = Math.min(64, Math.max(0, length));
        int cursor = 0;
        while (cursor < remaining) {
            int target = remaining - 1 - cursor;
            int mixed = acc - (((acc | target) ^ acc & 808) - (state + flags) * 615);
            index ^= (Integer.highestOneBit(flags) ^ flags) + Integer.rotateRight(index, flags & 31);
            int shift = index & 31;
            int step = mixed - (flags + index) - ((index + index) * 649 - (flags >>> shift));
            int folded;
            // Unless flags rotated by target's low five bits equals 25, the first path runs and
            // also rewrites flags as index - flags.
            if (Integer.rotateLeft(flags, target & 31) != 25) {
                folded = step ^ ((index | step) ^ index & 790 ^ (Integer.lowestOneBit(step) ^ step));
                flags = index - flags;
            } else {
                folded = (step >>> shift) + ((flags | index) ^ flags & 918);
            }
            acc = folded ^ index * index;
            long word = index & 0xffffffffL;
            // High half is rotateLeft(index, 31) ^ acc ^ flags; the sign extension of this int is
            // shifted out below.
            int high = Integer.rotateLeft(index, 31) ^ acc ^ flags;
            word ^= ((long) high) << 32;
            out.add(word);
            cursor++;
        }
        return out;
    }

    /**
     * Works like rekeyMap: a new LinkedHashMap in input order, keys renamed as salt + key + hex
     * suffix, a null key or value turned into "null", a null input giving an empty map, and
     * collisions keeping the later value. The register got evolves per entry and mixes in each
     * key's hashCode, so suffixes depend on the entries before.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> input, String salt) {
        int got = state;
        int flags = Integer.reverse(got) ^ 0x1137acba;
        int index = 288861370;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key2 = String.valueOf(entry.getKey());
            int hash = key2.hashCode();
            // A signed wrapped difference chooses whether index or got advances before the key is
            // folded in.
            if (flags - index < 1) {
                index = (Integer.highestOneBit(got) ^ got) + index * index;
            } else {
                got ^= Integer.rotateLeft(flags, 1) + Integer.rotateLeft(index, 1);
            }
            int mixed = (flags ^ Integer.rotateLeft(got, hash & 31) ^ got * got) - (Integer.reverseBytes(index) ^ index);
            int sum = mixed + index;
            // sum <= 7 also holds for every negative wrapped sum.
            if (sum <= 7) {
                got = ((index | mixed) ^ index & 418) + (hash + mixed);
            } else {
                mixed ^= sum * 925;
            }
            flags = mixed - (mixed * got - (got ^ index));
            out.put(safeSalt + key2 + Integer.toHexString(Integer.rotateLeft(index, 27) - flags ^ got), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a fresh Mixer on each call and passes seed through its mixInt, then folds that result
     * with state. Both mixed and acc reach the return value, so the result depends on what mixInt
     * returns.
     */
    public int mixWithHelper(int seed) {
        Mixer mixer = new Mixer();
        int mixed = mixer.mixInt(seed);
        int acc = state ^ mixed;
        int flags = Integer.bitCount(acc) ^ 0x1137ace0;
        int index;
        // Compares acc rotated by its own low five bits with mixed to choose how index starts.
        if (Integer.rotateLeft(acc, acc & 31) != mixed) {
            int start = 288861408 + ((state ^ 0x1137ace0) - (flags - flags));
            index = start ^ Integer.rotateRight(start, mixed & 31);
        } else {
            index = 288861408 + ((flags | 0x1137ace0) ^ flags & 372);
        }
        int spread = flags ^ (Integer.bitCount(acc) ^ index) + (acc + index) * 227;
        int masked = index & 558 ^ (index | acc);
        int result = acc + mixed + (spread ^ Integer.lowestOneBit(state));
        // Precedence: (acc + state) & 3; 0 and 1 take their own paths, 2 and 3 the last.
        int branch = acc + state & 3;
        if (branch == 0) {
            result = (result | state) ^ result & 406;
        } else if (branch == 1) {
            // This path leaves result alone and changes only acc, which still reaches the return
            // value through the final xor.
            acc = (mixed + result) * 421;
        } else {
            result ^= ((masked | masked) ^ masked & 831) + (result >>> (mixed & 31));
        }
        // Precedence: (rotateLeft(masked, 4) - result) ^ acc.
        return Integer.rotateLeft(masked, 4) - result ^ acc;
    }

    /**
     * Counts up to 32 marks under keys made of the trimmed mark plus a hex suffix from 0 to 1f,
     * kept in LinkedHashMap order of first appearance. The suffix comes from registers that absorb
     * each mark's hash in turn, so equal marks can land under different keys; the counts still sum
     * to the number of marks read. Null marks count as empty text with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] marks) {
        int acc = state;
        int flags = Integer.bitCount(acc) ^ 0x1137aecf;
        int index = 288861903;
        int len = marks == null ? 0 : Math.min(marks.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String key2 = marks[i];
            int hash = key2 == null ? 0 : key2.hashCode();
            acc += index * hash + (flags + acc) * 609;
            int low = Integer.lowestOneBit(index + (acc + index - (flags >>> (hash & 31)))) ^ flags;
            flags = Integer.rotateRight(flags, state & 31) ^ acc - low;
            if (low - state == low) {
                low = flags >> (acc & 31);
            } else {
                acc -= flags + low;
            }
            index = low * hash;
            Integer.highestOneBit(hash);
            int r = 3;
            while (r > 0) {
                acc -= Integer.rotateRight(index, acc & 31);
                r--;
            }
            String base = marks[i] == null ? "" : marks[i];
            // & 31 limits the suffix to 0..31, printed as one or two hex digits: a value of 17
            // turns mark "a" into key "a11". Trimming happens only here; the hash above uses the
            // untrimmed mark, so " a" and "a" share a base but not necessarily a suffix.
            String key = base.trim() + Integer.toHexString((Integer.rotateLeft(index, 26) ^ acc ^ flags) & 31);
            Integer prev = counts.get(key);
            // A key seen for the first time starts at 1; otherwise its count is incremented.
            counts.put(key, (prev == null ? 1 : prev + 1));
            i++;
        }
        return counts;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes; null gives an empty array. Each
     * byte enters the registers only through index -= acc - b, which runs when the signed check
     * below is false. The output byte is the low eight bits of rotateLeft(index, 17) ^ acc ^
     * flags.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int acc = seed ^ state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137acae;
        int index = 288861358;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte, so bit patterns 0x80 to 0xff enter the int arithmetic as -128 to
            // -1.
            byte b = input[i];
            int mixed = flags ^ (acc + flags) * 563;
            flags = (mixed + (Integer.reverseBytes(acc) ^ mixed ^ (Integer.reverseBytes(index) ^ acc)) + acc) * 299;
            // acc - index > acc is a signed wrapped test; the first path resets flags to zero,
            // since index - index is 0.
            if (acc - index > acc) {
                Integer.reverseBytes(flags);
                flags = index - index;
            } else {
                index -= acc - b;
            }
            int[] vals = new int[]{
                    Integer.rotateRight(index, flags & 31),
                    Integer.rotateRight(flags, state & 31),
                    (flags | acc) ^ (flags & 437),
                    flags - acc
            };
            for (int v : vals) {
                flags = index - v - (acc + acc);
            }
            index -= index ^ acc ^ acc - flags;
            acc ^= index * acc - flags * index;
            int mix = Integer.rotateLeft(index, 17) ^ acc ^ flags;
            // The cast keeps only the low eight bits of mix.
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the 64-bit words built for elements 0 through i,
     * so out[0] is the first word alone. Handles up to 32 values, and null gives an empty array.
     * Each word holds index in its low half and rotateLeft(index, 31) ^ acc ^ flags in its high
     * half.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137ae5f;
        int index = 288861791;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        int i = 0;
        while (i < len) {
            int v = values[i];
            int shifted = flags >>> (v & 31);
            int key = Integer.bitCount(index) ^ acc;
            // The low two bits of key choose one of four updates to index or acc; each value 0 to
            // 3 has its own path.
            if ((key & 3) == 0) {
                index = acc + acc;
            } else if ((key & 3) == 1) {
                acc ^= (v ^ index) + (index + index);
            } else if ((key & 3) == 2) {
                index = (acc + shifted) * 521 - (v ^ shifted);
            } else {
                index += index - shifted;
            }
            int grown = shifted + (Integer.bitCount(acc) ^ shifted);
            // Shift counts use only the low five bits, so grown << (grown & 31) shifts by 0 to 31.
            int spread = (grown << (grown & 31)) + (acc - grown);
            flags = spread ^ Integer.bitCount(spread);
            acc = Integer.bitCount(spread) ^ flags;
            total ^= (long) (Integer.rotateLeft(index, 31) ^ acc ^ flags) << 32 ^ index & 0xffffffffL;
            out[i] = total;
            i++;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by (norm + 1) / (|flags| + 1), where norm is 0 to 127 and
     * the denominator is at least 1, so the factor is positive and finite. Signs and zeros
     * survive, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int flags = Integer.reverse(acc) ^ 0x1137ac66;
        int index = 288861286;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            // The cast keeps the low 32 bits of the IEEE pattern, which are mantissa bits only, so
            // sign and exponent never reach the mixing; 1.0 and 2.0 both give bits = 0.
            int bits = (int) raw;
            int r = 0;
            while (r < 2) {
                index = (index ^ flags >> (acc & 31)) - (acc - acc);
                r++;
            }
            int low = acc - (Integer.lowestOneBit(bits) ^ acc);
            int masked = (flags | index) ^ index & 551;
            acc = low - (index >> (bits & 31) ^ low + index);
            flags = masked + (masked + index - (index + index));
            index += Integer.rotateLeft(index, flags & 31);
            // Precedence: ((rotateLeft(index, 4) + flags) ^ acc) & 127, an int from 0 to 127
            // widened to double.
            double norm = (Integer.rotateLeft(index, 4) + flags ^ acc) & 127;
            // Math.abs on the double avoids the overflow that int abs has for Integer.MIN_VALUE.
            // With flags = -3 and norm = 5, a value of 2.0 becomes 2.0 * 6 / 4 = 3.0.
            out[i] = values[i] * (norm + 1.0) / (Math.abs((double) flags) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into a 64-bit digest with index in the low half
     * and rotateLeft(index, 8) ^ acc ^ flags in the high half. Null or empty input digests the
     * initial registers.
     */
    public long digestLongs(long[] values) {
        int acc = state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137ab2c;
        int index = 288860972;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds the long into an int by xoring its two halves, so a value and the same value
            // with its halves swapped give the same key.
            int key = (int) (v ^ (v >>> 32));
            int cand = acc ^ (acc - state ^ acc - key);
            int r = 4;
            while (r > 0) {
                // r is decremented before the test, so the comparisons use 3, 2, 1 and 0.
                r--;
                // cand + flags wraps, so a large positive sum can fall below r.
                if (cand + flags <= r) {
                    cand ^= (Integer.reverseBytes(state) ^ index) + (Integer.lowestOneBit(cand) ^ index);
                } else {
                    index ^= Integer.rotateLeft(index, flags & 31);
                }
            }
            int step;
            if ((Integer.bitCount(index) ^ index) != cand) {
                step = index + flags + (cand ^ state);
                flags -= (key + step) * 397;
            } else {
                step = cand - Integer.rotateRight(index, key & 31);
            }
            index ^= (flags ^ step) - (index ^ index);
            // Precedence: ((lowestOneBit(flags) ^ index) + state * index) ^ step.
            acc = (Integer.lowestOneBit(flags) ^ index) + state * index ^ step;
        }
        return (long) (Integer.rotateLeft(index, 8) ^ acc ^ flags) << 32 ^ index & 0xffffffffL;
    }

    /**
     * Straight-line mix of seed and state into one int; a signed comparison of a shifted flags
     * picks how spread starts, and the first path also rewrites got.
     */
    public int rotateMix(int seed) {
        int got = state ^ seed;
        int flags = Integer.reverseBytes(got) ^ 0x1137ad27;
        int index = ((got | state) ^ got & 505) + (((0x1137ad27 | got) ^ 34) - (flags ^ state) + state);
        int spread;
        if (flags << (index & 31) >= got) {
            spread = flags + (seed * got ^ (Integer.reverse(flags) ^ flags));
            got -= (got + got) * 973;
        } else {
            spread = (got + index) * 477 + (index ^ index);
        }
        Integer.reverseBytes(index);
        for (int i = 0; i < 2; i++) {
            // Each pass sets spread = spread + (spread + index) * 379, with a wrapping multiply.
            spread += (spread + index) * 379;
        }
        int tail = got + (((got | spread) ^ got & 762) + (got - index));
        // Since spread - spread is zero, this is (rotateLeft(..., 26) + spread) ^ tail.
        return Integer.rotateLeft(index - ((spread ^ tail) - Integer.rotateRight(spread, tail & 31)), 26) + (spread + (spread - spread)) ^ tail;
    }

    /**
     * Same contract as countOccurrences: at most 32 marks, null read as empty text with hash 0,
     * key = trimmed mark + hex suffix 0..1f, first-seen order, and counts summing to the marks
     * read. Only the register mixing behind the suffix differs.
     */
    public Map<String, Integer> countTrimmed(String[] marks) {
        int acc = state;
        int flags = Integer.bitCount(acc) ^ 0x1137ae45;
        int index = 288861765;
        int len = marks == null ? 0 : Math.min(marks.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String key2 = marks[i];
            int hash = key2 == null ? 0 : key2.hashCode();
            // x ^ y ^ x is y, so this sets acc to the lowest set bit of index, or 0 when index is
            // 0.
            acc ^= Integer.lowestOneBit(index) ^ acc;
            index = index + ((acc << (hash & 31)) - Integer.rotateLeft(flags, flags & 31)) + (state ^ acc);
            flags -= (Integer.lowestOneBit(flags) ^ index) - Integer.rotateRight(index, state & 31);
            int r = 3;
            while (r > 0) {
                // Runs three times; each pass either moves index or resets acc to state ^ index,
                // depending on whether a masked mix equals 22.
                if (((flags | index) ^ (flags & 984)) == 22) {
                    index -= (index ^ acc) + (index - index);
                } else {
                    acc = state ^ index;
                }
                r--;
            }
            String base = marks[i] == null ? "" : marks[i];
            String key = base.trim() + Integer.toHexString((Integer.rotateLeft(index, 13) - flags ^ acc) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
            i++;
        }
        return counts;
    }

    /**
     * Fixed sequence of xors, byte reversal and a rotate over seed and state, with no
     * data-dependent branches.
     */
    public int scrambleInt(int seed) {
        int got = state ^ seed;
        int flags = 0x1137ad67 ^ Integer.reverseBytes(got);
        for (int i = 0; i < 4; i++) {
        }
        int mixed = got ^ flags;
        int spread = flags + (Integer.reverseBytes(seed) ^ mixed ^ ((state | mixed) ^ (mixed & 296)));
        int mix = Integer.rotateLeft(mixed, 9) - spread;
        // Precedence: mix ^ (got ^ (((flags | flags) ^ (flags & 15)) - (flags + mixed))).
        return (mix ^ (got ^ ((flags | flags) ^ flags & 15) - (flags + mixed)));
    }

    /**
     * Same walk as digest2D: at most 16 rows of 16 cells, null rows skipped, each row read right
     * to left. A cell's value enters only through acc += flags >>> (v & 31). The result holds
     * index in the low 32 bits and (rotateLeft(index, 17) - flags) ^ acc in the high 32.
     */
    public long digestRows(int[][] grid) {
        int acc = state;
        int flags = Integer.bitCount(acc) ^ 0x1137ae74;
        int index = 288861812;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                index = index - state ^ ((flags | acc) ^ flags & 671);
                int step = 3;
                while (step > 0) {
                    // A signed, wrapped comparison; this loop runs three times per cell.
                    if (flags * state >= index) {
                        flags -= acc * index;
                    } else {
                        flags = Integer.lowestOneBit(state) ^ acc;
                    }
                    step--;
                }
                acc += flags >>> (v & 31);
                // flags is reset from state and index after every cell, so the inner loop's
                // changes to flags reach later cells only through acc.
                flags = (state | index) ^ index & 200;
            }
        }
        return (long) (Integer.rotateLeft(index, 17) - flags ^ acc) << 32 ^ index & 0xffffffffL;
    }

    /**
     * Same output rule as scaleDoubles, value * (norm + 1) / (|flags| + 1) with norm 0 to 127, so
     * signs, zeros, NaN and infinities carry through. Only the register mixing differs, and bits
     * is again the low 32 bits of the value's bit pattern.
     */
    public double[] scaleByHash(double[] values) {
        int acc = state;
        int flags = Integer.reverse(acc) ^ 0x1137abcd;
        int index = 288861133;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            int bits = (int) raw;
            int r = 0;
            while (r < 2) {
                // On the first pass r is 0, so index * r is 0 and the flags path always runs; the
                // second pass compares index itself against 14.
                if ((index * r) <= 14) {
                    flags = flags * index ^ Integer.rotateLeft(index, bits & 31);
                } else {
                    index = Integer.reverse(index) ^ flags ^ flags - state;
                }
                r++;
            }
            int low = index - (Integer.bitCount(flags) ^ index);
            int high = Integer.highestOneBit(flags - (acc + flags)) ^ acc;
            flags = high - (Integer.bitCount(bits) ^ low ^ low * high);
            index = low - (acc - acc - (low + acc) * 645);
            // Precedence: ((rotateLeft(index, 30) - flags) ^ acc) & 127.
            double norm = (Integer.rotateLeft(index, 30) - flags ^ acc) & 127;
            out[i] = values[i] * (norm + 1.0) / (Math.abs((double) flags) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 marks under trimmed text plus a hex suffix 0..1f, in first-seen order. No
     * register here reads the mark, so the suffix sequence depends only on state and position: the
     * i-th mark gets the same suffix whatever the input.
     */
    public Map<String, Integer> countWithHash(String[] marks) {
        int acc = state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137accd;
        int index = 288861389;
        int len = marks == null ? 0 : Math.min(marks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            if (marks[i] != null) {
                marks[i].hashCode();
            }
            int scaled = (state + acc) * 653;
            int shift = acc & 31;
            int pivot = scaled - Integer.rotateLeft(flags, shift);
            Integer.rotateLeft(index, state & 31);
            index = Integer.rotateRight(pivot, shift);
            for (int j = 0; j < 4; j++) {
                acc = (acc + (pivot ^ pivot ^ acc + acc) + pivot) * 513 ^ index >>> (pivot & 31);
            }
            acc -= (Integer.lowestOneBit(acc) ^ pivot) - (acc << (acc & 31));
            // Each pass sets index = 2 * index + (r - 1); over r = 4 down to 1 that gives 16 *
            // index + 34, with wrapping.
            for (int r = 4; r > 0; r--) {
                index += index + (r - 1);
            }
            flags = state + index - (Integer.lowestOneBit(index) ^ index);
            String base = marks[i] == null ? "" : marks[i];
            // The suffix is ((rotateLeft(index, 19) - flags) ^ acc) masked to five bits.
            String key = base.trim() + Integer.toHexString((Integer.rotateLeft(index, 19) - flags ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last position whose mixed value equals needle, or -1
     * when none does or haystack is null or empty. Elements are not compared with needle directly;
     * each feeds the registers, and mix, derived from them, is what gets tested.
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int acc = state ^ needle;
        int flags = Integer.reverse(acc) ^ 0x1137aba1;
        int index = 288861089;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            flags = (flags ^ Integer.rotateRight(acc, v & 31) - (index + acc)) - (index ^ acc) ^ state;
            Integer.rotateLeft(flags, flags & 31);
            Integer.rotateRight(index, index & 31);
            for (int j = 0; j < 3; j++) {
                // Three passes of flags ^= (flags + flags) * 333, with a wrapping multiply.
                flags ^= (flags + flags) * 333;
            }
            for (int k = 3; k > 0; k--) {
                flags += Integer.bitCount(flags) ^ acc;
                acc -= (flags | acc) ^ (flags & 110);
            }
            index ^= (state | flags) ^ (flags & 764);
            int mix = Integer.rotateLeft(index, 17) ^ acc ^ flags;
            // There is no break, so a later match overwrites best.
            if (mix == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Cuts the first 64 chars of input, taken last to first, into pieces, closing a piece after
     * any char whose mix has bit 2 (value 4) clear, and returns them as an array. Joining the
     * pieces gives the capped prefix reversed: for "abc" they join to "cba". Null or empty input
     * gives an empty array.
     */
    public String[] splitChunksArray(String input) {
        int acc = state;
        int flags = Integer.reverse(acc) ^ 0x1137ad1f;
        int index = 288861471;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int cursor = 0;
        // The loop ends only through the explicit break once cursor reaches len.
        while (true) {
            if (cursor >= len) {
                break;
            }
            char ch = safe.charAt(len - 1 - cursor);
            int k = index + index;
            int branch = k * 651 & 3;
            if (branch == 0) {
                index -= k;
            } else if (branch == 1) {
                k = acc * index - state * index;
                index -= k;
            } else if (branch == 2) {
                acc -= acc >> (index & 31);
            } else if (branch == 3) {
                int zero = flags - flags;
                index += zero - zero;
            } else {
                index = index & 406 ^ (state | index);
                k = flags >> (flags & 31);
                index -= k;
            }
            int mixed = acc ^ (flags + index) * 699;
            flags ^= mixed * ch;
            index -= ((mixed | mixed) ^ mixed & 871) - (mixed + index) * 633;
            acc = (state + flags) * 925;
            sb.append(ch);
            int mix = Integer.rotateLeft(index, 27) ^ acc ^ flags;
            if ((mix & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
            cursor++;
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        // toArray with an exactly sized array fills and returns that array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * One output byte per input byte for up to 32 bytes, each the low eight bits of
     * (rotateLeft(index, 31) + flags) ^ acc; null gives an empty array. Input bytes reach the
     * registers through the rotate by b & 31 below and, on branch 2, through index ^= acc + b.
     */
    public byte[] encodeBytes(byte[] input, int seed) {
        int acc = seed ^ state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137ad26;
        int index = 288861478;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // Low two bits of flags - index: 1 and 2 change index, 3 shifts flags right unsigned
            // by state's low five bits, and 0 changes nothing.
            int branch = (flags - index) & 3;
            if (branch == 1) {
                index ^= ((index | flags) ^ (index & 827)) + (flags + flags) * 307;
            } else if (branch == 2) {
                index ^= acc + b;
            } else if (branch != 0) {
                flags >>>= (state & 31);
            }
            // index - index is 0, so acc is zero after this line in every round, and branch 2 in
            // later rounds reduces to index ^= b.
            acc = index - index;
            int step = flags + (Integer.rotateRight(index, b & 31) ^ acc);
            flags = step + (step + step) * 431;
            int mix = Integer.rotateLeft(index, 31) + flags ^ acc;
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Subtracts each round's 64-bit word from a running total, so prefix[i] is minus the sum of
     * words 0 through i, wrapping modulo 2^64. Handles up to 32 values, and null gives an empty
     * array.
     */
    public long[] cumulativeSums(int[] values) {
        int acc = state;
        int flags = Integer.reverseBytes(acc) ^ 0x1137acb3;
        int index = 288861363;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[len];
        long total = 0L;
        int i = 0;
        while (i < len) {
            int v = values[i];
            acc ^= (index | acc) ^ (index & 337);
            index -= (flags + acc) * 485 ^ index + acc;
            int r = 4;
            // Four rounds fold v into acc; index and flags are read but not changed inside.
            while (r > 0) {
                int mixed = acc ^ ((index + v) * 645 ^ (flags + flags) * 905);
                acc = mixed - (flags ^ mixed);
                r--;
            }
            flags -= state * flags - ((index | index) ^ (index & 927));
            // The word is ((rotateLeft(index, 29) + flags) ^ acc) in the high half, xored with
            // index in the low half.
            total -= (long) (Integer.rotateLeft(index, 29) + flags ^ acc) << 32 ^ index & 0xffffffffL;
            prefix[i] = total;
            i++;
        }
        return prefix;
    }

    /**
     * Mixes a, b and state into one int. index starts at 577722316 + a (wrapping), since flags -
     * flags is zero and leaves 288861158 + a unchanged by the xor.
     */
    public int combinePair(int a, int b) {
        int acc = b ^ a ^ state;
        int flags = 0x1137abe6 ^ Integer.reverse(acc);
        int index = 288861158 + (288861158 + a ^ flags - flags);
        int mixed;
        // index * index == index holds only for index 0 or 1: one of index and index - 1 is odd
        // and so invertible mod 2^32, which forces the other to be 0.
        if (index * index == index) {
            index -= index - acc;
            mixed = acc ^ Integer.rotateRight(acc, index & 31);
        } else {
            mixed = acc + (index ^ acc);
        }
        int spread = mixed + (index * a + (Integer.reverse(mixed) ^ flags));
        // Rotating index by a's low five bits and masking with 3 selects one of four cases.
        switch (Integer.rotateRight(index, a & 31) & 3) {
            case 0:
                spread += (spread + flags) * 901 + ((index | index) ^ (index & 223));
                break;
            case 1:
                spread -= Integer.rotateLeft(index, spread & 31) + (index ^ a);
                break;
            case 2:
                flags += Integer.reverseBytes(a) ^ flags;
                break;
            case 3:
                index -= spread * spread;
                break;
            default:
                index ^= index - flags - (index ^ spread);
                break;
        }
        int tail = spread + (Integer.rotateRight(flags, state & 31) - (Integer.lowestOneBit(a) ^ spread));
        // Result: rotateLeft(index, 14) ^ tail ^ flags, using whichever of index, spread or flags
        // the switch changed.
        return Integer.rotateLeft(index, 14) ^ tail ^ flags;
    }

    /**
     * Straight-line mix of seed and state, with two small fixed-count loops.
     */
    public int shiftMix(int seed) {
        int acc = seed ^ state;
        int flags = Integer.bitCount(acc) ^ 0x1137abf2;
        int index = 288861170 - state;
        int spread = flags + (flags + acc + (Integer.reverse(state) ^ acc));
        int r = 2;
        while (r > 0) {
            // compared against the count left after this pass
            r--;
            if ((Integer.reverse(spread) ^ index) != r) {
                spread ^= spread ^ spread;
            } else {
                index -= Integer.lowestOneBit(acc) ^ index;
            }
        }
        int shifted = index + ((index | index) ^ (index & 728));
        // shifted is recomputed from spread at the start of each pass, so after the loop it holds
        // the value from the second pass.
        for (int i = 0; i < 2; i++) {
            shifted = spread >>> (acc & 31);
            spread += (state ^ shifted) - shifted * spread;
        }
        int tail = spread - (acc >>> (shifted & 31) ^ spread - spread);
        // Precedence: acc ^ (rotateLeft(shifted ^ rotateLeft(acc, tail & 31), 16) - tail).
        return acc ^ Integer.rotateLeft(shifted ^ Integer.rotateLeft(acc, tail & 31), 16) - tail;
    }

    /**
     * Fills a four-entry table from acc, state, seed and a constant and derives acc from it, then
     * folds acc, flags and seed into the returned int.
     */
    public int tableMix(int seed) {
        int[] table = new int[4];
        int acc = state ^ seed;
        int flags = Integer.reverse(acc) ^ 0x1137ad01;
        int shift = seed & 31;
        table[0] = Integer.rotateLeft(acc, shift);
        table[1] = Integer.rotateLeft(288861441, state & 31);
        table[2] = (acc + 288861441) * 521;
        table[3] = Integer.rotateLeft(288861441, shift);
        for (int i = 0; i < 4; i++) {
            acc = (Integer.reverse(state) ^ flags) + (table[i] ^ flags);
        }
        int index = 577722882 + flags;
        int spread = index - ((index >> (flags & 31)) - (state + acc) * 515);
        // Rotating a non-zero value never gives zero, so the first operand is chosen exactly when
        // acc is non-zero.
        int mixed = spread ^ (Integer.rotateLeft(acc, acc & 31) != 0 ? acc ^ seed : spread >>> (spread & 31));
        int tail = acc - (acc - state) - (Integer.rotateLeft(flags, shift) - (flags - flags));
        return Integer.rotateLeft(mixed - (seed ^ flags), 13) - flags ^ tail;
    }

    /**
     * Mixes a, b and state; a enters twice more, through spread and tail, so argument order
     * matters.
     */
    public int pairMix(int a, int b) {
        int got = b ^ a ^ state;
        int flags = Integer.reverseBytes(got) ^ 0x1137ab47;
        int index = got + (flags >> (flags & 31) ^ (Integer.lowestOneBit(state) ^ 0x1137ab47));
        int spread = flags ^ flags * index - (index ^ a);
        int r = 3;
        // A do-while with --r > 0 starting from r = 3 runs the body exactly three times.
        do {
            if (spread >>> (index & 31) <= spread) {
                spread += spread * 288860999;
            } else {
                index -= Integer.reverse(spread) ^ spread;
            }
        } while (--r > 0);
        int tail = index + (a ^ 0x1137ab47);
        Integer.lowestOneBit(tail);
        for (int i2 = 0; i2 < 4; i2++) {
            spread ^= Integer.rotateRight(tail, state & 31) ^ (tail ^ tail);
        }
        return Integer.rotateLeft(288860999, 14) + spread ^ tail;
    }

    /**
     * Mixes seed and state through a two-entry table; sum works out to -flags under wrapping
     * arithmetic, since spread - (flags + spread) cancels spread.
     */
    public int finalMix(int seed) {
        int[] table = new int[2];
        int got = state ^ seed;
        int flags = 0x1137abcf ^ Integer.bitCount(got);
        int start = 288861135 + (Integer.lowestOneBit(seed) ^ got);
        int spread = start ^ ((got + start) * 761 ^ got * got);
        int sum = spread - (flags + spread);
        int jump = (got + sum) * 293 ^ (sum + sum) * 31;
        table[0] = Integer.reverse(sum) ^ flags;
        table[1] = flags * jump;
        for (int i = 0; i < 2; i++) {
            // Each pass replaces jump, rotating sum by the low five bits of table[i].
            jump = Integer.rotateLeft(sum, table[i] & 31) - Integer.rotateLeft(sum, flags & 31);
        }
        // Precedence: (rotateLeft(sum, 23) - (flags - (jump - seed))) ^ jump.
        return Integer.rotateLeft(sum, 23) - (flags - (jump - seed)) ^ jump;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, in input order and unsorted; null gives an
     * empty array. Registers carry between elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int flags = Integer.bitCount(acc) ^ 0x1137ac9b;
        int index = 288861339;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            flags ^= index - acc;
            int cand = acc ^ index - v;
            // A signed comparison of a masked mix against the element itself picks between
            // updating flags and cand or doubling cand into index.
            if (((index | cand) ^ (index & 79)) < v) {
                flags += Integer.bitCount(flags) ^ cand;
                cand = index - cand + (index << (flags & 31));
            } else {
                index = cand + cand;
            }
            int shift = cand - ((cand + index) * 343 + (index ^ cand));
            // r starts at 1, so this loop body runs once.
            int r = 1;
            while (r > 0) {
                if (index * index > flags) {
                    shift = Integer.rotateLeft(index, shift & 31) - (shift ^ Integer.lowestOneBit(shift));
                } else {
                    flags -= (state + index) * 123;
                }
                r--;
            }
            acc = shift - (flags - shift);
            // The output is (rotateLeft(index, 7) + flags) ^ acc.
            out[i] = (Integer.rotateLeft(index, 7) + flags) ^ acc;
        }
        return out;
    }

}
