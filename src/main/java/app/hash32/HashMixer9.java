/*
 * Provides deterministic scrambles over ints, longs, doubles, bytes, strings, grids and string
 * maps, all seeded from the mutable field state plus fixed per-method constants. Each method
 * copies state into locals (usually acc, key and mix), walks a size-capped prefix of its input
 * updating those locals per element, and turns them into its result: a packed long hash, a
 * per-element array, chunked or encoded strings, bin counts, grouped or tagged maps, or a sorted
 * array. No method writes state, so calls can come in any order, and apart from mixSeeded, which
 * also calls support14, the same state and arguments always give the same result.
 */
package app.hash32;

import app.hash108.support14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #state}.
 */
public final class HashMixer9 {
    public final long salt;
    /**
     * Only the constructor assigns this; every method reads it as a seed, and many re-read it
     * inside their loops, so assigning a new value from outside changes every later result while
     * results already returned stay as they were.
     */
    public int state;

    /**
     * Every instance starts from the same state, so two fresh instances give identical outputs for
     * identical arguments in every method that depends only on state and its arguments.
     */
    public HashMixer9() {
        this.state = 954163;
        this.salt = 601993208L;
    }

    /**
     * Scans at most the first 32 values, computing a code per element from the running mix and
     * key, and records the index whenever that code equals target. Because found is overwritten on
     * each hit, the result is the last matching index, or -1 when values is null, empty or nothing
     * matches. Each element's code depends on every earlier element, so reordering values can
     * change which indexes match.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = state ^ target;
        Integer.reverse(mix);
        // A null array is treated as empty, and elements from index 32 on are never read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int key = 601993976;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = mix * key;
            // Addition binds tighter than XOR, so the right side is mix ^ value ^ (state +
            // product), then XORed with product.
            int tmp = product ^ (mix ^ value ^ state + product);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(key, tmp & 0x1f) ^ tmp << shift;
            int valueShift = value & 0x1f;
            // The branch depends on whether rotating back by the value's low five bits restores
            // tmp; both branches assign key, so key moves to a new value for every element.
            if (Integer.rotateRight(rotated, valueShift) == tmp) {
                key = rotated - ((rotated << shift) - Integer.rotateLeft(mix, valueShift));
                tmp ^= mix - state - (Integer.lowestOneBit(mix) ^ tmp);
            } else {
                key = rotated - (mix - state);
            }
            // Both terms are captured before the rounds start, so the second round adds tmp + mix
            // as it was before the first round changed mix.
            int[] terms = {mix * mix, tmp + mix};
            for (int round = 0; round < 2; round++) {
                mix += (terms[round] + key) * 829 + Integer.rotateLeft(key, tmp & 0x1f);
            }
            // Addition binds tighter than XOR, so the compared code is (rotateLeft(key, 30) + tmp)
            // ^ mix.
            if ((Integer.rotateLeft(key, 30) + tmp ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scrambles left, right and state into product, folded and tail, then runs Euclid's algorithm
     * on the absolute values of the two inputs, each raised by one byte of that mix plus one, and
     * returns their greatest common divisor XORed with a final int mix. That int is sign-extended
     * to long, so a negative mix flips all of the upper 32 bits of the result.
     */
    public long gcdHash(int left, int right) {
        int seed = left ^ right ^ state;
        int mix = Integer.bitCount(seed) ^ 0x23e1b276;
        int acc = state;
        int key = 601993846 - ((acc + 601993846) * 59 ^ 601993846 - acc);
        int high = Integer.highestOneBit(mix) ^ seed;
        int low = seed ^ left;
        int diff = high - low;
        // & binds tighter than ^, so the test is ((state | key) ^ (key & 0x1de)) > left, a signed
        // comparison.
        if (((state | key) ^ key & 0x1de) > left) {
            Integer.reverse(key);
            Integer.highestOneBit(key);
        } else {
            key += low + (seed & 0x189 ^ (seed | seed));
        }
        int folded = diff - ((key | diff) ^ key & 0x232);
        int product = folded * left ^ ((key | folded) ^ key & 0x13b);
        int rounds = 4;
        // The do-while runs exactly four passes with rounds at 4, 3, 2 and 1; the first branch
        // needs (folded + rounds) * 59, after int wraparound, to be at most rounds, and otherwise
        // the else branch clears key to zero.
        do {
            if ((folded + rounds) * 59 <= rounds) {
                folded = ((key | key) ^ key & 0x203) + key * product;
            } else {
                key ^= key;
            }
        } while (--rounds > 0);
        int tail = key & 0x12 ^ (key | product);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648 instead
        // of overflowing back to a negative, and adding the masked byte plus one makes both
        // operands at least 1, so the remainder loop never divides by zero.
        long first = Math.abs((long) left) + (product & 0xff) + 1L;
        long second = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's remainder loop on the two adjusted operands
        while (true) {
            long previous = first;
            first = second;
            // Trace with first 12 and second 8: previous 12, first 8, second 4; previous 8, first
            // 4, second 0; previous 4, first 0, so 4, the gcd, is returned after the final XOR.
            if (first == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(tail, 19) - folded);
            }
            second = previous % first;
        }
    }

    /**
     * Walks the first 32 longs from the last of them back to index 0, folding each to an int and
     * updating acc, key and mix, then packs them into one long. Null or empty input skips the loop
     * and returns the packed start values.
     */
    public long hashLongsReversed(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601994044;
        int mix = reverse ^ 0x23e1b33c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reading index count - 1 - index means a 40-element array is read from element 31
            // down to 0; elements 32 to 39 never contribute.
            long value = values[count - 1 - index];
            // XORs the two halves into an int: 0x0000000500000003L folds to 5 ^ 3 = 6, so longs
            // whose halves XOR to the same int fold alike.
            int folded = (int) (value ^ value >>> 32);
            int tmp = mix ^ (acc + mix) * 883 - (key >>> (folded & 0x1f));
            int next = acc ^ (tmp + folded) * 893 ^ (tmp ^ tmp);
            acc = next ^ Integer.bitCount(next) ^ key - key;
            int rounds = 2;
            // This loop runs exactly rounds times, here twice: remaining is computed before the
            // exit test and assigned back at the end, the same counting pattern used by every
            // while (true) round loop in this class.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // >>> makes the shifted key non-negative, so the first branch runs only when key
                // shifted right by tmp's low five bits lies between 0 and 29.
                if (key >>> (tmp & 0x1f) < 30) {
                    key += (key | folded) ^ key & 0x38d;
                } else {
                    tmp = tmp - key ^ tmp << (acc & 0x1f);
                }
                rounds = remaining;
            }
            mix = Integer.rotateRight(tmp, key & 0x1f) + (tmp << (acc & 0x1f));
        }
        // High 32 bits hold (rotateLeft(key, 5) + mix) ^ acc and low 32 bits hold key; masking key
        // with 0xffffffffL stops sign extension, so high word 1 and key -1 give
        // 0x00000001FFFFFFFFL rather than 0xFFFFFFFEFFFFFFFFL. The other long hashes here use the
        // same layout with their own rotation and + or -.
        return (long) (Integer.rotateLeft(key, 5) + mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive parts whose
     * boundaries follow the mixing after each character. Joining the parts gives that prefix
     * reversed, so "abc" always rejoins to "cba"; no part is empty, and null or empty input yields
     * an empty array.
     */
    public String[] splitReversed(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601993969;
        int mix = bitCount ^ 0x23e1b2f1;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // count - 1 - index reads only the first 64 characters, backward; characters past
            // index 63 are ignored.
            char ch = s.charAt(count - 1 - index);
            for (int round = 0; round < 2; round++) {
                if ((acc + mix) * 775 > 10) {
                    mix = key * key;
                } else {
                    key = (Integer.lowestOneBit(round) ^ acc) - (Integer.lowestOneBit(key) ^ mix);
                }
            }
            int tmp = (acc + mix) * 825 + key * mix;
            key = Integer.lowestOneBit(tmp) ^ mix;
            mix += key * mix - (key >> (state & 0x1f));
            int shift = tmp & 0x1f;
            // The two low bits of the rotated mix choose the branch, so sel is 0 to 3.
            int sel = Integer.rotateLeft(mix, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key += (mix ^ tmp) - (tmp ^ ch);
                        } else {
                            key += mix << shift;
                        }
                    } else {
                        key = Integer.reverse(mix) ^ key ^ key;
                    }
                } else {
                    Integer.reverseBytes(key);
                }
            }
            // acc is rebuilt from key alone for every character, so earlier acc values reach later
            // characters only through key and mix.
            acc = Integer.rotateLeft(key, key & 0x1f);
            builder.append(ch);
            // The character is appended before the test, so a part closed here always holds at
            // least one character; bit 2 of the code being clear ends the part.
            if (((Integer.rotateLeft(key, 15) ^ acc ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters no test closed; the length check keeps an empty string out when the
        // last character already closed a part.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks and returns them as a list;
     * joined, the chunks give that prefix reversed. Each character steers acc and mix directly, so
     * the boundaries depend on the text as well as state, and null or empty input gives an empty
     * list.
     */
    public List<String> chunkReversed(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993670;
        int mix = reverseBytes ^ 0x23e1b1c6;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int sum = mix + acc;
            key ^= sum * 105;
            // The product wraps as an int before the signed comparison with mix.
            if ((acc + key) * 639 > mix) {
                key -= (key >> (mix & 0x1f)) - acc * mix;
                acc += Integer.highestOneBit(mix) ^ acc;
            } else {
                mix += sum * 107 ^ key - state;
            }
            // The character enters twice, here by XOR into acc and next by addition into mix, so
            // both running values carry it into the boundary test.
            acc += mix ^ ch;
            mix = (mix + ch) * 665 - (acc + acc);
            builder.append(ch);
            // A chunk ends when the low three bits of the code are all zero.
            if (((Integer.rotateLeft(key, 4) ^ acc ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unfinished tail chunk; it is never empty because of the length check.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 16 rows top to bottom and, within each, the first 16 cells right to left, into
     * one packed long. Null rows are skipped without touching the running values, and a null or
     * empty grid returns the packed start values.
     */
    public long hashGridReversed(int[][] grid) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993796;
        int mix = reverse ^ 0x23e1b244;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // columns - 1 - column walks a 20-cell row from cell 15 down to 0; grid[row]
                    // here is the same array as cells.
                    int value = grid[row][columns - 1 - column];
                    int tmp = key - ((state + key) * 91 + (key - acc));
                    acc += acc * acc + (tmp >> (tmp & 0x1f));
                    int rounds = 3;
                    // Three rounds: each folds state * tmp into mix, then rebuilds tmp from acc
                    // shifted by the old tmp's low five bits.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix -= (tmp ^ tmp) + state * tmp;
                        tmp = acc << (tmp & 0x1f);
                        rounds = remaining;
                    }
                    // The cell value reaches the hash only here, through key; + binds tighter than
                    // ^, so this is tmp ^ (mix + tmp + value + tmp).
                    key = tmp ^ mix + tmp + (value + tmp);
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 7) + mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + a
     * lowercase hex tag. key and acc carry over from entry to entry, so tags depend on the input
     * map's iteration order, not only on each key. Keys and values pass through String.valueOf, so
     * null becomes the text "null"; if two entries build the same tagged key, the later value
     * replaces the earlier one in its original position.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int acc = state;
        int key = Integer.bitCount(acc) ^ 0x23e1b1fe;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map rather than null; the input map is only read.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            // A null prefix behaves like an empty one, so tagged keys then start with the original
            // key text.
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int sum = key + (key + hashCode);
            int shift = hashCode & 0x1f;
            // The entry's key feeds the mix only through its hashCode, combined with the key and
            // acc left by the previous entry.
            key = Integer.rotateRight(601993726, sum + (sum >> shift ^ acc - sum) & 0x1f) + (601993726 >> shift);
            Integer.rotateRight(acc, 30);
            for (int round = 0; round < 2; round++) {}
            int current = state;
            acc = ((key | current) ^ key & 0x74) - Integer.rotateRight(601993726, current & 0x1f);
            // Integer.toHexString prints the int as unsigned without leading zeros, so the tag is
            // 1 to 8 hex digits; -1 becomes "ffffffff".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(601993726, 9) + key ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same position; every output depends
     * on all earlier inputs through acc, key and mix. The result length is min(length, 32), and a
     * null array gives an empty one.
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993915;
        int mix = reverseBytes ^ 0x23e1b2bb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] terms = new int[2];
            int current = state;
            // Precedence makes this mix ^ (mix + state + ((mix | value) ^ (mix & 0x240))).
            int tmp = mix ^ mix + current + ((mix | value) ^ mix & 0x240);
            terms[0] = Integer.lowestOneBit(current) ^ acc;
            terms[1] = key - key;
            // Both rounds add to acc with terms read in order, so the first round's acc feeds the
            // second.
            for (int round = 0; round < 2; round++) {
                acc += (acc + tmp) * 987 - terms[round] * key;
            }
            int spread = acc - (Integer.reverse(state) ^ tmp);
            // The branch depends on tmp with its lowest set bit cleared being exactly 31.
            if ((Integer.lowestOneBit(tmp) ^ tmp) != 31) {
                mix = tmp - ((state | key) ^ key & 0x2bc) + key * value;
            } else {
                mix = (Integer.reverse(value) ^ key) - tmp * spread;
            }
            key -= Integer.rotateLeft(key, value & 0x1f) + (spread & 0x165 ^ (spread | spread));
            acc = (Integer.bitCount(key) ^ key) + (mix + key) * 151;
            // (rotateLeft(key, 26) + mix) ^ acc is stored; the same three values carry on to the
            // next element.
            out[index] = Integer.rotateLeft(key, 26) + mix ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back into chunks that rejoin to that prefix in
     * order. Each character reaches the mixing only through its low five bits, used as a rotation
     * distance, so texts whose characters agree in those bits split identically under the same
     * state.
     */
    public List<String> chunkForward(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993967;
        int mix = reverseBytes ^ 0x23e1b2ef;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            // 'a' is 97 and 'A' is 65, both giving shift 1, so "aa" and "AA" are cut at the same
            // places.
            int shift = ch & 0x1f;
            int tmp = acc + (Integer.rotateLeft(mix, shift) + (acc >> shift));
            int rounds = 4;
            // Four rounds update key from state and tmp and then mix from key; tmp stays fixed
            // through them.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += (state + tmp) * 87;
                mix -= (mix << (mix & 0x1f)) + ((mix | key) ^ mix & 0x2de);
                rounds = remaining;
            }
            acc = Integer.reverseBytes(key) ^ mix;
            builder.append(ch);
            // + binds tighter than ^; a chunk closes when the low three bits of (rotateLeft(key,
            // 22) + mix) ^ acc are zero.
            if (((Integer.rotateLeft(key, 22) + mix ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Counts the first 32 words after tagging each trimmed word with a hex suffix from "0" to "1f"
     * taken from the running mix, keeping tagged strings in first-seen order. hashCode is taken
     * before trimming, and the mix carries over between words, so " a" and "a", or the same word
     * at two positions, can get different suffixes. Null words count as an empty string plus
     * suffix.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993893;
        int mix = reverse ^ 0x23e1b2a5;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int tmp = mix ^ (acc ^ hash ^ (key ^ mix));
            int diff = tmp - acc;
            int current = state;
            int spread = key - (diff ^ tmp - current);
            int rounds = 3;
            // Two low bits of spread ^ acc choose which of acc or spread is altered before the
            // rounds; sel 3 reaches the innermost then branch.
            int sel = (spread ^ acc) & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= tmp + spread ^ (tmp ^ acc);
                        } else {
                            spread = ((tmp | current) ^ tmp & 0x16a) - Integer.rotateLeft(acc, spread & 0x1f);
                        }
                    } else {
                        acc = (spread >> (hash & 0x1f)) - (acc & 0xba ^ (acc | current));
                    }
                } else {
                    spread = tmp * acc;
                }
            } else {
                acc ^= Integer.bitCount(acc) ^ acc ^ (spread + spread) * 43;
            }
            // Three rounds feed acc into tmp and then tmp into spread.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                tmp += (tmp | acc) ^ tmp & 0x19c;
                spread += state * spread + (Integer.highestOneBit(spread) ^ tmp);
                rounds = remaining;
            }
            key = spread & 0x126 ^ (state | spread);
            mix = tmp ^ tmp + tmp;
            String original = words[index];
            String tagged = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(key, 23) ^ acc ^ mix) & 0x1f);
            Integer existing = counts.get(tagged);
            if (existing != null) {
                // A repeated tagged string increments its count; a new one starts at 1 and goes in
                // at the end of the map.
                occurrences = 1 + existing.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Passes value through support14's mix to get seed, combines seed with state through one of
     * four branches chosen from both, runs a single round and returns an int.
     */
    public int mixSeeded(int value) {
        int seed = new support14().mix(value);
        int mix = state ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 601993415;
        int spread = reverseBytes ^ 0x23e1b0c7;
        // Two low bits of (mix + seed) * 471 pick the branch; sel 3 reaches the innermost then
        // branch.
        int sel = (mix + seed) * 471 & 3;
        int rounds = 1;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    key = 601993415 - (mix - 601993415 ^ (mix ^ 0x23e1b0c7));
                } else {
                    mix *= 601993415;
                }
            } else {
                key = 0x23e1b0c7 ^ (Integer.reverse(state) ^ mix ^ mix - spread);
            }
        } else {
            spread ^= Integer.rotateLeft(mix, 7) ^ Integer.rotateRight(601993415, seed & 0x1f);
        }
        int low = mix - (mix >>> (mix & 0x1f) ^ spread - mix);
        int high = spread + (Integer.highestOneBit(low) ^ spread);
        int result = Integer.rotateRight(high, state & 0x1f) - (key - seed);
        // rounds starts at 1, so the body runs once with remaining 0 and the next pass returns.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(result - Integer.rotateLeft(result, seed & 0x1f), 7) ^ low ^ high - low * low;
            }
            if (low << (remaining & 0x1f) > low) {
                result = state + high ^ Integer.rotateRight(high, seed & 0x1f);
            } else {
                high += high - low ^ high * remaining;
            }
            rounds = remaining;
        }
    }

    /**
     * Buckets the first 32 values, visited from index count - 1 down to 0, into groups 0 to 4
     * chosen by the running mix. Each bucket lists value ^ mix, using mix as already updated for
     * that element, and buckets appear in the order they first receive a member; null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupFiveReversed(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601993490;
        int mix = bitCount ^ 0x23e1b112;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int tmp = key - key ^ ((rotated | rotated) ^ rotated & 0x29a);
            key = tmp - (((rotated | value) ^ rotated & 0x212) + mix * tmp);
            int rotatedMix = Integer.rotateLeft(mix, rotated & 0x1f);
            int spread = (Integer.lowestOneBit(rotated) ^ key ^ rotatedMix) + (Integer.highestOneBit(state) ^ mix);
            acc = spread ^ key + spread - mix * mix;
            // Clearing the sign bit before % 5 keeps the group in 0 to 4: a code of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1, whereas -7 % 5 would be -2.
            int group = ((Integer.rotateLeft(key, 13) - mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> members = groups.get(group);
            // Lists are created on first use, so every map value holds at least one member.
            if (members == null) {
                members = new ArrayList<>();
                groups.put(group, members);
            }
            members.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Folds value with state into one int; mix sees value only through the bit count of value ^
     * state, while low and spread bring in value itself and its own bit count.
     */
    public int foldInt(int value) {
        int mix = Integer.bitCount(state ^ value) ^ 0x23e1b223;
        int rounds = 3;
        int folded;
        do {
            int rotated = Integer.rotateLeft(601993763, mix & 0x1f);
            int current = state;
            folded = rotated - (((rotated | current) ^ rotated & 0x92) - (current + mix) * 837);
        } while (--rounds > 0);
        int key = 601993763 - (Integer.rotateRight(601993763, 3) - Integer.rotateLeft(601993763, folded & 0x1f));
        int high = folded + ((mix | key) ^ mix & 0x201 ^ state * folded);
        // value enters the arithmetic directly here, with int wraparound on the multiply.
        int low = key - (key + value) * 761;
        int spread = low - ((Integer.bitCount(value) ^ mix) - (mix ^ low));
        int square = high * high ^ (state ^ high);
        // + binds tighter than ^, so the result is high ^ (rotateLeft(spread, 24) + square).
        return high ^ Integer.rotateLeft(spread, 24) + square;
    }

    /**
     * Produces one output byte per input byte for the first 32, each keeping the low eight bits of
     * a final mix. seed and state are XORed into mix at the start, and mix, key and spread carry
     * over, so each byte depends on all earlier ones.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 601993956;
        int spread = reverseBytes ^ 0x23e1b2e4;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            spread += Integer.reverse(mix) ^ mix;
            // + binds tighter than &, so sel is (spread + spread) & 3.
            int sel = spread + spread & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            spread += state * mix;
                        } else {
                            spread -= spread ^ mix;
                        }
                    } else {
                        mix += (mix ^ spread) + (state + key);
                    }
                } else {
                    key += ((mix | mix) ^ mix & 0x20c) - mix * value;
                }
            } else {
                key += (spread + mix) * 713;
            }
            // The input byte, sign-extended to int, enters here through (value + mix) * 827.
            int tmp = key - (key - spread - (mix ^ mix)) + (value + mix) * 827;
            key = tmp ^ tmp ^ spread - spread;
            // The cast keeps only the low eight bits, so an int of 0x1FF becomes (byte) -1.
            out[index] = (byte) (Integer.rotateLeft(key, 3) - spread ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back into parts that rejoin to that prefix in order;
     * a part closes when the low three bits of the final code are zero. Null or empty input gives
     * an empty array.
     */
    public String[] splitForward(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601993661;
        int mix = bitCount ^ 0x23e1b1bd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            int sum = mix + ch;
            int tmp;
            // sum - sum is zero, so this compares 0 > key: the first branch runs exactly when key
            // is negative.
            if (sum - sum > key) {
                tmp = sum ^ ((key | key) ^ key & 0x296) + (sum + acc) * 171;
                acc += Integer.highestOneBit(key) ^ acc;
            } else {
                tmp = sum ^ (acc + acc ^ state * sum);
            }
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(acc, key & 0x1f) - (state ^ tmp);
            }
            int reversed = Integer.reverse(state) ^ key;
            int shift = tmp & 0x1f;
            key += reversed - (key >> shift);
            // The character enters here directly and through its low five bits as a rotation,
            // after having entered sum through mix + ch.
            acc = tmp ^ ch ^ Integer.rotateLeft(tmp, ch & 0x1f);
            mix = tmp + ((state + key) * 861 - Integer.rotateRight(tmp, shift));
            builder.append(ch);
            if (((Integer.rotateLeft(key, 10) ^ acc ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters, read last to first, over six bins, adding a weight of 1 to
     * 4 per character, so the bin totals sum to between count and 4 × count; null or empty input
     * gives six zeros.
     */
    public int[] histogramSix(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993686;
        int mix = reverse ^ 0x23e1b1d6;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int tmp = key + (acc ^ key ^ acc + acc);
            if (mix * mix == 1) {
                Integer.reverseBytes(ch);
            } else {
                mix += tmp & 0x2c3 ^ (tmp | ch);
            }
            int sum = acc ^ mix + state;
            for (int round = 0; round < 2; round++) {}
            mix = (sum | ch) ^ sum & 0xcd;
            key = Integer.rotateRight(mix, mix & 0x1f);
            acc = sum - (((sum | sum) ^ sum & 0x138) + (key << (ch & 0x1f)));
            // (mix & 3) + 1 is the weight. The sign mask before % 6 keeps the index in 0 to 5: -7
            // becomes 2147483641, which is 1 mod 6, where -7 % 6 would be -1 and fail as an index.
            bins[((Integer.rotateLeft(key, 26) ^ acc ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives a packed long for each of the first 32 ints and returns the running sums, so out[i]
     * is the sum of packed values 0 through i and out[0] is the first packed value alone; null
     * gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993978;
        int mix = reverseBytes ^ 0x23e1b2fa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key ^= acc + acc;
            int[] terms = new int[3];
            terms[0] = (mix | acc) ^ mix & 0x2ee;
            terms[1] = (acc | acc) ^ acc & 0x181;
            int shift = mix & 0x1f;
            terms[2] = Integer.rotateRight(mix, shift);
            // Each round rotates key by a different term's low five bits, in order terms[0],
            // terms[1], terms[2].
            for (int round = 0; round < 3; round++) {
                key -= acc - key + Integer.rotateLeft(key, terms[round] & 0x1f);
            }
            int limit = mix ^ Integer.rotateRight(key, shift) + (key - acc);
            for (int round = 0; round < 2; round++) {
                int roundShift = round & 0x1f;
                // The signed comparison picks the addend afresh in each round, with round 0
                // comparing key itself and round 1 key rotated right by one.
                acc += Integer.rotateRight(key, roundShift) >= limit ? acc + limit - (state + key) * 959 : key >> roundShift;
            }
            // The input value reaches the hash here, through mix.
            mix = value + key - ((state | acc) ^ acc & 0x50);
            // long addition wraps silently on overflow, so totals are sums modulo 2^64.
            total += (long) (Integer.rotateLeft(key, 7) + mix ^ acc) << 32 ^ key & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seed and state into one int; an
     * empty or null string returns the start values combined in the final rotation and XOR.
     */
    public int hashStringSeeded(String s, int seed) {
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int key = 601993924;
        int spread = bitCount ^ 0x23e1b2c4;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int tmp = mix - Integer.rotateRight(spread, mix & 0x1f) ^ (key * spread ^ (spread ^ ch));
            int current = state;
            // sel is the low two bits of key * state: 0 rebuilds key from the character, any other
            // value adds to tmp instead.
            int sel = key * current & 3;
            if (sel != 0) {
                // sel 2 or 3 adds (spread ^ tmp) + 2 × spread; sel 1 adds ((tmp | spread) ^ (tmp &
                // 0x349)) ^ state × key.
                tmp += sel != 1 ? (spread ^ tmp) + (spread + spread) : (tmp | spread) ^ tmp & 0x349 ^ current * key;
            } else {
                key = (key >> (ch & 0x1f)) + (tmp - spread);
            }
            // Wrapping int arithmetic: key loses its own square plus (spread + key) * 549.
            key -= key * key + (spread + key) * 549;
            spread -= key + tmp;
            mix = (tmp | key) ^ key & 0x2be;
        }
        return Integer.rotateLeft(key, 24) ^ mix ^ spread;
    }

    /**
     * Runs one update of key, acc and mix per element for the first 32 longs, front to back, and
     * packs them with key rotated by 9 in the high word.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993943;
        int mix = reverse ^ 0x23e1b2d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int tmp = key + (key * acc ^ (key ^ key));
            int masked = (state | mix) ^ mix & 0xa1;
            key = Integer.rotateRight(tmp, tmp & 0x1f) ^ masked;
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            Integer.rotateRight(key, shift);
            Integer.rotateLeft(acc, shift);
            // Four rounds each add key rotated by mix's low five bits; mix stays fixed through
            // them.
            for (int round = 0; round < 4; round++) {
                key += Integer.rotateLeft(key, mix & 0x1f);
            }
            acc += key >>> (acc & 0x1f);
            mix ^= key ^ key ^ mix * acc;
        }
        return (long) (Integer.rotateLeft(key, 9) + mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Folds each of the first 32 longs to an int and mixes it into acc, key and mix over three
     * rounds plus one of four branches, then packs the result with key rotated by 28.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993377;
        int mix = reverseBytes ^ 0x23e1b0a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            mix += Integer.reverseBytes(mix) ^ mix;
            acc = acc - (key ^ folded) - mix;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of acc ^ mix against remaining, which takes 2, 1 and 0 over
                // the three rounds.
                if ((acc ^ mix) <= remaining) {
                    mix ^= Integer.lowestOneBit(folded) ^ acc ^ (Integer.highestOneBit(key) ^ key);
                } else {
                    acc ^= (mix + remaining) * 627;
                }
                rounds = remaining;
            }
            int sum = mix + key;
            // * binds tighter than &, so sel is the low two bits of sum * 659; sel 3 reaches the
            // innermost then branch.
            int sel = 3 & sum * 659;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key += (state + mix) * 965;
                    } else {
                        acc += folded + acc - (acc - state);
                    }
                } else {
                    mix = (folded + acc) * 629 ^ sum * 487;
                }
            } else {
                mix = sum - Integer.rotateLeft(acc, mix & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(key, 28) + mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Scrambles each of the first 32 values into out, then sorts out in place, ascending by
     * default or descending when asked, so the result keeps none of the input order; null gives an
     * empty array.
     */
    public int[] mixSortedSelection(int[] values, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601994046;
        int mix = reverse ^ 0x23e1b33e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((Integer.reverse(acc) ^ key) == mix) {
                // - binds tighter than &, so the shift is the low five bits of the whole
                // difference.
                int shift = mix - ((state + mix) * 975 - key * value) & 0x1f;
                acc = Integer.rotateRight(acc, shift) + (key >>> shift);
            } else {
                key = key & 0x37 ^ (key | acc);
            }
            key = (key + acc) * 787 - (Integer.lowestOneBit(acc) ^ acc);
            acc = (acc + acc) * 3 - (Integer.reverse(key) ^ key);
            mix = acc >> (value & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The signed product wraps before it is compared with mix.
                if ((key + key) * 71 <= mix) {
                    mix = key - value - (mix >> (state & 0x1f));
                } else {
                    acc = Integer.rotateRight(mix, state & 0x1f);
                }
                rounds = remaining;
            }
            out[index] = Integer.rotateLeft(key, 26) ^ acc ^ mix;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < count; pos++) {
            // Selection sort: for out = [3, 1, 2] ascending, pos 0 picks 1 and gives [1, 3, 2],
            // then pos 1 picks 2 and gives [1, 2, 3].
            int best = pos;
            for (int candidate = pos + 1; candidate < count; candidate++) {
                // Strict comparisons keep the earliest of equal values as best; when nothing beats
                // pos, the swap below exchanges the element with itself.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Scrambles value with state into one int through three conditional rounds, a product and two
     * more rounds.
     */
    public int scrambleInt(int value) {
        int mix = value ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 601993218;
        int spread = reverseBytes ^ 0x23e1b002;
        for (int round = 0; round < 3; round++) {
            // spread * mix may overflow; the comparison uses the wrapped signed product.
            if (spread * mix > key) {
                spread += Integer.rotateLeft(mix, key & 0x1f) + (mix ^ key);
            } else {
                key -= spread - state;
            }
        }
        int tmp = mix - spread + (Integer.bitCount(mix) ^ mix);
        int product = tmp ^ tmp * mix;
        for (int round = 0; round < 2; round++) {
            mix += (spread | product) ^ spread & 0x56;
        }
        // + binds tighter than ^, so the result is mix ^ (rotateLeft(product, 8) + spread).
        return mix ^ Integer.rotateLeft(product, 8) + spread;
    }

    /**
     * Encodes the first 64 characters, read last to first, as a string of the same length made of
     * characters from space (32) to underscore (95); each output character depends on its input
     * character and everything read before it.
     */
    public String encodeReversed(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993328;
        int mix = reverseBytes ^ 0x23e1b070;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int tmp = acc ^ acc * ch - (key ^ key);
            int next = mix + ((Integer.bitCount(ch) ^ tmp) - (Integer.reverseBytes(tmp) ^ key)) ^ (state + tmp) * 365;
            // The character's low five bits set the rotation, while the whole character enters tmp
            // and next.
            int shift = ch & 0x1f;
            mix = next - ((tmp ^ tmp) - Integer.rotateLeft(next, shift));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= (mix | key) ^ mix & 0x376;
                tmp -= state ^ key ^ (Integer.bitCount(key) ^ tmp);
                rounds = remaining;
            }
            acc = (mix >>> shift) - (key << (tmp & 0x1f));
            // & 0x3f keeps 0 to 63 and + 32 moves it into 32 to 95, so 0 maps to ' ' and 63 to
            // '_'.
            builder.append((char) (((Integer.rotateLeft(key, 9) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 rows and the first 16 cells of each, both front to back, into a packed long;
     * null rows are skipped and a null or empty grid returns the packed start values.
     */
    public long hashGrid(int[][] grid) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601994139;
        int mix = reverse ^ 0x23e1b39b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    key += Integer.rotateRight(key, key & 0x1f) + (acc ^ acc);
                    // sel comes from state and mix only; the cell value enters only in branches 2
                    // and 3.
                    int sel = (state ^ mix) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                mix = Integer.rotateLeft(key, value & 0x1f);
                            } else {
                                key ^= ((acc | value) ^ acc & 0x19e) - (value + mix);
                            }
                        } else {
                            mix <<= acc & 0x1f;
                        }
                    } else {
                        acc += Integer.rotateRight(acc, mix & 0x1f) - (mix >>> (key & 0x1f));
                    }
                    int sum = acc + key;
                    int tmp = sum + ((mix ^ sum) + (Integer.reverseBytes(sum) ^ sum));
                    Integer.lowestOneBit(tmp);
                    mix = (state + key) * 267;
                    // key is lowered by one after mix has read it, so the next cell starts from
                    // that smaller key.
                    key--;
                    acc = tmp - (Integer.bitCount(tmp) ^ tmp);
                }
            }
        }
        // - here instead of +: the high word is (rotateLeft(key, 1) - mix) ^ acc.
        return (long) (Integer.rotateLeft(key, 1) - mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read last to first, as printable characters 32 to 95, one
     * per input character, mixing three rounds per character.
     */
    public String encodeReversedTriple(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993405;
        int mix = reverseBytes ^ 0x23e1b0bd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int tmp = key ^ key - ch;
            // Each round folds tmp down to its bit count before XORing with mix and mix squared,
            // and rewrites acc from mix and the new tmp.
            for (int round = 0; round < 3; round++) {
                tmp = Integer.bitCount(tmp) ^ mix ^ mix * mix;
                acc = mix << (acc & 0x1f) ^ (Integer.lowestOneBit(tmp) ^ mix);
            }
            acc = tmp - (acc + ((mix + tmp) * 253 ^ ((mix | mix) ^ mix & 0x1ff)));
            mix = tmp >>> (state & 0x1f) ^ tmp << (acc & 0x1f);
            // The character enters again here, both ORed with mix and added to acc.
            key = (tmp ^ ((mix | ch) ^ mix & 0x3e) + ((tmp | acc) ^ tmp & 0x3a8)) - (ch + acc ^ ((mix | acc) ^ mix & 0x156));
            builder.append((char) (((Integer.rotateLeft(key, 31) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same position, with each output
     * depending on earlier inputs through acc, key and mix.
     */
    public int[] mixIntsRotating(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993528;
        int mix = reverse ^ 0x23e1b138;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = acc + acc * key;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = key & 0x1f;
                // tmp << shift is a signed int, so a shift that moves a set bit into bit 31 makes
                // it negative and selects the else branch.
                if (tmp << shift > 2) {
                    mix = mix - tmp + Integer.rotateRight(key, value & 0x1f);
                } else {
                    key -= Integer.rotateRight(tmp, shift);
                }
                rounds = remaining;
            }
            mix -= (tmp ^ key) - (mix << (key & 0x1f));
            int shifted = key + (tmp << (tmp & 0x1f));
            // + binds tighter than ^, so key becomes shifted ^ ((shifted >> (mix & 0x1f)) + value
            // + shifted).
            key = shifted ^ (shifted >> (mix & 0x1f)) + (value + shifted);
            acc = Integer.reverse(tmp) ^ mix ^ key * mix;
            out[index] = Integer.rotateLeft(key, 7) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Scrambles each of the first 32 values into out, then insertion-sorts out in place, ascending
     * by default or descending when asked.
     */
    public int[] mixSortedInsertion(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993746;
        int mix = reverseBytes ^ 0x23e1b212;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = mix - ((Integer.highestOneBit(acc) ^ acc) - (key ^ acc));
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            // The value's low five bits are the shift used both for spread and, later, for key =
            // acc >>> shift.
            int shift = value & 0x1f;
            int spread = acc - (rotated + (acc >> shift));
            for (int round = 0; round < 3; round++) {
                tmp ^= (spread + key) * 479 - Integer.rotateRight(key, state & 0x1f);
                spread += ((spread | spread) ^ spread & 0x3dc) + (Integer.lowestOneBit(spread) ^ key);
            }
            mix = tmp + (key - key);
            acc = spread + ((mix | value) ^ mix & 0x122);
            key = acc >>> shift;
            out[index] = Integer.rotateLeft(key, 26) - mix ^ acc;
        }
        // insertion sort, largest first when descending
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The inner loop stops one slot before the gap, or at -1, so pos++ lands on the freed
            // slot.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes from a running key, mix and
     * shifted value seeded by seed ^ state.
     */
    public byte[] mixBytesSeeded(byte[] data, int seed) {
        int reverseBytes = Integer.reverseBytes(seed ^ state);
        int key = 601993459;
        int mix = reverseBytes ^ 0x23e1b0f3;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // >> is arithmetic, so a negative mix stays negative after the shift.
            int shifted = mix >> (state & 0x1f);
            key -= (shifted + mix) * 965 + shifted * key;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison with remaining, which is 1 and then 0 over the two rounds.
                if (Integer.rotateLeft(key, key & 0x1f) <= remaining) {
                    key ^= (key | shifted) ^ key & 0x2f3;
                } else {
                    shifted = shifted ^ mix ^ (Integer.reverseBytes(key) ^ mix);
                }
                rounds = remaining;
            }
            // The cast keeps only the low eight bits of the combined int.
            out[index] = (byte) (shifted - (key - mix ^ ((key | mix) ^ key & 0x3a0)) ^ Integer.rotateLeft(key, 10) ^ mix);
        }
        return out;
    }

    /**
     * Scrambles the first 32 values into out with a state-chosen branch per element, then
     * insertion-sorts out in place in the requested direction.
     */
    public int[] mixSortedBranching(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993339;
        int mix = reverseBytes ^ 0x23e1b07b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = (acc ^ mix) + ((mix | key) ^ mix & 0x1e7);
            int current = state;
            int tmp = mix + (acc * current - (mix - acc));
            // sel is the low two bits of key * state and picks which expression replaces mix.
            int sel = key * current & 3;
            if (sel != 0) {
                // Nested ternary: sel 1 subtracts acc - state + (state + key) * 779, sel 2
                // subtracts (tmp | state) ^ (tmp & 0x14f), sel 3 subtracts acc rotated by state's
                // low five bits.
                mix = tmp - (sel != 1 ? sel != 2 ? Integer.rotateLeft(acc, current & 0x1f) : (tmp | current) ^ tmp & 0x14f
                        : acc - current + (current + key) * 779);
            } else {
                mix = tmp + ((key | tmp) ^ key & 0x2b3);
            }
            for (int round = 0; round < 4; round++) {
                key += mix << (key & 0x1f);
                mix ^= Integer.rotateRight(mix, key & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            key = (key ^ mix) + (acc - state);
            out[index] = Integer.rotateLeft(key, 26) - mix ^ acc;
        }
        // insertion sort, largest first when descending
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor computed from its bit pattern, state and the
     * running acc and key; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int key = Integer.reverseBytes(acc) ^ 0x23e1b1a6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the bit pattern, and only the low five of
            // those are then used, as the shift of acc.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int tmp = (key ^ acc) + (Integer.bitCount(acc) ^ acc) + (acc >> (bits & 0x1f));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = tmp - tmp * acc;
                tmp = product + (601993638 - product - (601993638 + acc));
                rounds = remaining;
            }
            for (int round = 0; round < 4; round++) {
                if (acc + 601993638 > 31) {
                    acc += acc ^ acc;
                } else {
                    tmp = acc + acc;
                }
            }
            key = tmp + (tmp - tmp);
            // The multiplier is 1 to 128 and the divisor |key| + 1 is at least 1, so the result
            // never exceeds 128 × |value| in magnitude; casting key to double before Math.abs
            // keeps Integer.MIN_VALUE at 2147483648.0. NaN stays NaN and infinities keep their
            // sign.
            out[index] = values[index] * (((Integer.rotateLeft(601993638, 31) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over eleven bins, adding a weight of 1
     * to 4 per character; null or empty input gives eleven zeros.
     */
    public int[] histogramEleven(String s) {
        int acc = state;
        int key = 0x23e1b3ca ^ Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int idle = 0;
            int rounds;
            // Counts idle up to 4 and leaves rounds at 4, so the next loop runs four rounds.
            while (true) {
                rounds = 4;
                if (idle >= 4) {
                    break;
                }
                idle++;
            }
            int tmp = key - (ch ^ acc);
            int limit = (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(tmp, state & 0x1f);
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison; acc + tmp may wrap before it is compared with limit.
                if (acc + tmp >= limit) {
                    limit -= Integer.rotateRight(limit, tmp & 0x1f);
                } else {
                    acc += (acc | acc) ^ acc & 0x1cb;
                }
                rounds = remaining;
            }
            Integer.reverse(tmp);
            key = Integer.rotateLeft(acc, state & 0x1f);
            // Index 0 to 10 after the sign mask and % 11; weight (key & 3) + 1.
            bins[((Integer.rotateLeft(limit, 22) ^ acc ^ key) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Generates min(64, max(0, size)) packed longs, so a size of 0 or less returns an empty list;
     * size also seeds mix, so sizes 3 and 4 start from different mix values.
     */
    public List<Long> longSequence(int size) {
        int mix = state ^ size;
        int bitCount = Integer.bitCount(mix);
        int key = 601993227;
        int spread = bitCount ^ 0x23e1b00b;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int rounds = 4;
            // Four passes with rounds 4 to 1; only the else branch reads rounds, through its
            // highest set bit.
            do {
                if ((mix + mix) * 165 >= 29) {
                    mix -= Integer.rotateRight(mix, spread & 0x1f);
                } else {
                    key -= Integer.highestOneBit(rounds) ^ mix ^ (Integer.bitCount(mix) ^ spread);
                }
            } while (--rounds > 0);
            int tmp = (Integer.lowestOneBit(state) ^ key) + (mix & 7 ^ (mix | mix));
            key ^= key * key;
            mix = Integer.rotateRight(tmp, tmp & 0x1f) + tmp;
            // High word (rotateLeft(key, 27) - spread) ^ mix, low word key.
            values.add(Long.valueOf((long) (Integer.rotateLeft(key, 27) - spread ^ mix) << 32 ^ key & 0xffffffffL));
        }
        return values;
    }

    /**
     * Emits one printable character (32 to 95) per position for the first 64 positions. The
     * characters of s are never mixed in, so the result depends only on min(length, 64) and state,
     * and strings of equal length give the same output.
     */
    public String lengthSignature(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601994144;
        int mix = reverse ^ 0x23e1b3a0;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            s.charAt(index);
            // Signed test on acc + mix after int wraparound.
            if (acc + mix >= 14) {
                int tmp = mix ^ key >> (key & 0x1f);
                mix = tmp ^ key - tmp + (acc + key) * 541;
            } else {
                key += mix >>> (mix & 0x1f);
            }
            int shifted = acc ^ Integer.bitCount(mix);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                shifted = key << (shifted & 0x1f);
                Integer.reverse(state);
                rounds = remaining;
            }
            acc = key - state;
            mix = shifted ^ (key + acc) * 365;
            // & 0x3f plus 32 keeps each character between space and underscore.
            builder.append((char) (((Integer.rotateLeft(key, 11) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 rows and the first 16 cells of each, front to back, choosing a branch per
     * cell from tmp and mix; null rows are skipped.
     */
    public long hashGridBranching(int[][] grid) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993950;
        int mix = reverse ^ 0x23e1b2de;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    int tmp = acc - mix * key;
                    int valueShift = value & 0x1f;
                    key += key >> valueShift ^ mix >> valueShift;
                    int mixShift = mix & 0x1f;
                    // sel is two bits of tmp after an arithmetic shift by mix's low five bits; sel
                    // 2 and 3 both take the first branch.
                    int sel = tmp >> mixShift & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            tmp = mix >>> (tmp & 0x1f);
                        } else {
                            mix -= (mix >> (key & 0x1f)) + (tmp << mixShift);
                        }
                    } else {
                        tmp = mix ^ value ^ (state + key) * 387;
                    }
                    int sum = (mix >>> (tmp & 0x1f)) + (value + mix);
                    acc = sum ^ Integer.rotateLeft(mix, sum & 0x1f);
                    Integer.rotateLeft(mix, state & 0x1f);
                    // Three rounds each subtract acc rotated by mix's low five bits and add acc
                    // rotated by state's.
                    for (int round = 0; round < 3; round++) {
                        mix -= Integer.rotateLeft(acc, mix & 0x1f) - Integer.rotateLeft(acc, state & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 22) - mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose running code equals target, or -1 when
     * values is null, empty or nothing matches; codes depend on all earlier elements.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = state ^ target;
        int reverse = Integer.reverse(mix);
        int key = 601993384;
        int spread = reverse ^ 0x23e1b0a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = spread - spread * value;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compared with int wraparound; the else branch clears mix to zero, which then
                // feeds the later rounds.
                if ((tmp + remaining) * 101 != mix) {
                    tmp += state ^ key ^ key * mix;
                } else {
                    mix = key ^ key;
                }
                rounds = remaining;
            }
            key += (mix | tmp) ^ mix & 0x253 ^ (mix ^ value);
            Integer.rotateLeft(tmp, value & 0x1f);
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                tmp += (tmp + mix) * 257;
            }
            spread = tmp ^ Integer.rotateRight(key, mix & 0x1f) - (Integer.reverseBytes(key) ^ mix);
            // Later matches overwrite found, so the last hit wins.
            if ((Integer.rotateLeft(key, 26) ^ mix ^ spread) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a factor in (0, 128]: 1 to 128 over |mix| + 1. key,
     * acc and mix evolve from state and position alone, so under the same state a given position
     * always gets the same factor whatever the values are.
     */
    public double[] weightDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601993742;
        int mix = bitCount ^ 0x23e1b20e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                int current = state;
                if (key - current < acc) {
                    mix += mix >> (acc & 0x1f);
                } else {
                    key -= ((current | acc) ^ acc & 0x9f) + (acc + mix);
                }
            }
            int tmp = acc + (key + key) * 491;
            mix = (tmp >>> (tmp & 0x1f)) + ((Integer.reverseBytes(key) ^ key) - (mix + mix) * 633);
            acc = tmp ^ mix + key;
            for (int round = 0; round < 2; round++) {
                key += mix >> (state & 0x1f);
            }
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive; NaN and
            // infinities pass through the scaling.
            out[index] = values[index] * (((Integer.rotateLeft(key, 23) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the running XOR of a packed long per element over the first 32 ints, so out[i] ^
     * out[i - 1] gives back the packed value of element i and out[0] is the first one itself.
     */
    public long[] runningXorLongs(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int key = 601993811;
        int mix = reverse ^ 0x23e1b253;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = acc - ((Integer.reverseBytes(value) ^ acc) - (acc - acc));
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds tighter than ^ and |, so the test is ((tmp & 0x362) ^ (tmp | remaining))
                // == 3.
                if ((tmp & 0x362 ^ (tmp | remaining)) == 3) {
                    mix ^= Integer.rotateLeft(tmp, state & 0x1f);
                } else {
                    tmp += Integer.rotateLeft(tmp, remaining & 0x1f);
                }
                rounds = remaining;
            }
            // - binds tighter than &, so sel is the low two bits of key - state.
            int sel = key - state & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix += Integer.lowestOneBit(tmp) ^ tmp;
                } else if (sel == 2) {
                    key ^= Integer.reverseBytes(tmp) ^ tmp ^ key * key;
                } else {
                    key += (tmp + tmp) * 43;
                }
            } else {
                key += key >>> (value & 0x1f);
            }
            int folded = tmp ^ ((state | key) ^ key & 0x3b9 ^ mix >> (mix & 0x1f));
            int spread = folded ^ (folded + key) * 185;
            acc = spread ^ (Integer.reverseBytes(key) ^ spread) - ((mix | key) ^ mix & 0x160);
            // The value enters key once more here, after key has already fed folded, spread and
            // acc.
            key = (key + value) * 609;
            running ^= (long) (Integer.rotateLeft(key, 30) - mix ^ acc) << 32 ^ key & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Combines left, right and state into one int; left and right first meet as right ^ left ^
     * state, and left enters again on its own in the spread update.
     */
    public int combinePair(int left, int right) {
        int seed = right ^ left ^ state;
        int spread = Integer.reverseBytes(seed) ^ 0x23e1b30a;
        // (spread | spread) is spread and & binds tighter than ^, so key is 601993994 - (spread ^
        // (spread & 6) ^ 0xf0cafc64).
        int key = 601993994 - ((spread | spread) ^ spread & 6 ^ 0xf0cafc64);
        int base = seed + (key - key);
        int rotated = key ^ Integer.rotateRight(base, spread & 0x1f);
        int mix = rotated ^ (Integer.reverse(rotated) ^ spread);
        for (int round = 0; round < 2; round++) {
            // lowestOneBit(round) is 0 then 1, so the two rounds compare spread and spread ^ 1
            // with mix.
            if ((Integer.lowestOneBit(round) ^ spread) <= mix) {
                spread -= (spread | left) ^ spread & 0x6e;
            } else {
                mix -= (base >>> (spread & 0x1f)) - state * mix;
            }
        }
        // Three rounds alternate mix and base, each reading the other's newest value.
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix ^= base - spread - (base + mix) * 635;
            base ^= mix * spread ^ (base + mix) * 599;
            rounds = remaining;
        }
        int tail = base - (Integer.lowestOneBit(mix) ^ spread);
        return Integer.rotateLeft(mix, 1) - spread ^ tail;
    }

    /**
     * Like prefixSums but with its own mixing: returns running sums of a packed long per element
     * for the first 32 ints, so out[i] is the wrapping sum of packed values 0 through i.
     */
    public long[] prefixSumsRotating(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993365;
        int mix = reverseBytes ^ 0x23e1b095;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int tmp = key + ((acc ^ value) + Integer.rotateLeft(mix, shift));
            int spread = acc << (mix & 0x1f) ^ (state ^ tmp);
            int diff = spread - (acc + spread - (value + acc) * 531);
            mix = diff ^ diff >> shift;
            int rounds = 4;
            do {
                // Both rotations are by the same amount, so each pass subtracts twice
                // rotateLeft(tmp, shift).
                acc -= Integer.rotateLeft(tmp, shift) + Integer.rotateLeft(tmp, shift);
                tmp -= mix ^ mix;
            } while (--rounds > 0);
            key = tmp - acc * mix;
            // - binds tighter than ^: high word (rotateLeft(key, 5) - mix) ^ acc, low word key.
            total += (long) (Integer.rotateLeft(key, 5) - mix ^ acc) << 32 ^ key & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, front to back, into groups 0 to 14 chosen by the running mix;
     * each bucket stores value ^ mix, and buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupFifteen(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993546;
        int mix = reverseBytes ^ 0x23e1b14a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += (mix | mix) ^ mix & 0x3aa;
            int tmp = mix + (state ^ key);
            for (int round = 0; round < 2; round++) {
                tmp = Integer.rotateLeft(tmp, tmp & 0x1f) - (key + acc);
            }
            mix = tmp - (((acc | acc) ^ acc & 0x211) - Integer.rotateLeft(acc, key & 0x1f)) ^ Integer.rotateLeft(key, acc & 0x1f);
            key += Integer.rotateRight(key, state & 0x1f) - (mix + key);
            // The sign mask before % 15 keeps the group in 0 to 14.
            int group = ((Integer.rotateLeft(key, 15) + mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> members = groups.get(group);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(group, members);
            }
            members.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, read last to first, as printable characters 32 to 95, one
     * per input character.
     */
    public String encodeReversedChars(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993538;
        int mix = reverseBytes ^ 0x23e1b142;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When mix + mix equals key, key absorbs acc × remaining, which is 1 on the first
                // pass and 0 on the second.
                if (mix + mix != key) {
                    acc += Integer.rotateRight(acc, key & 0x1f);
                } else {
                    key ^= acc * remaining;
                }
                rounds = remaining;
            }
            // The character enters acc here and the rotation of key below through its low five
            // bits.
            acc -= (mix + ch) * 839;
            int tmp = mix + (Integer.bitCount(key) ^ key);
            mix = tmp - (Integer.rotateRight(key, ch & 0x1f) + ((state | tmp) ^ tmp & 0xc2));
            key ^= (Integer.bitCount(acc) ^ mix) - (acc >>> (mix & 0x1f));
            builder.append((char) (((Integer.rotateLeft(key, 6) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds tagged keys like tagKeys, but with a two-round mix per entry; key and acc carry
     * across entries, so tags depend on the input map's iteration order, and null keys or values
     * become "null".
     */
    public Map<String, String> tagKeysMixed(Map<String, String> map, String prefix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601994022;
        int mix = bitCount ^ 0x23e1b326;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int tmp = acc - Integer.rotateRight(acc, acc & 0x1f);
            int current = state;
            key -= Integer.reverse(current) ^ mix ^ (mix ^ current);
            for (int round = 0; round < 2; round++) {
                int rotated = Integer.rotateLeft(tmp, hashCode & 0x1f);
                int latest = state;
                key -= rotated - (tmp + latest) * 271;
                tmp = tmp * latest + ((key | round) ^ key & 0x248);
            }
            // The entry key's hashCode enters again here, bit-reversed.
            int spread = mix ^ (Integer.reverse(hashCode) ^ key ^ ((mix | mix) ^ mix & 0x236));
            acc = tmp ^ (spread + spread) * 905;
            mix = spread ^ key >>> (key & 0x1f);
            // The hex tag is unsigned without leading zeros, 1 to 8 digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 16) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates min(64, max(0, size)) packed longs, mixing in position, which counts down from
     * count - 1 to 0; size also seeds mix and spread.
     */
    public List<Long> longSequenceReversed(int size) {
        int mix = state ^ size;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 601993577;
        int spread = reverseBytes ^ 0x23e1b169;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int position = count - 1 - index;
            int current = state;
            int tmp = key - ((mix ^ current) - (current ^ key));
            spread = Integer.rotateRight(spread, mix & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f);
            int rounds = 4;
            // Four passes; tmp's update reads rounds, so each pass differs, 4 down to 1.
            do {
                spread -= (Integer.lowestOneBit(position) ^ mix) + ((mix | position) ^ mix & 0x13d);
                tmp += (tmp + tmp) * 23 + (tmp ^ rounds);
            } while (--rounds > 0);
            key = tmp - (tmp + tmp) * 641;
            values.add(Long.valueOf((long) (Integer.rotateLeft(key, 30) + spread ^ mix) << 32 ^ key & 0xffffffffL));
        }
        return values;
    }

    /**
     * Counts the first 32 trimmed words with a hex suffix from "0" to "1f" in first-seen order;
     * null words count as an empty string plus suffix.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int acc = state;
        int key = Integer.bitCount(acc) ^ 0x23e1b30a;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int index = 0;
        while (index < count) {
            String word = words[index];
            int tmp = key + ((word == null ? 0 : word.hashCode()) * acc ^ ((acc | key) ^ acc & 0x25e));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The first branch runs unless tmp equals 601993994 - remaining, which is
                // 601993992, 601993993 and then 601993994 over the three rounds.
                if (601993994 - remaining != tmp) {
                    tmp ^= 0x23e1b30a;
                } else {
                    acc ^= ((tmp | tmp) ^ tmp & 0x307) - Integer.rotateRight(acc, state & 0x1f);
                }
                rounds = remaining;
            }
            // acc advances by the same constant after every word, and the suffix reads only acc,
            // so a word changes the suffix only through the inner loop's else branch.
            acc += 1680004382;
            String original = words[index];
            String tagged = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(601993994, 18) + 1203987988 ^ acc) & 0x1f);
            Integer existing = counts.get(tagged);
            int occurrences = 1;
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(tagged, occurrences);
            index++;
            // From the second word on, key starts from this fixed value instead of the
            // state-derived one.
            key = 1203987988;
        }
        return counts;
    }

    /**
     * Returns running differences: total starts at 0 and each packed long is subtracted, so out[0]
     * is the negated first packed value and out[i] the wrapping negated sum through i.
     */
    public long[] prefixDifferences(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601993410;
        int mix = bitCount ^ 0x23e1b0c2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int[] terms = new int[4];
            int value = values[index];
            int sum = mix + (acc - value);
            int tmp = sum ^ ((acc | sum) ^ acc & 0x2fd);
            int shift = tmp & 0x1f;
            key += (key | key) ^ key & 0x2fa ^ Integer.rotateLeft(acc, shift);
            terms[0] = state + tmp;
            terms[1] = tmp - tmp;
            terms[2] = (tmp | tmp) ^ tmp & 0x38e;
            terms[3] = Integer.rotateRight(tmp, shift);
            for (int round = 0; round < 4; round++) {
                tmp += acc - terms[round];
            }
            int reversed = tmp ^ Integer.reverseBytes(state);
            int current = state;
            // Exact equality of (key + state) * 47, after wraparound, with the input value picks
            // the shift branch.
            if ((key + current) * 47 == value) {
                mix = key << (current & 0x1f);
            } else {
                mix = reversed ^ Integer.rotateRight(reversed, acc & 0x1f) - key * key;
            }
            total -= (long) (Integer.rotateLeft(key, 21) - mix ^ acc) << 32 ^ key & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, size)) longs whose low 32 bits are the same fixed value in every
     * element; the high word changes with mix and spread as position counts down from count - 1 to
     * 0.
     */
    public List<Long> longSequenceFixedLow(int size) {
        int mix = state ^ size;
        int spread = Integer.reverse(mix) ^ 0x23e1b033;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int position = count - 1 - index;
            int tmp = mix ^ 601993267 - position;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // >>> keeps the subtrahend non-negative; spread's low five bits set the shift.
                tmp -= tmp >>> (spread & 0x1f);
                spread = spread * tmp - (tmp ^ tmp);
                rounds = remaining;
            }
            spread -= (spread | position) ^ spread & 0xc1;
            // On the last element position is 0, so mix becomes 0 there.
            mix = spread * position;
            values.add(Long.valueOf((long) (Integer.rotateLeft(601993267, 20) ^ mix ^ spread) << 32 ^ 601993267 & 0xffffffffL));
        }
        return values;
    }

    /**
     * Scrambles value with state into one int through a key branch, a three-pass loop over low,
     * high and rotated, and a final rotation and XOR.
     */
    public int shuffleInt(int value) {
        int mix = state ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 601993591;
        int spread = reverseBytes ^ 0x23e1b177;
        int rounds = 3;
        int sel = (mix ^ mix) & 3;
        if (sel != 0) {
            if (sel == 1) {
                mix ^= Integer.rotateRight(spread, spread & 0x1f);
            } else if (sel != 2) {
                if (sel != 3) {
                    mix += state + mix;
                } else {
                    key = 601993591 + (601993591 * spread + (601993591 - spread));
                }
            } else {
                key = 601993591 - (state + spread);
            }
        } else {
            key = 601993591 - ((spread + spread) * 875 + (spread ^ spread));
        }
        int low = key + (key - state);
        int high = mix + (mix + value) * 409 + (Integer.highestOneBit(value) ^ spread);
        int rotated = spread + Integer.rotateLeft(high, state & 0x1f);
        // Three passes; the signed test high * low < 27 decides whether low or rotated changes.
        do {
            if (high * low < 27) {
                low = low - rotated ^ (rotated ^ rotated) ^ low;
            } else {
                rotated = (Integer.bitCount(rotated) ^ low) + (low >> (rotated & 0x1f)) ^ rotated;
            }
        } while (--rounds > 0);
        int tail = high - ((low + high) * 761 - Integer.rotateRight(low, low & 0x1f));
        return Integer.rotateLeft(low, 10) ^ tail ^ rotated;
    }

    /**
     * Scrambles the first 32 values into out and selection-sorts out in the requested direction,
     * largest first when descending.
     */
    public int[] mixSortedByBits(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 601993673;
        int mix = bitCount ^ 0x23e1b1c9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = acc ^ mix + value;
            acc = tmp + (key * mix - (tmp + tmp));
            int rounds = 2;
            int low;
            do {
                low = Integer.lowestOneBit(acc) ^ mix;
                acc += mix >>> (rounds & 0x1f);
            } while (--rounds > 0);
            int spread = mix ^ acc;
            key = spread - (low ^ value) + spread;
            int steps = 4;
            while (true) {
                int remaining = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // The arithmetic shift by state's low five bits compares key's upper bits with
                // remaining, 3 down to 0.
                if (key >> (state & 0x1f) == remaining) {
                    key += acc - key + (Integer.reverseBytes(value) ^ acc);
                }
                steps = remaining;
            }
            mix = Integer.highestOneBit(key) ^ key;
            out[index] = Integer.rotateLeft(key, 19) ^ acc ^ mix;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int candidate = pos + 1; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Builds tagged keys like tagKeys using four precomputed terms and two rounds per entry; state
     * carries across entries, so tags depend on iteration order.
     */
    public Map<String, String> tagKeysRounds(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 601993352;
        int mix = reverseBytes ^ 0x23e1b088;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int[] terms = new int[4];
            int tmp = acc + ((mix | key) ^ mix & 0x227 ^ state * key);
            int sum = key + mix;
            terms[0] = sum * 769;
            terms[1] = mix >>> (tmp & 0x1f);
            terms[2] = sum;
            terms[3] = (key | key) ^ key & 0x290;
            for (int round = 0; round < 4; round++) {
                tmp ^= (terms[round] + key) * 669;
            }
            // >>> binds tighter than ^, and key appears twice so it cancels: key becomes
            // reverseBytes(hashCode) ^ (tmp >>> (hashCode & 0x1f)), and the previous key survives
            // only through tmp.
            key = Integer.reverseBytes(hashCode) ^ key ^ tmp >>> (hashCode & 0x1f) ^ key;
            mix = tmp - hashCode - (Integer.reverseBytes(hashCode) ^ tmp);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // key ^ key is zero, so next is key - tmp * key.
                int next = key - (tmp * key - (key ^ key));
                key = next + Integer.rotateRight(mix, next & 0x1f);
                rounds = remaining;
            }
            acc = tmp - (key + key) * 949;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 31) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * value enters only through Integer.bitCount(value ^ state), so a given state has at most 33
     * results, one per count 0 to 32; values state ^ 1 and state ^ 2 both have count 1 and return
     * the same int.
     */
    public int quickMix(int value) {
        int mix = Integer.bitCount(value ^ state) ^ 0x23e1b384;
        int reversed = Integer.reverseBytes(601994116) ^ mix;
        int current = state;
        int rotated = Integer.rotateRight(reversed, current & 0x1f) - (state + mix);
        return reversed * current - (mix << (current & 0x1f)) ^ Integer.rotateLeft(rotated + (mix + mix ^ rotated - rotated), 29) + mix;
    }

    /**
     * Spreads the first 64 characters, read last to first, over nine bins, adding 1 to 4 per
     * character.
     */
    public int[] histogramNine(String s) {
        int acc = state;
        int key = Integer.reverse(acc) ^ 0x23e1b2b8;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int tmp = key ^ acc + 601993912;
            int spread = acc - tmp * tmp;
            key = tmp + (601993912 >> (tmp & 0x1f));
            Integer.reverse(key);
            for (int round = 0; round < 2; round++) {
                key += Integer.rotateLeft(spread, spread & 0x1f);
            }
            acc = ch + key;
            // The lowestOneBit term is a fixed number, so sel varies only with key's low two bits.
            int sel = (Integer.lowestOneBit(601993912) ^ key) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc *= key;
                    } else {
                        key = 601993912 + key ^ key;
                    }
                } else {
                    key = (0x23e1b2b8 ^ acc) + (key + 601993912);
                }
            } else {
                acc -= (acc ^ acc) - (key ^ key);
            }
            // Index 0 to 8 after the sign mask and % 9; weight (key & 3) + 1.
            bins[((Integer.rotateLeft(601993912, 11) - key ^ acc) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one byte per input byte for the first 32; each input byte reaches spread only
     * through its lowest set bit.
     */
    public byte[] maskBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int spread = Integer.reverse(mix) ^ 0x23e1b3bb;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int tmp = mix + (1203988342 + (Integer.highestOneBit(spread) ^ mix));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int next = tmp ^ (Integer.highestOneBit(state) ^ tmp);
                tmp = next - spread * next;
                rounds = remaining;
            }
            mix = tmp + Integer.rotateLeft(spread, tmp & 0x1f);
            spread -= Integer.lowestOneBit(value) ^ spread;
            // The rotated constant is the same for every byte; only mix and spread vary, and the
            // cast keeps the low eight bits.
            out[index] = (byte) (Integer.rotateLeft(601994171, 23) ^ mix ^ spread);
        }
        return out;
    }

    /**
     * Emits one printable character per position for the first 64 positions; like lengthSignature,
     * the characters themselves are never mixed in, so only the length and state decide the
     * output.
     */
    public String lengthCode(String s) {
        int acc = state;
        int key = Integer.bitCount(acc) ^ 0x23e1b23e;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            s.charAt(index);
            int tmp = acc ^ (state + key ^ key + key);
            for (int round = 0; round < 4; round++) {
                int sum = key + 601993790;
                key = sum + (tmp * sum + (sum + sum) * 329);
            }
            key += tmp + tmp;
            int spread = tmp + (0x23e1b23e ^ key);
            acc = spread - (Integer.reverse(key) ^ spread);
            // & 0x3f plus 32 gives characters from space to underscore.
            builder.append((char) (((Integer.rotateLeft(601993790, 1) + key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Generates min(64, max(0, size)) packed longs from mix, spread and key evolving from state
     * and size.
     */
    public List<Long> longSequenceMixed(int size) {
        int mix = state ^ size;
        int reverse = Integer.reverse(mix);
        int key = 601993635;
        int spread = reverse ^ 0x23e1b1a3;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            if (key + key == 14) {
                mix = mix & 0x5e ^ (mix | spread) ^ key * spread;
            }
            // terms[1] is spread - spread, zero, so the second round adds state × mix + spread ×
            // 141.
            int[] terms = {state ^ mix, spread - spread};
            for (int round = 0; round < 2; round++) {
                spread += state * mix + (terms[round] + spread) * 141;
            }
            Integer.highestOneBit(index);
            int tmp = (spread << (spread & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f);
            key = tmp + (spread + tmp);
            // High word (rotateLeft(key, 17) + spread) ^ mix, low word key.
            values.add(Long.valueOf((long) (Integer.rotateLeft(key, 17) + spread ^ mix) << 32 ^ key & 0xffffffffL));
        }
        return values;
    }
}
