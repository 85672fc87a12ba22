/*
 * Derives deterministic values from strings, int, long and double arrays, string maps and int
 * matrices: keyed tallies, printable scrambles, split segments, 64-bit digests, bucket counts,
 * groupings and transformed or sorted arrays. Each method copies the public seed into local
 * accumulators, usually named mix, acc and aux. Most then walk their capped input in one loop,
 * updating those locals with wrapping int arithmetic, and fold them into the result. No method
 * writes a field, so calls do not affect one another and their order does not matter. Null inputs
 * act as empty, and only mixWithPermuter calls outside the class, through a HashEngine.
 */
package app.hash142;

import app.hash96.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing over strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer {
    /**
     * Read at the start of every method as the key for its local state, and read again inside many
     * loops. Assigning a new value changes all later results, while for a fixed seed every method
     * repeats its output for the same input.
     */
    public int seed = 730338;
    /**
     * Fixed by the constructor to the same value for every instance, and final after that.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every new instance starts with the same
     * key and gives the same results as any other until seed is reassigned.
     */
    public HashMixer() {
        salt = 790070365L;
    }

    /**
     * Tallies inputs by a key made of the trimmed string plus a one- or two-digit hex suffix in
     * 0..1f. The suffix comes from accumulators that the loop updates from seed and earlier rounds
     * only, so it depends on the element's position, not on its text. Equal keys count together,
     * LinkedHashMap keeps first-seen order, and a null element counts under the bare suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790071020;
        int aux = bits ^ 0x2f1786ec;
        // A null array counts as empty; elements past index 31 are never read, so a 40-element
        // array yields a tally over its first 32 only.
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String cell = inputs[idx];
            if (cell != null) {
                cell.hashCode();
            }
            acc ^= aux - seed - (acc + mix);
            int next = aux ^ (Integer.highestOneBit(acc) ^ acc);
            int seedValue = seed;
            aux = next + (((acc | seedValue) ^ acc & 0xbe) - (mix ^ mix));
            Integer.rotateLeft(acc, seedValue & 0x1f);
            // The xored term reads mix, seed and aux but not acc, and none of them change across
            // rounds, so three rounds leave acc xored with that term once (t ^ t ^ t = t).
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(mix, seed & 0x1f) - (aux << (seed & 0x1f));
            }
            String piece = inputs[idx];
            if (piece == null) {
                piece = "";
            }
            // For piece " ab " and a masked value of 26 the key is "ab1a"; because the suffix has
            // one or two characters, "ab1" with value 10 gives the same key, so distinct strings
            // can merge into one count.
            String key = piece.trim() + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ mix ^ aux) & 0x1f);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /**
     * Maps each of the first 64 characters to one printable character between code 32 (space) and
     * 95 (underscore), so the output is as long as the capped input. An empty or null input gives
     * an empty string. State carries from one character to the next, so an output character can
     * depend on earlier input characters too.
     */
    public String scrambleTextForward(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070725;
        int aux = swapped ^ 0x2f1785c5;
        // A null string acts as empty; only the first 64 characters are read.
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so this is acc ^ (acc & 0x191), which is acc with the
                // bits of 0x191 cleared; both rounds compute the same value.
                aux = (acc | acc) ^ acc & 0x191;
            }
            int spread = acc ^ (Integer.bitCount(ch) ^ aux) + (Integer.reverse(seed) ^ acc);
            int gap = spread - (aux ^ spread);
            // Precedence makes this gap ^ ((aux - aux) - (ch + gap) * 175), that is gap xored with
            // -(ch + gap) * 175; the character enters here and through bitCount above.
            int result = gap ^ aux - aux - (ch + gap) * 175;
            // When rotating mix makes it larger as a signed int, result is replaced by a value
            // built from aux and mix alone and mix stays put. Otherwise mix absorbs result, and
            // this is the only place mix changes.
            if (Integer.rotateLeft(mix, aux & 0x1f) > mix) {
                int bigger = (aux | mix) ^ aux & 0xdb;
                // Reads as bigger ^ (bigger + bigger) after subtracting zero, since + and - bind
                // tighter than ^.
                result = bigger ^ bigger + bigger - (mix - mix);
            } else {
                mix = mix - aux ^ (result + mix) * 277;
            }
            acc = result + (aux + mix - (Integer.lowestOneBit(seed) ^ mix));
            // Masking with 0x3f keeps 0..63, and adding 32 shifts that into the printable range
            // 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 19) ^ mix ^ aux) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints with seed into one int. key treats first and second alike, but first is also
     * read on its own in the later branch and in the final fold, so swapping the arguments can
     * change the result.
     */
    public int mixIntPair(int first, int second) {
        int key = second ^ first ^ seed;
        int state = Integer.reverse(key) ^ 0x2f1785d9;
        int spread = key ^ seed + key + Integer.rotateRight(790070745, key & 0x1f);
        // Precedence gives (spread * spread) & 3, the low two bits of the wrapped square, which
        // pick how state is adjusted; 0 keeps state as computed above.
        int branch = spread * spread & 3;
        if (branch != 0) {
            int left;
            int right;
            if (branch != 1) {
                if (branch == 2) {
                    state += 0 - 790070745 * state;
                } else if (branch != 3) {
                    state -= Integer.bitCount(spread) ^ state ^ spread - first;
                } else {
                    left = state - seed;
                    right = state >> (state & 0x1f);
                    state ^= left ^ right;
                }
            } else {
                // left is state itself, so state ^= state ^ (state & 0x130) leaves state & 0x130:
                // only the bits of that mask survive.
                left = state | state;
                right = state & 0x130;
                state ^= left ^ right;
            }
        }
        int result;
        // Signed comparison: any negative left side takes the shift branch.
        if ((Integer.highestOneBit(state) ^ spread) <= 790070745) {
            result = (state << (state & 0x1f)) - (spread & 0x153 ^ (spread | state) ^ (Integer.bitCount(first) ^ state) ^ state);
        } else {
            result = state * state ^ spread;
        }
        // result ^ result is zero, so the added term is first ^ state; the sum is rotated by 3 and
        // xored with result and state.
        return Integer.rotateLeft(790070745 + (state + state) + (first ^ state ^ (result ^ result)), 3) ^ result ^ state;
    }

    /**
     * Turns the first 64 characters into as many printable characters in 32..95, one per input
     * character, with acc and mix carried forward.
     */
    public String hashTextRotate(String value) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2f1784a8;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[4];
            // The character enters only as the shift amount ch & 0x1f in terms[3], so characters
            // with equal low five bits act alike: 'A' (65) and 'a' (97) both shift by 1 and
            // produce the same output character and next state.
            char ch = cell.charAt(idx);
            terms[0] = 790070440 + mix;
            // mix - mix is zero, so this round contributes only mix * 435 - mix * 790070440.
            terms[1] = mix - mix;
            terms[2] = 2058899312;
            terms[3] = acc >>> (ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= (terms[round] + mix) * 435 - mix * 790070440;
            }
            int scaled = (seed + acc) * 53;
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) ^ scaled;
            // Subtracting a negative constant adds 890393024 for each character, wrapping on
            // overflow, so mix advances by the same step whatever the text.
            mix -= -890393024;
            acc = rotated + Integer.rotateRight(rotated, 8);
            out.append((char) (((Integer.rotateLeft(790070440, 29) - acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a sorted array of values derived from the inputs, not the inputs themselves. Each
     * element is first mixed with the running acc and aux state, then the results are
     * insertion-sorted, ascending unless descending is true. A null array gives an empty array,
     * and at most 32 elements are used.
     */
    public int[] sortInts(int[] inputs, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 790070839;
        int aux = swapped ^ 0x2f178637;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        // out has exactly limit slots, so the result is as long as the capped input.
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int[] shifts = new int[2];
            int value = inputs[idx];
            int base = acc + value;
            // & binds tighter than ^, so shifts[0] is (value | aux) ^ (aux & 0x46); only its low
            // five bits are used, as a shift amount in the loop below.
            shifts[0] = (value | aux) ^ aux & 0x46;
            shifts[1] = acc >>> (aux & 0x1f);
            for (int round = 0; round < 2; round++) {
                aux -= seed * acc + (acc >> (shifts[round] & 0x1f));
            }
            acc -= acc * aux;
            // Precedence reads (rotateLeft(acc, 3) + aux) ^ (base - (aux with bits 0x358
            // cleared)), because acc - acc is zero; base carries the input value into the result.
            out[idx] = Integer.rotateLeft(acc, 3) + aux ^ base - (((aux | aux) ^ aux & 0x358) + (acc - acc));
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops the shift at an equal value, so equal values are not
            // moved past each other; ascending [5, 2, 5] becomes [2, 5, 5] with only the 2 moving.
            while (j >= 0
                    && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last one back, so concatenating the returned pieces
     * gives that prefix reversed; for a 70-character string, characters 63 down to 0 are used. A
     * piece ends after a character whenever the low three bits of the mixed state are zero. Empty
     * input gives an empty array.
     */
    public String[] splitReverseChunks(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070626;
        int aux = swapped ^ 0x2f178562;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            int round = 4;
            // The body runs for round 4, 3, 2 and 1, four times in all, with the pre-decrement
            // test ending it at zero.
            do {
                aux -= mix * ch;
                acc += (seed + mix) * 547 ^ mix + round;
            } while (--round > 0);
            aux = (mix + ch) * 803 - (aux ^ Integer.highestOneBit(acc));
            int branch = acc * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // mix ^ mix is zero, so in this branch mix is unchanged.
                        mix += mix ^ mix;
                    } else {
                        aux = acc + ch - Integer.rotateRight(aux, ch & 0x1f) ^ aux;
                    }
                } else {
                    mix ^= aux;
                }
            } else {
                acc += (acc + acc) * 171;
            }
            int seedValue = seed;
            mix += (mix ^ seedValue) - (mix - acc);
            acc ^= Integer.rotateLeft(acc, seedValue & 0x1f) - (Integer.highestOneBit(ch) ^ acc);
            cur.append(ch);
            // Precedence gives ((rotateLeft(acc, 20) - aux) ^ mix) & 7; only a zero closes the
            // piece, which can happen even after the first character.
            if (((Integer.rotateLeft(acc, 20) - aux ^ mix) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Text after the last split is kept as a final piece, so no character of the capped input
        // is lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one long digest. Each value is reduced to an int by xoring its
     * high and low halves, so 0x0000000100000001 folds to 0 just as 0 does, and the digest sees
     * only that folded int.
     */
    public long digestLongsXor(long[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790070943;
        int aux = bits ^ 0x2f17869f;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = inputs[idx];
            int folded = (int) (value ^ value >>> 32);
            int base = mix + (acc + aux + Integer.rotateLeft(aux, folded & 0x1f));
            int scaled = (seed + base) * 175 + (Integer.reverseBytes(folded) ^ base);
            int spread = base - ((scaled ^ acc) + Integer.rotateRight(scaled, base & 0x1f));
            int state = scaled ^ spread * acc + folded * spread;
            // Precedence gives ((state | acc) ^ (state & 0x10f)) & 3, the low two bits picking one
            // of four adjustments.
            int branch = ((state | acc) ^ state & 0x10f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc - state + (spread + spread);
                    } else {
                        state -= spread ^ acc;
                    }
                } else {
                    acc += state - seed;
                }
            } else {
                state += (seed | state) ^ state & 0x16f;
            }
            int doubled = (acc + acc) * 397;
            int seedValue = seed;
            mix = doubled + (state + seedValue);
            acc -= (state + seedValue) * 995;
            aux = state ^ Integer.reverse(seedValue);
        }
        // The high half is rotateLeft(acc, 28) ^ mix ^ aux shifted up. acc is widened with sign
        // extension, so masking with 0xffffffffL makes the low half exactly acc's 32 bits. With no
        // elements this packs the starting state, which depends only on seed.
        return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from the last back, over eight counters. Each
     * character adds a weight of 1 to 4, (aux & 3) + 1, to one bucket, so the counts sum to
     * between the capped length and four times it. Null or empty input returns eight zeros.
     */
    public int[] bucketCountsEight(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070933;
        int aux = reversed ^ 0x2f178695;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            acc ^= mix + acc;
            int scale = (aux + aux) * 299;
            for (int round = 0; round < 2; round++) {
                aux -= aux * aux;
                scale = (scale + aux) * 255 - (Integer.reverse(scale) ^ acc);
            }
            aux += aux * ch;
            mix = scale - ((aux + scale) * 461 - Integer.rotateRight(scale, ch & 0x1f));
            // Clearing the sign bit keeps the value non-negative, so % 8 gives an index in 0..7; a
            // negative operand would give a negative remainder and an out-of-range index.
            buckets[((Integer.rotateLeft(acc, 1) + aux ^ mix) & 0x7fffffff) % 8] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into pieces whose concatenation is that prefix,
     * ending a piece whenever bit 2 of the mixed state is clear. Returns a list rather than an
     * array; empty input gives an empty list.
     */
    public List<String> splitSegmentsByMask(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070925;
        int aux = reversed ^ 0x2f17868d;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            int remaining = 1;
            // remaining starts at 1, so the body runs once with next 0 and the loop then breaks.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The unsigned right shift of mix by seed's low five bits, compared as signed with
                // mix, decides whether aux or mix absorbs this step.
                if (mix >>> (seed & 0x1f) < mix) {
                    aux -= Integer.rotateLeft(acc, acc & 0x1f) - (seed + aux) * 397;
                } else {
                    mix ^= (aux | next) ^ aux & 0x31d;
                }
                remaining = next;
            }
            acc += Integer.rotateRight(acc, mix & 0x1f) - (Integer.reverseBytes(mix) ^ acc);
            aux = (aux ^ ((aux | mix) ^ aux & 0x145 ^ aux - mix)) + (mix ^ ch);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 13) + aux ^ mix) & 4) == 0) {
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
     * Digests up to 16 rows and 16 columns into one long. Null rows are skipped, rows may differ
     * in length, and each row is read from its last kept column back, so a 20-wide row is read
     * from column 15 down to 0.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070516;
        int aux = swapped ^ 0x2f1784f4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                int cellValue = matrix[r][width - 1 - c];
                int keyed = seed ^ acc;
                int rot = mix & 0x1f;
                aux = keyed + Integer.rotateLeft(mix, rot);
                int joined = mix | aux;
                acc -= (mix & 0xd0 ^ joined) + (acc >> rot);
                mix -= aux & 0x2e1 ^ joined;
                int doubled = aux + aux;
                // The multiplication wraps, so this is a signed test on the low 32 bits of 838 *
                // aux. Only the else branch reads cellValue, so a cell's content affects the
                // digest only when that branch runs.
                if (doubled * 419 > aux) {
                    // aux ^ (aux & 0x1f2) clears the bits of 0x1f2 in aux.
                    aux = (aux | aux) ^ aux & 0x1f2;
                    acc -= mix + mix;
                } else {
                    mix -= doubled + (acc - cellValue);
                }
                // Two rounds alternate feeding aux and acc into mix and mix back into acc.
                for (int round = 0; round < 2; round++) {
                    mix ^= Integer.reverseBytes(aux) ^ acc;
                    acc ^= (mix + acc) * 825;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into consecutive pieces, ending one whenever bit 2
     * of the mixed state is clear; the remainder becomes the last piece.
     */
    public List<String> splitSegmentsByProduct(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790071321;
        int aux = reversed ^ 0x2f178819;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            mix -= (mix + ch) * 625 ^ acc * aux;
            // Compares a rotated mix with acc; equality picks the branch that uses the character's
            // low five bits as a shift on mix before folding it into acc.
            if (Integer.rotateLeft(mix, mix & 0x1f) != acc) {
                mix -= acc - acc + Integer.rotateRight(acc, aux & 0x1f);
                aux = (aux + acc) * 123 + ((aux | acc) ^ aux & 0x294);
            } else {
                acc -= mix >> (ch & 0x1f) ^ Integer.rotateRight(aux, aux & 0x1f);
            }
            int round = 4;
            // Runs with round 4, 3, 2, 1. Each round either resets mix from acc or grows it by a
            // round-dependent shift, chosen by comparing bitCount(seed) ^ aux with round.
            do {
                if ((Integer.bitCount(seed) ^ aux) < round) {
                    mix = acc >>> (acc & 0x1f);
                } else {
                    mix += (mix << (round & 0x1f)) + (Integer.highestOneBit(aux) ^ mix);
                }
            } while (--round > 0);
            acc = aux * mix;
            aux ^= acc * acc - (Integer.reverse(mix) ^ mix);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) + aux ^ mix) & 4) == 0) {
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
     * Copies source into a new LinkedHashMap, in source iteration order, whose keys are prefix +
     * key + a hex tag of the mixed state. Keys and values go through String.valueOf, so a null key
     * becomes "null" before hashing and a null value is stored as "null". The tag can depend on
     * every earlier key, so the same entries iterated in another order can get different tags. If
     * two built keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source,
                                             String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790070878;
        int aux = bits ^ 0x2f17865e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map before prefix is looked at; a null prefix later acts
        // as empty.
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> pair : source.entrySet()) {
            String key = String.valueOf(pair.getKey());
            int hash = key.hashCode();
            // aux ^ aux is zero, so cleared is 0, and the else branch below leaves it 0.
            int cleared = aux ^ aux;
            if (mix << (acc & 0x1f) >= cleared) {
                // With cleared 0 this reduces to (acc - 0) ^ (0 + hash), that is acc ^ hash, so
                // the key's hash enters acc only when mix shifted left by acc's low bits is
                // non-negative.
                acc = acc - (Integer.reverseBytes(cleared) ^ cleared) ^ cleared + hash;
            } else {
                cleared ^= cleared + cleared;
            }
            mix += hash * mix ^ Integer.rotateLeft(mix, acc & 0x1f);
            int spread = cleared ^ acc + mix;
            aux = spread ^ (spread ^ acc ^ (Integer.lowestOneBit(seed) ^ mix));
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            // toHexString prints the int as unsigned, so the tag has 1 to 8 lowercase digits; for
            // tag 255 and prefix "p:" the key "k" becomes "p:kff".
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - aux ^ mix),
                    String.valueOf(pair.getValue()));
        }
        return out;
    }

    /**
     * Returns the running total of derived 64-bit values for each of up to 32 inputs. Each value
     * is subtracted rather than added, so out[i] is the negated sum of the first i+1 packed
     * values, wrapping on long overflow. Each input is read only to test its sign, so two arrays
     * with the same sign pattern give the same output.
     */
    public long[] prefixSumLongs(int[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790070852;
        int aux = bits ^ 0x2f178644;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            // The subtracted amount reads acc and aux, which stay fixed within this loop, so mix
            // drops by three times the same rotation.
            for (int round = 0; round < 3; round++) {
                mix -= Integer.rotateLeft(acc, aux & 0x1f);
            }
            int shifted = mix ^ acc >>> (mix & 0x1f);
            acc = acc - ((seed ^ acc) - (Integer.lowestOneBit(aux) ^ acc)) + Integer.rotateLeft(shifted, aux & 0x1f);
            int result;
            // acc - acc is zero, so this tests value >= 0: zero and positive inputs take the first
            // branch, negative ones the second.
            if (acc - acc <= value) {
                acc = (acc << (acc & 0x1f)) + (shifted + aux) * 507;
                result = shifted - ((seed | shifted) ^ shifted & 0x171 ^ aux - aux);
            } else {
                result = aux * acc;
            }
            // result ^ (seed ^ result) equals seed, so mix restarts from seed for every element.
            mix = result ^ (seed ^ result);
            // The packed value holds rotateLeft(acc, 27) ^ mix ^ aux in its high half and acc,
            // masked as unsigned, in its low half.
            running -= (long) (Integer.rotateLeft(acc, 27) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Combines an offset Euclidean GCD with mixed state. x and y are the absolute values plus 1 to
     * 256, taken as longs so Integer.MIN_VALUE becomes 2147483648 rather than staying negative.
     * Both are at least 1, so the loop ends and t is a positive common divisor.
     */
    public long mixGcdLike(int first, int second) {
        int key = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 790071144;
        int aux = swapped ^ 0x2f178768;
        // Runs three rounds: next is 2, 1, 0, and the loop exits once remaining reaches 0.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            acc ^= seed + key + (Integer.highestOneBit(first) ^ aux);
            aux ^= (key + acc) * 417 + Integer.rotateRight(key, aux & 0x1f);
            remaining = next;
        }
        int scaled = aux + aux * first;
        int spread = key - ((Integer.lowestOneBit(acc) ^ key) + Integer.rotateLeft(key, scaled & 0x1f));
        int mixed = scaled + (Integer.bitCount(first) ^ scaled ^ (Integer.reverseBytes(first) ^ spread));
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclidean GCD of the two offset magnitudes
        long t = x;
        // For x = 12 and y = 8: remainder 4 gives (8, 4), then remainder 0 gives (4, 0), so t = 4.
        while (y != 0) {
            long r = t % y;
            t = y;
            y = r;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // also flips the upper 32 bits of the GCD.
        return t ^ (spread ^ Integer.rotateLeft(acc, 13) ^ mixed);
    }

    /**
     * Splits the first 64 characters in order into pieces, ending one whenever spread and mix have
     * equal lowest bits; the leftover becomes the last piece, and empty input gives an empty
     * array.
     */
    public String[] splitChunksByParity(String value) {
        int mix = seed;
        Integer.reverseBytes(mix);
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 790070962;
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            // acc - (acc - ch) equals ch under wrapping arithmetic, so mix is shifted right,
            // unsigned, by ch & 0x1f whatever acc holds.
            int shifted = mix + (mix >>> (acc - (acc - ch) & 0x1f));
            for (int round = 0; round < 3; round++) {
                Integer.lowestOneBit(shifted);
            }
            int seedValue = seed;
            int spread = (seedValue | shifted) ^ shifted & 0xf7 ^ shifted + seedValue;
            // shifted ^ shifted is zero, so acc is 0 from here on, and the next line reads shifted
            // ^ (shifted - spread * spread).
            acc = shifted ^ shifted;
            mix = shifted ^ shifted - acc - spread * spread;
            cur.append(ch);
            // With acc zero the rotation is zero, so the test is on the lowest bit of spread ^
            // mix.
            if (((spread ^ (Integer.rotateLeft(acc, 2) ^ mix)) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs, each reduced to its low half xored with its high half, into one long
     * digest; the high half of the result is rotateLeft(acc, 21) ^ mix ^ aux and the low half is
     * acc.
     */
    public long digestLongsShift(long[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790071349;
        int aux = bits ^ 0x2f178835;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = inputs[idx];
            int folded = (int) (value ^ value >>> 32);
            mix += (seed + mix) * 555;
            for (int round = 0; round < 2; round++) {
                int step = acc + ((mix | mix) ^ mix & 0x324);
                acc = step - aux * step;
            }
            int seedValue = seed;
            acc += (aux >> (mix & 0x1f)) + mix * seedValue;
            int spread = aux ^ ((aux | mix) ^ aux & 0x1b1) + ((acc | folded) ^ acc & 4);
            // + binds tighter than &, so this is (acc + acc) & 3.
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= mix - seedValue;
                } else {
                    mix = folded + spread;
                }
            } else {
                // spread ^ spread is zero, so acc drops by (acc + seed) * 841 alone.
                acc -= (spread ^ spread) + (acc + seedValue) * 841;
            }
            int blended = spread + ((spread + seedValue) * 941 ^ spread - seedValue);
            aux = blended ^ acc * blended;
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input from the running mix, acc and aux state, then selection-sorts
     * those derived values, ascending unless descending is true. A null array gives an empty
     * result, and at most 32 elements are used.
     */
    public int[] selectionSortInts(int[] inputs, boolean descending) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071221;
        int aux = swapped ^ 0x2f1787b5;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            // & binds tighter than ^: (aux | mix) ^ (aux & 0x3ba) is compared as signed with acc,
            // and only the else branch reads the input value.
            if (((aux | mix) ^ aux & 0x3ba) <= acc) {
                acc = acc + mix * acc - aux;
            } else {
                mix -= value + acc + ((mix | acc) ^ mix & 0x9b);
            }
            aux ^= aux + mix - ((acc | acc) ^ acc & 0x2eb);
            // acc ^ acc is zero, so each round sets acc to mix - aux, and the second round repeats
            // the first.
            for (int round = 0; round < 2; round++) {
                acc = (acc ^ acc) + (mix - aux);
            }
            int seedValue = seed;
            int shifted = mix ^ (mix >>> (seedValue & 0x1f)) - (seedValue ^ aux);
            mix = shifted ^ Integer.rotateLeft(shifted, aux & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 21) ^ mix ^ aux;
        }
        // For each i, the inner loop finds the first index of the smallest (or largest) remaining
        // value and swaps it into place; descending [7, -3, 7] becomes [7, 7, -3].
        for (int i = 0; i < limit; i++) {
            int sel = i;
            int j = i + 1;
            while (j < limit) {
                boolean better = (descending ? (out[j] > out[sel])
                        : (out[j] < out[sel]));
                if (better) {
                    sel = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, ending a piece whenever bits 0 and 2 of the mixed
     * state are both clear (mask 5); the rest becomes the last piece.
     */
    public String[] splitChunksByMask(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070912;
        int aux = reversed ^ 0x2f178680;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            int spread = acc ^ (acc * mix ^ acc >>> (seed & 0x1f));
            // aux - aux is zero, so this branch runs when spread is negative.
            if (aux - aux > spread) {
                aux = aux - Integer.rotateLeft(mix, mix & 0x1f) - (mix >>> (ch & 0x1f) ^ mix - seed);
            } else {
                mix = aux >>> (aux & 0x1f);
            }
            int seedValue = seed;
            mix ^= (spread + seedValue) * 607 ^ (spread ^ seedValue);
            acc = aux * aux;
            // acc - acc is zero, so this tests acc != 0; a zero acc, such as aux = 0x10000
            // squaring past 32 bits to 0, takes the else branch.
            if (acc - acc != acc) {
                aux = (acc | mix) ^ acc & 0x126;
            } else {
                acc ^= (Integer.reverse(seedValue) ^ acc) - (acc & 0x2a1 ^ acc);
            }
            aux -= (mix >>> (mix & 0x1f)) + (acc + mix) * 99;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 13) + aux ^ mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters, from the last back, under a caller key combined with seed;
     * the result is (rotateLeft(acc, 1) + aux) ^ keyed. Empty or null input returns that
     * expression on the starting state, which depends only on key and seed.
     */
    public int hashStringSeeded(String value, int key) {
        int keyed = key ^ seed;
        int reversed = Integer.reverse(keyed);
        int acc = 790070792;
        int aux = reversed ^ 0x2f178608;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            int spread = aux - Integer.rotateRight(aux, ch & 0x1f);
            acc -= keyed >>> (acc & 0x1f);
            // remaining counts 2, 1, so the loop runs twice, each round rebuilding acc from spread
            // and the reversed bits of the character.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = (spread + spread) * 511 + (Integer.reverse(ch) ^ spread);
                spread ^= spread + acc - (Integer.highestOneBit(seed) ^ acc);
                remaining = next;
            }
            aux = (spread ^ Integer.rotateLeft(keyed, spread & 0x1f)) - (seed + acc);
        }
        return Integer.rotateLeft(acc, 1) + aux ^ keyed;
    }

    /**
     * Spreads the first 64 characters, in order, over eight counters, each character adding (aux &
     * 3) + 1, between 1 and 4, to the bucket picked from the mixed state.
     */
    public int[] bucketCountsEightMod(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070942;
        int aux = reversed ^ 0x2f17869e;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            for (int round = 0; round < 2; round++) {
                acc = (acc + mix) * 901 ^ Integer.rotateRight(aux, mix & 0x1f);
                aux += ((acc | mix) ^ acc & 0xf8) - (acc + mix) * 775;
            }
            int scale = mix + (acc + acc) * 77;
            int spread = acc + (aux * ch + (Integer.reverse(acc) ^ acc));
            // + binds tighter than &, so the low two bits of (scale + ch) * 837 choose among four
            // adjustments.
            int branch = (scale + ch) * 837 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            aux ^= spread - seed;
                        } else {
                            aux = aux & 0xea ^ (seed | aux);
                        }
                    } else {
                        scale = scale * spread - Integer.rotateLeft(aux, spread & 0x1f);
                    }
                } else {
                    spread += ((spread | aux) ^ spread & 0x2f8) - (Integer.highestOneBit(ch) ^ aux);
                }
            } else {
                scale += Integer.rotateLeft(spread, ch & 0x1f);
            }
            // aux ^ (aux ^ spread) is spread, so aux simply becomes spread here.
            aux ^= aux ^ spread;
            mix = scale ^ ch ^ ((aux | ch) ^ aux & 0x2ca);
            acc = spread ^ ch * mix + aux * aux;
            buckets[((Integer.rotateLeft(acc, 11) ^ mix ^ aux) & 0x7fffffff) % 8] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed into another int through shifts, a signed branch and a final
     * rotate-xor fold.
     */
    public int mixSingleInt(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed) ^ 0x2f178824;
        // bits ^ bits is zero, and + binds tighter than ^, so state is 0x2f178824 ^ (790071332
        // shifted left by keyed's low five bits).
        int state = 0x2f178824 ^ (bits ^ bits) + (790071332 << (keyed & 0x1f));
        // bits is bitCount(keyed) ^ 0x2f178824, so xoring it again with bitCount(keyed) makes
        // spread exactly 0x2f178824 for every input.
        int spread = bits ^ Integer.bitCount(keyed);
        int mix = seed;
        int result = state - (keyed * mix ^ (spread + state) * 225);
        int shaped = spread + ((keyed + value) * 19 - (keyed + result) * 421);
        // Signed test: a value below 7, negatives included, reshapes shaped and result; otherwise
        // keyed absorbs their difference.
        if (keyed << (shaped & 0x1f) < 7) {
            shaped = shaped & 0x173 ^ (mix | shaped);
            result -= result * shaped ^ shaped + keyed;
        } else {
            keyed -= result - shaped;
        }
        return (value ^ result) - Integer.rotateLeft(result, keyed & 0x1f) ^ keyed ^ Integer.rotateLeft(result, 19) ^ shaped;
    }

    /**
     * Maps the first 64 characters, taken from the last back, to printable characters in 32..95;
     * output position 0 belongs to the last character of that prefix.
     */
    public String scrambleTextReverse(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070545;
        int aux = swapped ^ 0x2f178511;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            int spread = acc - ((mix + mix) * 853 - ((aux | ch) ^ aux & 0x330));
            aux -= aux >> (spread & 0x1f);
            int round = 4;
            do {
                int sum = aux + mix;
                if (sum * 237 != spread) {
                    // spread ^ spread ^ sum is sum, so this sets aux to aux + mix whenever sum *
                    // 237 differs from spread.
                    aux = spread ^ spread ^ sum;
                } else {
                    aux += Integer.highestOneBit(mix) ^ mix;
                }
            } while (--round > 0);
            // mix -= mix + ... leaves mix as -(ch + rotateRight(aux, seed & 0x1f)), so the old mix
            // drops out.
            mix -= mix + ch + Integer.rotateRight(aux, seed & 0x1f);
            int base = spread + (spread - mix);
            int scaled = base + ((base + mix) * 37 + seed * mix);
            int folded = scaled - (scaled - ch + (scaled - mix));
            acc = folded ^ folded >>> (aux & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 27) + aux ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read from the last back, into pieces of that reversed text,
     * ending one whenever bit 2 of the mixed state is clear.
     */
    public List<String> splitTokensByFlag(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790071067;
        int aux = reversed ^ 0x2f17871b;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            // Precedence gives ((aux | mix) ^ (aux & 0x276)) & 3; a value of 3 leaves aux
            // unchanged, since only 2 has a body in the innermost test.
            int branch = ((aux | mix) ^ aux & 0x276) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        aux -= (acc | aux) ^ aux & 0x362;
                    }
                } else {
                    aux = seed | acc;
                    delta = acc & 0x30c;
                    aux ^= delta;
                }
            } else {
                delta = (acc ^ seed) - (aux + mix) * 505;
                aux ^= delta;
            }
            Integer.reverse(mix);
            int rot = ch & 0x1f;
            Integer.rotateRight(aux, rot);
            int seedValue = seed;
            acc = (Integer.bitCount(seedValue) ^ mix) + (aux << (seedValue & 0x1f));
            Integer.rotateRight(acc, rot);
            Integer.rotateLeft(aux, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                aux ^= Integer.highestOneBit(acc) ^ mix;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 13) + aux ^ mix) & 4) == 0) {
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
     * Returns count packed longs, with count clamped to 0..64, so negative counts give an empty
     * list and counts above 64 give 64. count is also mixed into the starting key, so the list for
     * count 6 is not necessarily the list for count 5 plus one element.
     */
    public List<Long> generateLongSequence(int count) {
        int keyed = seed ^ count;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 790071303;
        int aux = swapped ^ 0x2f178807;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            acc += aux >> (aux & 0x1f);
            int rot = acc & 0x1f;
            int spread = aux - Integer.rotateLeft(acc, rot);
            aux = spread + (Integer.rotateRight(keyed, rot) - acc * spread) - (keyed + keyed * keyed) * acc;
            keyed = acc + acc ^ Integer.highestOneBit(acc);
            // Each element packs (rotateLeft(acc, 4) + aux) ^ keyed into its high 32 bits and acc,
            // masked as unsigned, into its low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + aux ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, from a state chain in which each value passes through
     * (acc | value) and bitCount(value) into mix.
     */
    public int[] transformIntsOne(int[] inputs) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x2f178808;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            int spread = mix - (((acc | value) ^ acc & 0x1f4) - (acc + mix) * 643);
            mix = spread ^ (Integer.bitCount(value) ^ spread ^ Integer.rotateRight(acc, 8));
            acc ^= (790071304 + acc) * 45;
            int round = 2;
            do {
                // (acc + acc) * 977 wraps, so the signed test can go either way for large acc; the
                // first branch scales acc by seed, so a zero seed zeroes acc.
                if ((acc + acc) * 977 >= acc) {
                    acc *= seed;
                } else {
                    acc = ((acc | 0x2f178808) ^ acc & 0x3c6) + (acc - acc);
                }
            } while (--round > 0);
            // Precedence: (rotateLeft(790071304, 22) - acc) ^ mix.
            out[idx] = Integer.rotateLeft(790071304, 22) - acc ^ mix;
        }
        return out;
    }

    /**
     * Walks up to 32 inputs and returns the last index whose derived value, not the raw input,
     * equals target. best is overwritten without breaking, so a later match wins; -1 means no
     * match or a null or empty array.
     */
    public int indexOfMatch(int[] inputs, int target) {
        int keyed = seed ^ target;
        int reversed = Integer.reverse(keyed);
        int acc = 790071263;
        int aux = reversed ^ 0x2f1787df;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int best = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            int spread = keyed + acc * acc;
            for (int round = 0; round < 2; round++) {
                int rot = acc & 0x1f;
                spread = aux - aux ^ acc >> rot;
                acc -= Integer.rotateLeft(aux, rot) ^ acc << (spread & 0x1f);
            }
            aux += acc ^ acc;
            keyed = spread & 0x15e ^ (spread | aux) ^ acc * acc;
            int folded = acc ^ (keyed ^ keyed);
            acc = folded - ((seed ^ aux) + ((value | folded) ^ folded & 0x253));
            // The derived value (rotateLeft(acc, 29) ^ keyed) ^ aux depends on earlier elements
            // through acc, so the same input at another position can match differently.
            if ((Integer.rotateLeft(acc, 29) ^ keyed ^ aux) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Builds a prefixed copy of source in a LinkedHashMap, in source iteration order. Each key
     * becomes prefix + String.valueOf(key) + an unsigned hex tag of the mixed state, and each
     * value becomes its String.valueOf form. A null source gives an empty map, and a later entry
     * whose built key equals an earlier one overwrites it.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> source,
                                                   String prefix) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071290;
        int aux = swapped ^ 0x2f1787fa;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> pair : source.entrySet()) {
            String key = String.valueOf(pair.getKey());
            int hash = key.hashCode();
            int rot = mix & 0x1f;
            int spread = aux + ((hash | acc) ^ acc & 0xc2 ^ Integer.rotateRight(aux, rot));
            int state = acc + ((mix | acc) ^ mix & 0x113) + seed + (spread - mix);
            aux = spread - Integer.rotateRight(state, rot);
            int round = 3;
            // Three rounds; when aux + state, as a wrapped signed value, does not exceed state,
            // mix grows by that sum, otherwise aux grows by mix shifted by seed's low five bits.
            do {
                int sum = aux + state;
                if (sum <= state) {
                    mix += sum;
                } else {
                    aux += mix << (seed & 0x1f);
                }
            } while (--round > 0);
            acc = state + aux * aux;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + aux ^ mix),
                    String.valueOf(pair.getValue()));
        }
        return out;
    }

    /**
     * Depends on its arguments only through first ^ second, so (3, 5) and (6, 0) give the same
     * result, and swapping the arguments never changes it.
     */
    public int mixIntPairAlt(int first, int second) {
        int key = first ^ second ^ seed;
        Integer.bitCount(key);
        int scaled = (790070426 + key) * 459 ^ Integer.rotateRight(790070426, seed & 0x1f);
        int rot = scaled & 0x1f;
        int base = 790070426 + (Integer.rotateLeft(790070426, rot) - (Integer.reverseBytes(seed) ^ 0x2f17849a));
        int top = Integer.highestOneBit(base) ^ scaled;
        int state = Integer.rotateLeft(scaled, base & 0x1f) ^ top;
        int mix = seed;
        int result = key ^ (state >>> (mix & 0x1f)) - Integer.rotateRight(state, mix & 0x1f);
        Integer.highestOneBit(state);
        Integer.rotateLeft(scaled, rot);
        // result and seed do not change here, so state falls by three times result - seed.
        for (int round = 0; round < 3; round++) {
            state -= result - seed;
        }
        int tail = scaled - ((Integer.reverse(state) ^ state) + Integer.rotateRight(state, state & 0x1f));
        return result ^ Integer.rotateLeft(state, 16) ^ tail;
    }

    /**
     * Derives one int per input from a chain of mix, acc and aux, with each value entering spread
     * as (mix + value) * 889 and, on one branch, state.
     */
    public int[] transformIntsTwo(int[] inputs) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070411;
        int aux = swapped ^ 0x2f17848b;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            int[] terms = new int[2];
            int seedValue = seed;
            aux = aux - (aux + acc) + mix + (acc + seedValue) * 403;
            int spread = acc + ((seedValue ^ mix) - (mix + value) * 889);
            terms[0] = (mix | aux) ^ mix & 0x9c;
            terms[1] = aux - mix;
            for (int round = 0; round < 2; round++) {
                int term = terms[round];
                mix += aux - term + (mix - term);
            }
            // spread - spread is zero, so state starts as spread.
            int state = spread + (spread - spread);
            int currentSeed = seed;
            // Signed test on state shifted left by seed's low five bits: at most 1, negatives
            // included, folds mix, value, aux and seed into state; otherwise aux keeps only the
            // bits of 0x38e.
            if (state << (currentSeed & 0x1f) <= 1) {
                state ^= mix - value ^ aux + currentSeed;
            } else {
                aux ^= (aux | aux) ^ aux & 0x38e;
            }
            acc = state + (aux ^ currentSeed);
            out[idx] = Integer.rotateLeft(acc, 20) + aux ^ mix;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over five counters, each character adding 1 to 4
     * to the bucket chosen by the masked mixed state modulo 5.
     */
    public int[] bucketCountsFive(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070527;
        int aux = reversed ^ 0x2f1784ff;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            for (int round = 0; round < 4; round++) {
                mix += acc + aux + (Integer.highestOneBit(ch) ^ acc);
                aux ^= (seed ^ mix) - (mix - mix);
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                aux ^= (mix ^ mix) - (Integer.bitCount(mix) ^ acc);
            }
            int seedValue = seed;
            acc += mix ^ mix ^ (aux + seedValue) * 615;
            aux ^= aux * aux - (acc >>> (seedValue & 0x1f));
            mix -= (mix + mix) * 267 - (Integer.bitCount(seedValue) ^ mix);
            // Clearing the sign bit keeps the index in 0..4.
            buckets[((Integer.rotateLeft(acc, 11) ^ mix ^ aux) & 0x7fffffff) % 5] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the negated running sum of packed 64-bit values for each of up to 32 inputs: out[i]
     * is minus the total of the first i+1, wrapping on long overflow.
     */
    public long[] prefixDigestLongs(int[] inputs) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071304;
        int aux = swapped ^ 0x2f178808;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            int remaining = 3;
            // Three rounds with next 2, 1, 0; the signed test against next picks whether acc takes
            // in the value or mix is reshuffled.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((mix | aux) ^ mix & 0x1bb) > next) {
                    acc += (acc + value) * 793 - (Integer.lowestOneBit(value) ^ aux);
                } else {
                    mix += Integer.rotateRight(aux, next & 0x1f) - (mix + mix) * 429;
                }
                remaining = next;
            }
            // The low two bits of aux squared choose: 0 shifts mix into aux, 1 folds the value
            // into aux, and 2 and 3 both adjust mix.
            int branch = 3 & aux * aux;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (seed + aux) * 903;
                } else {
                    aux += aux << (value & 0x1f) ^ (aux + value) * 493;
                }
            } else {
                aux -= mix >> (acc & 0x1f);
            }
            int spread = aux ^ aux * aux + (acc - value);
            mix ^= mix >>> (seed & 0x1f) ^ acc - spread;
            aux = spread ^ Integer.rotateLeft(acc, mix & 0x1f) ^ mix * mix;
            acc = acc ^ Integer.lowestOneBit(value) ^ (seed + mix) * 989;
            // Precedence packs ((rotateLeft(acc, 11) - aux) ^ mix) above acc's unsigned low half
            // before subtracting.
            running -= (long) (Integer.rotateLeft(acc, 11) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Produces one int per input position, up to 32, through four rounds of acc and aux products
     * and two shift rounds on mix, then folds with (rotateLeft(acc, 5) + aux) ^ mix.
     */
    public int[] transformIntsThree(int[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790071027;
        int aux = bits ^ 0x2f1786f3;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            aux += mix + mix;
            int doubled = mix + (mix - seed);
            mix = doubled - (acc + doubled + ((acc | aux) ^ acc & 0x324));
            for (int round = 0; round < 4; round++) {
                int product = acc * aux;
                mix ^= (mix ^ acc) + product;
                acc -= (Integer.reverseBytes(mix) ^ mix) - product;
            }
            // shifts[0] is zero, so the first round subtracts aux itself; the second shifts aux
            // right by the low five bits of (seed + mix) * 339.
            int[] shifts = {aux ^ aux, (seed + mix) * 339};
            for (int round = 0; round < 2; round++) {
                mix -= aux >> (shifts[round] & 0x1f);
            }
            out[idx] = Integer.rotateLeft(acc, 5) + aux ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into pieces, ending one whenever the low two bits of
     * the mixed state are both zero.
     */
    public List<String> splitSegmentsFlagged(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071322;
        int aux = swapped ^ 0x2f17881a;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            int spread;
            // aux * aux wraps, so a large aux can square to below 18 and take the else branch,
            // where mix is left alone.
            if (aux * aux >= 18) {
                mix -= (seed ^ acc) - (mix >> (acc & 0x1f));
                spread = aux ^ (mix << (ch & 0x1f)) - (mix + ch);
            } else {
                spread = aux - (aux << (ch & 0x1f));
            }
            int state = acc + (spread + ch - mix * spread);
            aux = spread + (mix ^ ch) - (state + mix);
            // state - state is zero, so mix is unchanged here, and the next line likewise sets acc
            // to state.
            mix ^= state - state;
            acc = state ^ (aux ^ aux);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 8) + aux ^ mix) & 3) == 0) {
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
     * Mixes one int with seed: four rounds fold state into keyed, a four-way branch on spread
     * adjusts spread or result, and the result is (rotateLeft(790070386, 16) + result) ^ spread.
     */
    public int mixSingleIntAlt(int value) {
        int keyed = seed ^ value;
        int swapped = Integer.reverseBytes(keyed) ^ 0x2f178472;
        int state = swapped - swapped * keyed;
        for (int round = 0; round < 4; round++) {
            // Each round compares state + 790070386 with round 0..3; unless they match, keyed ^=
            // keyed - state, with state unchanged.
            if (state + 790070386 != round) {
                keyed ^= keyed - state;
            } else {
                int doubled = state + state;
                state ^= doubled - doubled * 963;
            }
        }
        int spread = keyed + (keyed + keyed) * 217;
        int result = state + (state * spread - (state << (seed & 0x1f)));
        // >> binds tighter than &, so the branch is the low two bits of spread shifted right by
        // its own low five bits.
        int branch = spread >> (spread & 0x1f) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    spread -= value * spread ^ 790070386 + spread;
                } else if (branch != 3) {
                    result += (value ^ result) - (result - result);
                } else {
                    delta = (spread + spread) * 411;
                    result -= delta;
                }
            } else {
                delta = result + result;
                result -= delta;
            }
        } else {
            spread += value ^ spread;
        }
        return Integer.rotateLeft(790070386, 16) + result ^ spread;
    }

    /**
     * Passes value through a new HashEngine's scrambleInt and then mixes that outcome with seed,
     * so the result depends on that method as well as on seed. A HashEngine is built on every
     * call.
     */
    public int mixWithPermuter(int value) {
        HashEngine engine = new HashEngine();
        int scrambled = engine.scrambleInt(value);
        int keyed = seed ^ scrambled;
        int reversed = Integer.reverse(keyed) ^ 0x2f178588;
        // keyed - keyed is zero, so base is built from literals alone and is the same for every
        // call and seed.
        int base = 790070664 - ((Integer.reverse(790070664) ^ 0x2f178588) - (keyed - keyed));
        int low = (Integer.lowestOneBit(reversed) ^ reversed) + (reversed - keyed);
        int state = low + ((Integer.reverseBytes(seed) ^ low) + (base - scrambled));
        int scaled = reversed + ((scrambled + base) * 551 + (base + base));
        int result = state + (Integer.rotateRight(base, base & 0x1f) ^ state * scaled);
        Integer.lowestOneBit(result);
        for (int round = 0; round < 4; round++) {
            result ^= Integer.lowestOneBit(base) ^ base;
        }
        return Integer.rotateLeft(base, 1) ^ result ^ scaled;
    }

    /**
     * Returns the running sum of packed 64-bit values for each of up to 32 inputs, so out[i] is
     * the total of the first i+1, wrapping on long overflow.
     */
    public long[] runningDigestLongs(int[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790071353;
        int aux = bits ^ 0x2f178839;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int spread = mix ^ (acc + acc) * 195 - ((inputs[idx] | mix) ^ mix & 0x112);
            int state = acc - ((Integer.reverseBytes(acc) ^ aux) + (spread << (acc & 0x1f)));
            acc = state + (spread * state - (spread ^ state));
            int round = 2;
            // Declared outside the do-while and set in its body, which always runs at least once,
            // so seedValue is definitely assigned, holding seed, when spread is summed below.
            int seedValue;
            do {
                seedValue = seed;
                if (((aux | seedValue) ^ aux & 0x242) == round) {
                    acc -= (aux >> (spread & 0x1f)) + (acc ^ seedValue);
                } else {
                    spread -= acc >> (acc & 0x1f);
                }
            } while (--round > 0);
            int sum = spread + (seedValue + spread);
            mix = sum ^ (sum + acc) * 587;
            // The packed value holds (rotateLeft(acc, 13) + aux) ^ mix in its high half and acc,
            // masked as unsigned, in its low half.
            running += (long) (Integer.rotateLeft(acc, 13) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long digest, reading them from the last kept element back to
     * index 0, each reduced to its low half xored with its high half.
     */
    public long digestLongsMixed(long[] inputs) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071158;
        int aux = swapped ^ 0x2f178776;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            // limit - 1 - idx walks backward from the last kept element, so with 40 elements index
            // 31 is read first and later elements are never read.
            long value = inputs[limit - 1 - idx];
            int seedValue = seed;
            // aux ^ aux is zero, so mix takes in acc * seed and the folded value.
            mix ^= aux ^ aux ^ acc * seedValue ^ (int) (value ^ value >>> 32);
            acc ^= acc + acc + Integer.rotateLeft(mix, seedValue & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                if (aux * mix != acc) {
                    acc ^= Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    mix = aux + aux;
                }
            }
            aux -= aux - aux - Integer.rotateRight(aux, aux & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 6) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Tallies inputs under keys made of the trimmed string plus a hex suffix in 0..1f taken from
     * the running state, keeping first-seen order. A null element hashes as 0, the same as the
     * empty string, and its text part is empty, so null and "" at the same state produce the same
     * key.
     */
    public Map<String, Integer> countStringsSeeded(String[] inputs) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2f178485;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String cell = inputs[idx];
            int h = cell == null ? 0 : cell.hashCode();
            int state = acc - (acc - acc - mix * h);
            for (int round = 0; round < 3; round++) {
                state = ((seed | mix) ^ mix & 0x28e) - (mix >>> 5);
            }
            acc = (state ^ seed * mix)
                    - (Integer.rotateRight(790070405, mix & 0x1f) - (Integer.reverseBytes(seed) ^ 0x2f178485));
            // Signed test of mix ^ acc against mix; the first branch folds the string's hash h
            // into mix and acc.
            if ((mix ^ acc) >= mix) {
                mix -= (mix + mix) * 483 ^ acc - h;
                acc -= acc >>> (h & 0x1f);
            } else {
                mix -= acc - 790070405 ^ acc + mix;
            }
            String cell2 = inputs[idx];
            if (cell2 == null) {
                cell2 = "";
            }
            // A masked value of 5 gives suffix "5", so " x " becomes "x5".
            String key = cell2.trim()
                    + Integer.toHexString((Integer.rotateLeft(790070405, 12) + acc ^ mix) & 0x1f);
            Integer prev = tally.get(key);
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /**
     * Splits the first 64 characters in order, ending a piece whenever bit 2 of the mixed state is
     * clear; the character's low five bits set the shift used in one step.
     */
    public List<String> splitSegmentsByShift(String value) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790070451;
        int aux = bits ^ 0x2f1784b3;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            // The added term reads mix and aux, which do not change inside this loop, so acc grows
            // by four times mix + aux.
            for (int flip = 0; flip < 4; flip++) {
                acc += mix + aux;
            }
            int shift = ch & 0x1f;
            int shifted = mix - (aux << shift);
            int tripled = acc + (acc + acc);
            aux = ((aux | tripled) ^ tripled & 0x19) + (tripled - shifted);
            mix = shifted + tripled;
            int round = 4;
            // Each round assigns the same value, rotateRight(mix, shift) - aux, since mix, shift
            // and aux are fixed here.
            do {
                acc = Integer.rotateRight(mix, shift) - aux;
            } while (--round > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 10) - aux ^ mix) & 4) == 0) {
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
     * Derives one int per input, up to 32. The value enters only through
     * Integer.lowestOneBit(value), so inputs sharing their lowest set bit, such as 4 and 12, act
     * alike, and 0 acts as a value with no set bit.
     */
    public int[] transformIntsFour(int[] inputs) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x2f17875e;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            for (int axis = 0; axis < 2; axis++) {
                // Each of the two rounds compares mix + 790071134 with acc; equality adjusts mix
                // by seed, otherwise acc drops by a term carrying the value's lowest set bit.
                if (mix + 790071134 != acc) {
                    acc -= (Integer.lowestOneBit(value) ^ 0x2f17875e) + 1580142268;
                } else {
                    mix += Integer.reverseBytes(seed) ^ 0x2f17875e;
                }
            }
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            acc ^= 790071134 + acc - Integer.rotateLeft(790071134, seed & 0x1f);
            mix = (rotated + 1859014550) * 85 ^ 1068943416 + rotated;
            out[idx] = Integer.rotateLeft(790071134, 13) - acc ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, ending a piece whenever the low three bits of the
     * mixed state are zero.
     */
    public List<String> splitSegmentsByTotal(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071224;
        int aux = swapped ^ 0x2f1787b8;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(idx);
            int spread = mix - (aux & 0x2dd ^ (aux | aux));
            int remaining = 3;
            // Three rounds, each adding acc rotated right by spread's low five bits.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += Integer.rotateRight(acc, spread & 0x1f);
                Integer.rotateRight(acc, acc & 0x1f);
                remaining = next;
            }
            aux = (acc + acc) * 623 - (spread ^ ch);
            mix = spread * aux ^ aux - seed;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) - aux ^ mix) & 7) == 0) {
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
     * Maps the first 64 characters, taken from the last back, to printable characters in 32..95,
     * one per character.
     */
    public String scrambleTextSum(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071329;
        int aux = swapped ^ 0x2f178821;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            int spread = aux ^ ch ^ (aux ^ aux) + (acc - ch);
            aux += Integer.rotateLeft(aux, ch & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            acc = spread * aux;
            int round = 4;
            do {
                // mix -= mix + ch sets mix to -ch in every round, so after the loop mix is the
                // negated character code, -65 for 'A'.
                mix -= mix + ch;
                aux += seed ^ aux ^ Integer.rotateLeft(mix, acc & 0x1f);
            } while (--round > 0);
            out.append((char) (((Integer.rotateLeft(acc, 9) ^ mix ^ aux) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 inputs into a TreeMap keyed by bucket 0..4, so keys iterate ascending and
     * only buckets that received an element appear. Each list holds x ^ aux for its elements, in
     * input order, rather than the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByBucketFive(int[] inputs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070594;
        int aux = reversed ^ 0x2f178542;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int x = inputs[idx];
            acc -= (mix | mix) ^ mix & 0x6a;
            for (int axis = 0; axis < 4; axis++) {
                // mix - mix is zero, so mix stays the same, and aux drops by seed * mix - (mix >>>
                // (mix & 0x1f)) in each of the four rounds.
                mix -= mix - mix;
                aux -= seed * mix - (mix >>> (mix & 0x1f));
            }
            aux = (mix + mix) * 73 ^ ((acc | acc) ^ acc & 0x8c) ^ mix - aux + (aux & 0x329 ^ (aux | acc));
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Precedence reads aux ^= (aux * x) ^ 0. For x = 1 the first round zeroes aux and
                // it stays zero, so 1 is stored as 1 ^ 0 = 1; for x = 0, aux is unchanged.
                aux ^= aux * x ^ mix - mix;
                acc = (aux + mix) * 175 - (acc - next);
                remaining = next;
            }
            // Clearing the sign bit keeps the remainder in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 31) - aux ^ mix) & 0x7fffffff) % 5;
            List<Integer> cell = groups.get(bucket);
            // The list for a bucket is created when that bucket receives its first element.
            if (cell == null) {
                cell = new ArrayList<>();
                groups.put(bucket, cell);
            }
            cell.add(x ^ aux);
        }
        return groups;
    }

    /**
     * Mixes one int with seed through a four-way branch on spread, an equality test on sum * 321,
     * and a shift-and-rotate fold.
     */
    public int mixSingleIntBit(int value) {
        int keyed = seed ^ value;
        int bits = Integer.bitCount(keyed);
        int acc = 790071152;
        int aux = bits ^ 0x2f178770;
        int spread = keyed + Integer.rotateLeft(keyed, aux & 0x1f);
        int mix = seed;
        // >> binds tighter than &: spread is shifted right by seed's low five bits, then its low
        // two bits are taken.
        int branch = spread >> (mix & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    spread += (spread + value) * 673 ^ (0x2f178770 ^ spread);
                } else {
                    aux -= ((0x2f178770 | value) ^ 0x170) + (0x2f178770 ^ value);
                }
            } else {
                spread -= (aux ^ value) + (aux + mix);
            }
        } else {
            spread ^= aux * spread;
        }
        int scaled = aux ^ (spread + value) * 893;
        int sum = scaled + spread;
        int result;
        if (sum * 321 == 790071152) {
            acc = 790071152 + (spread ^ scaled);
            result = sum * 449;
        } else {
            result = spread ^ (scaled - mix ^ 790071152 * value);
        }
        int folded = result + (Integer.rotateRight(scaled, value & 0x1f) - (Integer.lowestOneBit(seed) ^ scaled));
        int tail = (value + folded) * 777 - Integer.rotateLeft(folded, seed & 0x1f) ^ acc;
        // Precedence: (rotateLeft(tail, 12) - scaled) ^ (folded - ((folded * scaled) ^ (tail <<
        // (tail & 0x1f)))).
        return Integer.rotateLeft(tail, 12) - scaled ^ folded - (folded * scaled ^ tail << (tail & 0x1f));
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by a divisor of at
     * least 1, both derived from the running state and, on one branch, from the low 32 bits of the
     * input's bit pattern. Both are positive, so each input keeps its sign, zero stays zero, NaN
     * stays NaN, and a null array gives an empty one.
     */
    public double[] scaleDoublesRatio(double[] inputs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070411;
        int aux = reversed ^ 0x2f17848b;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 and 2.0 those
            // bits are all zero, so the two share the same part.
            int part = (int) Double.doubleToLongBits(inputs[idx]);
            int spread = (acc << (acc & 0x1f)) - (mix << (aux & 0x1f));
            // Four passes with pass 4, 3, 2, 1; the pass number multiplies aux.
            int pass = 4;
            do {
                spread += (Integer.reverse(aux) ^ acc) - (acc + aux) * 365;
                aux = aux * pass + acc * aux;
            } while (--pass > 0);
            aux = Integer.rotateLeft(acc, aux & 0x1f) ^ aux;
            if ((spread + acc) * 253 >= acc) {
                acc += Integer.rotateLeft(spread, seed & 0x1f);
                aux += seed + spread - (spread - part);
            }
            mix = Integer.reverseBytes(acc) ^ acc;
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128; Math.abs on a double cannot
            // overflow, so even aux = Integer.MIN_VALUE gives a divisor of 2147483649.
            out[idx] = inputs[idx] * (((Integer.rotateLeft(acc, 14) + aux ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Returns the xor of packed 64-bit values so far for each of up to 32 inputs; out[i] ^
     * out[i-1] recovers the i-th packed value.
     */
    public long[] runningXorDigestLongs(int[] inputs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790071307;
        int aux = reversed ^ 0x2f17880b;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            acc += aux ^ mix;
            mix = (mix ^ Integer.highestOneBit(value)) - (acc + value);
            int round = 4;
            do {
                acc += mix >> (mix & 0x1f);
                mix += (mix + round) * 671;
            } while (--round > 0);
            // The signed comparison of acc, rotated by the value's low five bits, with aux picks
            // whether acc and mix advance or aux absorbs acc.
            if (Integer.rotateLeft(acc, value & 0x1f) > aux) {
                acc += seed + mix;
                mix = Integer.rotateLeft(mix, aux & 0x1f);
            } else {
                aux = (aux ^ acc) - (aux - acc);
            }
            aux ^= (mix + aux) * 537;
            running ^= (long) (Integer.rotateLeft(acc, 22) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 over |aux| + 1, as scaleDoublesRatio
     * does; here the low 32 bits of every input's bit pattern feed aux, and so the divisor, on
     * every step.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 790070374;
        int aux = bits ^ 0x2f178466;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int part = (int) Double.doubleToLongBits(inputs[idx]);
            int spread = mix - (aux + acc);
            acc += spread * aux ^ (Integer.highestOneBit(acc) ^ spread);
            int diff = aux - (part + spread);
            aux = diff - (Integer.reverseBytes(spread) ^ diff) - Integer.rotateLeft(spread, 1);
            mix = spread + spread ^ (Integer.reverseBytes(seed) ^ aux);
            out[idx] = inputs[idx] * (((Integer.rotateLeft(acc, 2) - aux ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last back, over eleven counters, each
     * character adding 1 to 4 to one bucket.
     */
    public int[] bucketCountsEleven(String value) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790071339;
        int aux = swapped ^ 0x2f17882b;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            // mix * seed wraps, so the test is signed on its low 32 bits; a zero seed always takes
            // the else branch, where aux is acc rotated by the character's low five bits.
            if (mix * seed > 24) {
                aux -= Integer.rotateRight((aux + ch) * 877, acc & 0x1f);
            } else {
                aux = Integer.rotateRight(acc, ch & 0x1f);
            }
            int shifted = acc << (acc & 0x1f);
            int spread = acc ^ acc + acc;
            mix = shifted + ((Integer.reverse(seed) ^ shifted) - (spread - ch)) ^ ((spread | aux) ^ spread & 0x32f);
            // spread - (ch + spread) is -ch, so acc becomes the negated character code, -65 for
            // 'A', and the next step starts from it.
            acc = spread - (ch + spread);
            buckets[((Integer.rotateLeft(acc, 16) + aux ^ mix) & 0x7fffffff) % 11] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from the last back, into pieces of that reversed text,
     * ending one whenever bits 0 and 2 of the mixed state are both clear.
     */
    public String[] splitReverseChunksByMask(String value) {
        int mix = seed;
        Integer.reverse(mix);
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 790071007;
        for (int idx = 0; idx < len; idx++) {
            char ch = cell.charAt(len - 1 - idx);
            // Recomputed for each character from seed and the current mix.
            int reversedSeed = Integer.reverse(seed) ^ mix;
            Integer.rotateLeft(acc, ch & 0x1f);
            Integer.rotateLeft(reversedSeed, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= reversedSeed - acc ^ mix >>> (mix & 0x1f);
            }
            int spread = acc - (acc * mix + Integer.rotateLeft(mix, reversedSeed & 0x1f));
            mix -= reversedSeed - spread - ((mix | spread) ^ mix & 0x1b2);
            acc = spread + ((Integer.bitCount(seed) ^ spread) + (mix + reversedSeed));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 20) + reversedSeed ^ mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 inputs into a TreeMap keyed by bucket 0..9, storing x ^ acc for each element
     * in input order; only buckets that receive an element appear.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] inputs) {
        int acc = Integer.reverseBytes(seed) ^ 0x2f178481;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int x = inputs[idx];
            int offset = -218327789 + acc;
            Integer.bitCount(offset);
            Integer.bitCount(790070401);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.highestOneBit(seed) ^ offset;
            }
            // acc ^= acc * x: for x = 0 acc is unchanged, and for x = 1 it becomes 0.
            acc ^= acc * x;
            // Precedence: (offset ^ (rotateLeft(790070401, 7) - acc)) & 0x7fffffff, then modulo
            // 10.
            int bucket = ((offset ^ Integer.rotateLeft(790070401, 7) - acc) & 0x7fffffff) % 10;
            List<Integer> cell = groups.get(bucket);
            if (cell == null) {
                cell = new ArrayList<>();
                groups.put(bucket, cell);
            }
            cell.add(x ^ acc);
        }
        return groups;
    }

    /**
     * Groups up to 32 inputs into a TreeMap keyed by bucket 0..10. The bucket comes from state
     * driven by seed and position alone, and x enters only the stored value x ^ aux.
     */
    public Map<Integer, List<Integer>> groupByBucketEleven(int[] inputs) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070724;
        int aux = swapped ^ 0x2f1785c4;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int x = inputs[idx];
            int spread = mix - (aux * acc - seed * acc);
            for (int round = 0; round < 2; round++) {
                aux ^= (seed + aux) * 961;
            }
            acc += (aux << (seed & 0x1f)) - ((acc | aux) ^ acc & 0x321);
            mix = spread + (Integer.reverseBytes(spread) ^ spread);
            int bucket = ((Integer.rotateLeft(acc, 23) + aux ^ mix) & 0x7fffffff) % 11;
            List<Integer> cell = groups.get(bucket);
            if (cell == null) {
                cell = new ArrayList<>();
                groups.put(bucket, cell);
            }
            cell.add(x ^ aux);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, read from the last kept one back and each reduced to its low half
     * xored with its high half, into one long digest.
     */
    public long digestLongsReverse(long[] inputs) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 790070449;
        int aux = swapped ^ 0x2f1784b1;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = inputs[limit - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int spread = acc + (aux - acc + acc * folded);
            mix += (mix + spread) * 137;
            acc = spread - (Integer.rotateRight(mix, seed & 0x1f) + ((folded | mix) ^ mix & 0x52));
            int seedValue = seed;
            int state = aux + acc * seedValue;
            // This holds when 910 * state wraps to equal state, state = 0 among such values;
            // otherwise state is rebuilt from mix alone.
            if ((state + state) * 455 == state) {
                mix = mix - ((mix | state) ^ mix & 0x24) - (seedValue + acc ^ (state + acc) * 891);
            } else {
                // (mix | mix) ^ mix & 0xc8 is mix ^ (mix & 0xc8), mix with the bits of 0xc8
                // cleared.
                state = (mix >>> (seedValue & 0x1f)) - ((mix | mix) ^ mix & 0xc8);
            }
            aux = state - mix;
        }
        return (long) (Integer.rotateLeft(acc, 8) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows of up to 16 columns into one long, skipping null rows and reading each
     * row from its last kept column back.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790071273;
        int aux = reversed ^ 0x2f1787e9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                int cellValue = matrix[r][width - 1 - c];
                Integer.highestOneBit(acc);
                Integer.rotateLeft(aux, cellValue & 0x1f);
                Integer.lowestOneBit(cellValue);
                for (int round = 0; round < 3; round++) {
                    // aux - aux is zero, so each round xors aux with bitCount(seed) ^ mix; with
                    // mix fixed, three rounds equal one.
                    aux ^= aux - aux ^ (Integer.bitCount(seed) ^ mix);
                }
                int gap = acc - aux;
                // acc -= 2 * (acc - aux), so acc becomes 2 * aux - acc, its reflection about aux.
                acc -= gap + gap;
                int zero = acc - acc;
                mix = (zero - (mix ^ Integer.highestOneBit(mix)) ^ aux + acc) - (acc + acc) * 965;
                int rot = acc & 0x1f;
                int rotated = Integer.rotateLeft(aux, rot);
                aux = (Integer.lowestOneBit(aux) ^ acc) + rotated;
                // zero is 0, so this tests acc > 0; only this branch reads cellValue.
                if (zero < acc) {
                    acc = acc - ((acc + cellValue) * 361 - mix * mix) + (cellValue + aux);
                } else {
                    mix ^= Integer.highestOneBit(aux) ^ mix ^ Integer.rotateLeft(aux, rot);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes under a caller key combined with seed. The capped length sets the number of steps,
     * and the state updates draw on keyed, acc, aux and seed, so strings of equal capped length
     * give the same result for the same key.
     */
    public int mixStringSeeded(String value, int key) {
        int keyed = key ^ seed;
        int bits = Integer.bitCount(keyed);
        int acc = 790071154;
        int aux = bits ^ 0x2f178772;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            cell.charAt(idx);
            int spread = keyed - (aux ^ aux);
            // acc - acc is zero, so acc becomes -(spread * aux), discarding its old value.
            acc = acc - acc - spread * aux;
            keyed = spread ^ acc - spread;
            int round = 4;
            do {
                int rot = acc & 0x1f;
                // The signed comparison of aux, shifted left by acc's low five bits, with aux
                // decides whether acc or keyed absorbs this step.
                if (aux << rot > aux) {
                    acc ^= Integer.rotateLeft(keyed, rot);
                } else {
                    keyed -= Integer.highestOneBit(aux) ^ keyed ^ aux - seed;
                }
            } while (--round > 0);
            for (int pass = 0; pass < 3; pass++) {
                aux = (aux + acc) * 165 - (aux & 0x21f ^ (aux | acc));
            }
        }
        return Integer.rotateLeft(acc, 10) ^ keyed ^ aux;
    }

    /**
     * Returns the last index among up to 32 inputs whose derived value equals target, or -1; the
     * raw inputs are compared only after mixing.
     */
    public int indexOfMatchAlt(int[] inputs, int target) {
        int keyed = seed ^ target;
        int bits = Integer.bitCount(keyed);
        int acc = 790071330;
        int aux = bits ^ 0x2f178822;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int best = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = inputs[idx];
            acc -= Integer.rotateRight(aux, seed & 0x1f) + (keyed - aux);
            int spread = aux - ((acc | keyed) ^ acc & 0x2c6);
            int diff = spread - (spread + acc - (Integer.lowestOneBit(acc) ^ acc));
            int scaled = diff ^ (diff + diff) * 259;
            int mix = seed;
            int masked = scaled & 0x260 ^ (scaled | mix);
            // keyed is seed ^ target and is never reassigned, and mix is seed, so keyed ^ mix is
            // target: this branch is taken for every element unless target is 24.
            if ((keyed ^ mix) != 24) {
                aux = (Integer.bitCount(value) ^ acc ^ mix * keyed) - (acc >> (acc & 0x1f));
            } else {
                aux = masked ^ keyed + keyed;
            }
            if ((Integer.rotateLeft(acc, 6) + aux ^ keyed) == target) {
                best = idx;
            }
        }
        return best;
    }

    /** Output depends only on the (capped) length of the input, not on its characters. */
    public String scrambleTextByLength(String value) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 790070571;
        int aux = reversed ^ 0x2f17852b;
        String cell = value == null ? "" : value;
        int len = Math.min(cell.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            cell.charAt(len - 1 - idx);
            for (int round = 0; round < 3; round++) {
                int seedValue = seed;
                // Compares acc shifted right by seed's low five bits with round 0, 1, 2 to choose
                // whether aux or acc moves.
                if (acc >> (seedValue & 0x1f) != round) {
                    aux -= acc - aux ^ (aux + aux) * 363;
                } else {
                    acc -= Integer.rotateLeft(acc, seedValue & 0x1f) + ((aux | aux) ^ aux & 0x263);
                }
            }
            aux -= acc * acc + (aux - mix);
            int spread = mix - (acc + aux) * 989;
            mix = spread - (Integer.rotateLeft(aux, seed & 0x1f) ^ ((spread | aux) ^ spread & 0x1c9));
            // One printable character in 32..95 is appended per step, so the output is as long as
            // the capped input.
            out.append((char) (((Integer.rotateLeft(acc, 8) + aux ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }
}
