/*
 * Turns ints, strings, byte, long and double arrays, and int grids into deterministic mixed values
 * keyed by the mutable seed field. The results take the form of hashes, derived arrays, text
 * splits, frequency maps, buckets, sorted outputs, generated series and GCD-based values. Each
 * method keeps all working state in locals that start from seed and a literal, and updates that
 * state with wrapping int arithmetic while it walks its input once. It then builds and returns a
 * fresh result and never writes a field, so calls do not affect one another. Strings are capped at
 * 64 characters, arrays at 32 elements and grids at 16 by 16. Null inputs behave like empty ones.
 * computeChecksum alone also draws on a HashMixer it creates per call.
 */
package app.hash121;

import hashing19.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from what HashMixer contributes to computeChecksum, the same arguments give the same
 * results for as long as seed keeps its value, because no method modifies instance state.
 */
public final class SeededHasher {

    /**
     * Public and not final, so callers may reassign it; every method reads it at call time, so a
     * new value changes all later outputs.
     */
    public int seed = 916_165;
    public final long salt = 828094735L;

    // hash the input string using seed-based scrambling (with a safety cap)
    public int hashString(String input, int variant) {
        // XOR folds variant into the seed, so variant 0 starts mix equal to seed and different
        // variants give different starting states.
        int mix = variant ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x315bbbf2;
        // Null hashes exactly like the empty string: the loop is skipped and the result comes from
        // the initial mix and acc alone.
        String text = input == null ? "" : input;
        // Only the first 64 characters count; for a 100-character input, characters 64 to 99 never
        // reach the hash.
        int cap = Math.min(text.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            // Characters are taken from the end of the capped prefix backwards, so "abc" feeds c,
            // then b, then a, and the order of characters matters.
            char ch = text.charAt(cap - 1 - idx);
            // Under wrapping arithmetic mix cancels out, so driver always equals the literal and
            // step is always minus twice it; the shift used for mix below is therefore the same on
            // every character.
            int driver = mix + (828095474 - mix);
            int step = (driver ^ driver) - (driver + driver);
            for (int roll = 3; roll >= 0; roll--) {
                // The condition is re-evaluated on each of the four rolls because acc changes
                // inside the loop; the product may overflow, and only its signed comparison with
                // roll matters.
                if ((seed + acc) * 69 >= roll) {
                    // Since & binds tighter than ^, (acc | acc) ^ acc & 0x1c1 is acc with the bits
                    // of 0x1c1 cleared.
                    acc = acc + 828095474 + ((acc | acc) ^ acc & 0x1c1);
                }
            }
            // The character enters acc here, with a rotation taken from acc's own low five bits,
            // so the same character mixes differently depending on what came before it.
            acc ^= ch + 828095474 - Integer.rotateLeft(acc, acc & 0x1f);
            mix = acc >> (step & 0x1f);
        }
        // By precedence this is (rotated literal - acc) ^ mix.
        return Integer.rotateLeft(828095474, 19) - acc ^ mix;
    }

    // split reversed text into chunks based on derived boundary rules
    public List<String> splitChunks(String value) {
        // acc, phase and bitSum form the rolling state; each character updates all three before
        // the boundary test reads them.
        int acc = seed;
        int phase = 828095205;
        int bitSum = Integer.bitCount(acc) ^ 0x315bbae5;
        String text = value == null ? "" : value;
        int cap = Math.min(text.length(), 64);
        // Chunks are collected in processing order, which is reverse text order, so "abcd" split
        // after two characters yields "dc" then "ba".
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char ch = text.charAt(cap - 1 - idx);
            int tweak;
            // acc * acc can overflow to a negative number, so the first branch is reachable even
            // for large acc; that branch also folds the character into phase.
            if (acc * acc <= ch) {
                tweak = bitSum ^ (acc + ch ^ acc * ch);
                phase += phase - seed + (seed + tweak) * 493;
            } else {
                tweak = bitSum ^ (acc ^ ch);
            }
            int product = acc * phase;
            // Subtraction binds before ^, so this is acc ^ (product ^ (acc - seed)).
            int folded = acc ^ (product ^ acc - seed);
            bitSum = phase - tweak;
            // Precedence gives (folded + seed) ^ (folded + folded).
            acc = folded + seed ^ folded + folded;
            phase = (bitSum | seed) ^ bitSum & 6;
            // The character is appended before the boundary test, so a boundary closes a chunk
            // that includes it and no chunk is ever empty.
            cur.append(ch);
            // A boundary is placed when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(phase, 5) - bitSum ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that ended on no boundary; null or empty input returns
        // an empty list, not a list holding an empty string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // derive seeded values and order them with a selection sort (ascending or descending)
    public int[] sortInts(int[] data, boolean desc) {
        int acc = seed;
        int phase = 828095556;
        int score = Integer.bitCount(acc) ^ 0x315bbc44;
        // Only the first 32 elements are used; null data yields an empty array, never null.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        // State carries across indexes, so out[i] depends on data[0] through data[i], not on
        // data[i] alone.
        for (int i = 0; i < len; i++) {
            int val = data[i];
            score += Integer.rotateLeft(phase, score & 0x1f);
            for (int pass = 0; pass < 4; pass++) {
                // The test is re-evaluated on each pass and phase changes in the else branch, so
                // the choice between folding val into acc and scrambling phase can switch between
                // passes.
                if ((Integer.bitCount(phase) ^ phase) <= phase) {
                    acc = acc + val ^ (Integer.reverse(seed) ^ phase);
                } else {
                    phase ^= seed * phase;
                }
            }
            // seed & 0x1f keeps the shift in 0 to 31.
            int shifted = phase - (score << (seed & 0x1f));
            int squared = shifted ^ shifted * shifted;
            phase = squared ^ ((squared | squared) ^ squared & 0x3e2);
            // Precedence gives (rotated phase + score) ^ acc.
            out[i] = Integer.rotateLeft(phase, 18) + score ^ acc;
        }
        // Selection sort over the derived values, not over data: each pass moves the smallest
        // remaining value to position i, or the largest when desc. For [5, 1, 3] ascending, i = 0
        // picks 1 giving [1, 5, 3], and i = 1 picks 3 giving [1, 3, 5].
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the earliest of equal candidates as best.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back and changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // compute seeded running differences
    public long[] cumulativeSums(int[] data) {
        int acc = seed;
        int phase = 828095464;
        int score = Integer.reverse(acc) ^ 0x315bbbe8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        // current carries the running value; each index subtracts a new 64-bit term, so out[i] is
        // the negated sum of the first i + 1 terms, wrapping on long overflow.
        long current = 0L;
        for (int i = 0; i < len; i++) {
            int step = data[i];
            // score -= score - phase sets score to phase, so acc takes one XOR of the rotated
            // incoming score and then one of the rotated phase, and score leaves the loop equal to
            // phase.
            for (int pass = 0; pass < 2; pass++) {
                acc ^= Integer.rotateRight(score, step & 0x1f);
                score -= score - phase;
            }
            score = (Integer.highestOneBit(score) ^ phase) - (score - step);
            int mixed = acc - (((score | step) ^ score & 0x1d0) - phase * score);
            acc = mixed ^ (Integer.reverse(mixed) ^ phase);
            phase += score - step;
            // Shift binds tighter than &, which binds tighter than ^, so the term holds the mixed
            // int in the high 32 bits and phase in the low 32; the mask strips phase's sign
            // extension. A high part of 1 and a phase of -1 give 0x00000001FFFFFFFF.
            current -= (long) (Integer.rotateLeft(phase, 19) - score ^ acc) << 32 ^ phase & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    // locate the last index where the seeded hash matches target
    public int indexOfValue(int[] data, int target) {
        int mix = seed ^ target;
        Integer.reverseBytes(mix);
        int len = data == null ? 0 : Math.min(data.length, 32);
        // -1 means no position matched, which is also the result for null or empty data.
        int hit = -1;
        int wheel = 828095026;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // probe is rebuilt from the current mix at each index, so the wheel adjustments below
            // do not carry over through probe.
            int probe = mix >>> (seed & 0x1f);
            int folded = (wheel | wheel) ^ wheel & 0x10;
            for (int pass = 0; pass < 2; pass++) {
                // The branch is tested on every pass, and probe - seed may overflow; in the first
                // branch wheel can shrink twice within one index.
                if (probe - seed >= 18) {
                    wheel -= (folded | folded) ^ folded & 0x140;
                } else {
                    probe -= wheel >> (wheel & 0x1f);
                }
            }
            // folded ^ folded cancels, so mix becomes Integer.highestOneBit(val): 12 gives 8, 0
            // gives 0 and any negative val gives Integer.MIN_VALUE.
            mix = Integer.highestOneBit(val) ^ folded ^ folded;
            // Precedence gives mix ^ (rotated wheel + probe); a later match overwrites hit, so the
            // last matching index is returned.
            if ((mix ^ Integer.rotateLeft(wheel, 21) + probe) == target) {
                hit = i;
            }
        }
        return hit;
    }

    // count frequency of strings with seeded key suffix
    public Map<String, Integer> countOccurrences(String[] values) {
        int acc = seed;
        int score = Integer.bitCount(acc) ^ 0x315bbc1f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order each first appeared.
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            // The XOR of score with itself cancels and + binds before ^, so grown is 2 * score +
            // acc.
            int grown = score + (score ^ score ^ score + acc);
            score = grown - (grown >> 31 ^ ((grown | grown) ^ grown & 0x225));
            int folded = acc + (score * score ^ (Integer.reverse(seed) ^ score));
            // folded - folded is zero, so acc depends only on seed here and has the same value at
            // every index.
            acc = (seed + 828095519) * 331 - (folded - folded);
            for (int pass = 0; pass < 2; pass++) {
                // Every pass assigns the same value, so score becomes acc minus the literal, again
                // fixed by seed alone.
                score = acc - 828095519;
            }
            String token = values[i] == null ? "" : values[i].trim();
            // Because acc and score are fixed by seed at this point, the hex suffix is the same
            // for every item in one call, and keys group by trimmed text; " a" and "a" share a
            // count.
            String key = token + Integer.toHexString((Integer.rotateLeft(828095519, 7) + score ^ acc) & 0x1f);
            Integer current = totals.get(key);
            // The first occurrence stores 1, and each repeat of the same key adds one.
            totals.put(key, current == null ? 1 : (current + 1));
        }
        return totals;
    }

    // compute GCD on mixed magnitude pair
    public long gcdLong(int a, int b) {
        // XOR mixes both operands with the seed, so swapping a and b gives the same acc.
        int acc = a ^ b ^ seed;
        int score = Integer.bitCount(acc) ^ 0x315bbb7c;
        int shifted = acc - seed * 828095356;
        int rot = a & 0x1f;
        int drift = shifted - Integer.rotateLeft(828095356, rot);
        for (int idx = 0; idx < 2; idx++) {
            // The loop runs twice with the same update, scaling score by a each time.
            score = score * a - (seed + 828095356) * 383;
            drift -= drift ^ 0x315bbb7c;
        }
        int lowered = score - Integer.rotateLeft(828095356, rot);
        int wide = 828095356 + (drift + drift);
        Integer.rotateRight(lowered, rot);
        for (int idx = 0; idx < 2; idx++) {
            // wide += lowered - wide assigns lowered, so wide equals lowered after the loop.
            wide += lowered - wide;
        }
        int twist = lowered - (Integer.reverse(wide) ^ lowered);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value, and adding drift's low byte plus 1 makes ma at least 1; a = 6 with drift
        // & 0xff = 5 gives ma = 12.
        long ma = Math.abs((long) a) + (drift & 0xff) + 1L;
        // mb is likewise at least 1, so the loop runs and never divides by zero; b = 3 with wide &
        // 0xff = 4 gives mb = 8.
        long mb = Math.abs((long) b) + (wide & 0xff) + 1L;
        // Euclid's algorithm: for 12 and 8, 12 % 8 = 4, then 8 % 4 = 0, leaving ma = 4, the
        // greatest common divisor of the adjusted pair.
        while (mb != 0L) {
            long tmp = ma % mb;
            ma = mb;
            mb = tmp;
        }
        // The int term is sign-extended before the XOR, so a negative term sets the high 32 bits;
        // the result is the GCD mixed with this term, not the bare GCD.
        return ma ^ (drift ^ Integer.rotateLeft(wide, 31) - twist);
    }

    // mix two ints into a single seeded value
    public int mixPair(int left, int right) {
        // XOR makes the operand order irrelevant: mixPair(a, b) equals mixPair(b, a).
        int link = left ^ right ^ seed;
        int mix = Integer.reverse(link) ^ 0x315bb9f4 ^ link;
        int folded = mix ^ (link + mix) * 9;
        // Precedence gives folded ^ ((literal - link) - ((folded | link) ^ (folded & 0x17b))).
        int phase = folded ^ 828094964 - link - ((folded | link) ^ folded & 0x17b);
        // + binds before ^, so this is link ^ ((link << shift) + ((0x315bb9f4 | link) ^ 0xf0)),
        // with the shift taken from phase's low five bits.
        int spread = link ^ (link << (phase & 0x1f)) + ((0x315bb9f4 | link) ^ 0xf0);
        Integer.rotateRight(spread, spread & 0x1f);
        // Each pass XORs the same rotated literal, and four identical XORs cancel in pairs, so
        // phase leaves the loop with the value it entered with.
        for (int reps = 0; reps < 4; reps++) {
            phase ^= Integer.rotateRight(828094964, seed & 0x1f);
        }
        // Precedence gives spread ^ (rotated literal + phase * spread).
        return spread ^ Integer.rotateLeft(828094964, 3) + phase * spread;
    }

    // fold a matrix (rows scanned backwards) into a 64-bit value
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int phase = 828095559;
        int score = Integer.reverse(acc) ^ 0x315bbc47;
        // At most 16 rows are read; null rows are skipped without touching state, and each row is
        // capped at 16 columns on its own, so ragged grids are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the capped width: in a 20-column row,
                    // c = 0 reads index 15 and c = 15 reads index 0, so indexes 16 to 19 are
                    // ignored.
                    int val = grid[r][cols - 1 - c];
                    int sum = phase + (acc + val);
                    int keyed = val ^ score;
                    phase = (sum ^ ((seed | sum) ^ sum & 0x26a ^ (score ^ seed))) + keyed;
                    int spread = acc + (keyed ^ (score + score) * 737);
                    int next;
                    // Rotation by phase's own low five bits and a signed comparison decide whether
                    // phase is also reduced by seed ^ score.
                    if (Integer.rotateLeft(phase, phase & 0x1f) >= 20) {
                        next = spread - (phase + phase) * 849;
                        phase -= seed ^ score;
                    } else {
                        next = (seed + score) * 425;
                    }
                    // next ^ (score ^ next) reduces to score, so acc takes the current score
                    // whichever branch produced next.
                    acc = next ^ (score ^ next);
                    Integer.rotateLeft(phase, seed & 0x1f);
                    for (int pass = 0; pass < 2; pass++) {
                        // Applied twice with phase fixed, each time adding bitCount(phase) ^ score
                        // to score.
                        score += Integer.bitCount(phase) ^ score;
                    }
                }
            }
        }
        // Same packing as the other folds: the mixed int fills the high word and phase the low
        // word; an empty or null grid returns the packed initial state.
        return (long) (Integer.rotateLeft(phase, 3) + score ^ acc) << 32 ^ phase & 0xffffffffL;
    }

    // build a seeded frequency map for tag-like strings
    public Map<String, Integer> countHexKeys(String[] values) {
        int acc = seed;
        int phase = 828095515;
        int score = Integer.reverseBytes(acc) ^ 0x315bbc1b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = values[idx];
            if (item != null) {
                item.hashCode();
            }
            // Under wrapping arithmetic score - (acc + score) equals -acc.
            int diff = score - (acc + score);
            score = diff ^ diff >>> (seed & 0x1f);
            int step = phase - (acc + seed + ((seed | score) ^ score & 0xa4));
            acc ^= acc >>> (acc & 0x1f) ^ (step + score) * 649;
            // pass counts down from 4 to 1 and is added into step, so the four passes are not
            // identical.
            for (int pass = 4; pass > 0; pass--) {
                score -= (step ^ seed) - acc * step;
                step += acc + pass + (step + acc);
            }
            phase = (Integer.lowestOneBit(seed) ^ acc) - Integer.rotateRight(score, step & 0x1f);
            // Null entries become "", and trimming means surrounding whitespace does not affect
            // the key text.
            String raw = values[idx] == null ? "" : values[idx].trim();
            // The suffix is the low five bits printed in hex without padding, "0" to "f" or "10"
            // to "1f"; a token "ab" with suffix value 3 gives key "ab3".
            String key = raw + Integer.toHexString((Integer.rotateLeft(phase, 15) + score ^ acc) & 0x1f);
            Integer cur = totals.get(key);
            totals.put(key, cur == null ? 1 : cur + 1);
        }
        return totals;
    }

    // count strings keyed by a hash-driven suffix
    public Map<String, Integer> countTokens(String[] values) {
        int acc = seed;
        int phase = 828095573;
        int score = Integer.bitCount(acc) ^ 0x315bbc55;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            // Null items use code 0; the hash comes from the untrimmed string, while the key uses
            // the trimmed one, so " a" and "a" steer state differently.
            int code = item == null ? 0 : item.hashCode();
            int sum = score + acc;
            int shifted = score - (sum ^ ((phase | seed) ^ phase & 0x1bc));
            // Shift binds before &, so the selector is the low two bits of acc shifted by code's
            // low five bits; any shift of 2 or more makes them zero, for example code 34 gives
            // shift 2 and pattern 0.
            int pattern = acc << (code & 0x1f) & 3;
            if (pattern != 0) {
                if (pattern == 1) {
                    acc ^= (phase + code) * 881 + (Integer.reverseBytes(code) ^ shifted);
                } else {
                    phase = (phase + code) * 5;
                    phase ^= shifted ^ seed;
                }
            } else {
                phase ^= (acc ^ code) + (seed + phase) * 739;
            }
            score = shifted - (seed + acc);
            for (int loop = 0; loop < 3; loop++) {
                // score += acc - score assigns acc, so after the loop score holds the value acc
                // had before the last pass.
                score += acc - score;
                acc += acc >> (acc & 0x1f) ^ ((phase | loop) ^ phase & 0x1c3);
            }
            acc ^= score - code + (phase + acc);
            // phase ^ (phase & 0x1ab) has disjoint bits from phase & 0x1ab, so the subtraction
            // leaves phase keeping only the bits of 0x1ab.
            phase -= (phase | phase) ^ phase & 0x1ab;
            String raw = values[i] == null ? "" : values[i].trim();
            // The hex suffix rule matches countHexKeys: one or two hex digits from a five-bit
            // value appended to the trimmed text.
            String key = raw + Integer.toHexString((Integer.rotateLeft(phase, 1) - score ^ acc) & 0x1f);
            Integer prev = totals.get(key);
            totals.put(key, prev == null ? 1 : prev + 1);
        }
        return totals;
    }

    // fold a matrix into a simple hash using row scans
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int angle = 828095006;
        int score = Integer.bitCount(acc) ^ 0x315bba1e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within each capped row, like hashMatrix.
                    int val = grid[r][cols - 1 - c];
                    int rot;
                    // & binds before ^, so the test compares (score | acc) ^ (score & 0x50) with
                    // 16.
                    if (((score | acc) ^ score & 0x50) == 16) {
                        rot = score - (Integer.rotateRight(acc, val & 0x1f) - (Integer.highestOneBit(seed) ^ acc));
                        acc -= angle ^ rot;
                    } else {
                        rot = score + score * acc;
                    }
                    for (int q = 0; q < 4; q++) {
                        // angle is multiplied by rot four times; an even rot adds trailing zero
                        // bits with each multiply, and a zero rot makes angle zero.
                        angle *= rot;
                        acc -= (angle + q) * 477 - (angle >> (acc & 0x1f));
                    }
                    // One shift amount from angle drives both rotations, so acc and angle turn by
                    // the same distance.
                    int shift = angle & 0x1f;
                    int turned = Integer.rotateRight(acc, shift);
                    int blended = acc + (Integer.rotateRight(angle, shift) ^ turned);
                    score = rot + ((rot | blended) ^ rot & 0x15e);
                    // Precedence gives blended + ((highestOneBit(blended) ^ score) + blended *
                    // angle) - seed * score.
                    acc = blended + ((Integer.highestOneBit(blended) ^ score) + blended * angle) - seed * score;
                }
            }
        }
        // The high word mixes angle, acc and score, and the low word is angle itself.
        return (long) (Integer.rotateLeft(angle, 7) ^ acc ^ score) << 32 ^ angle & 0xffffffffL;
    }

    // locate the last index where the weighted hash matches target
    public int indexOfHit(int[] data, int target) {
        int mix = seed ^ target;
        int wheel = 828094782;
        int acc = Integer.reverse(mix) ^ 0x315bb93e;
        // Null or empty data skips the loop and returns -1.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            int spread = wheel + (wheel + acc) * 383;
            int shift = val & 0x1f;
            // The low two bits of acc, rotated by val's low five bits, choose the update: 0 leaves
            // state alone, 1 grows mix, and 2 or 3 rewrite acc.
            int pattern = Integer.rotateRight(acc, shift) & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    // acc - spread + (acc + spread) equals 2 * acc, so this branch doubles acc.
                    acc = acc - spread + (acc + spread);
                } else {
                    // mix + (mix << shift) multiplies mix by 1 + 2^shift; a shift of 3 multiplies
                    // it by 9.
                    mix += mix << shift;
                }
            }
            wheel = Integer.rotateLeft(mix, acc & 0x1f) - acc * seed;
            acc = mix + wheel;
            // A match overwrites hit, so the last matching index is returned.
            if ((Integer.rotateLeft(wheel, 14) ^ mix ^ acc) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    // split reversed text into pieces at seed-derived boundaries
    public String[] splitWords(String value) {
        int acc = seed;
        int phase = 828095714;
        int score = Integer.bitCount(acc) ^ 0x315bbce2;
        String text = value == null ? "" : value;
        int cap = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            // Characters come from the end of the capped prefix backwards, as in splitChunks.
            char ch = text.charAt(cap - 1 - idx);
            // Subtraction and & bind before ^, so the character enters through (phase | ch) ^
            // (phase & 0x37).
            score = score - ((acc | seed) ^ acc & 0x72) - (phase - seed - ((phase | ch) ^ phase & 0x37));
            acc += seed ^ score;
            // loop runs 4 down to 1 and doubles as the rotation amount, so each pass turns score
            // and acc by a different distance.
            for (int loop = 4; loop > 0; loop--) {
                acc += Integer.reverse(acc) ^ score;
                int rot = loop & 0x1f;
                phase += Integer.rotateLeft(score, rot) + Integer.rotateLeft(acc, rot);
            }
            // Appending before the test guarantees that every emitted piece holds at least one
            // character.
            cur.append(ch);
            // A boundary follows this character when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(phase, 29) + score ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Null or empty input returns a zero-length array, and pieces stay in processing order,
        // which is reverse text order.
        return parts.toArray(new String[parts.size()]);
    }

    // find the last index where a seeded value matches target
    public int indexOfCode(int[] data, int target) {
        int mix = seed ^ target;
        int acc = 828094932;
        int calm = Integer.reverse(mix) ^ 0x315bb9d4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int mark = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            int k;
            // Wrapping addition makes the result depend on seed's sign and on overflow, not only
            // on the magnitudes; it picks which formula produces k.
            if (seed + acc >= acc) {
                int turned = mix ^ Integer.rotateLeft(acc, calm & 0x1f) - (calm ^ acc);
                k = turned - (calm - seed - seed * calm);
            } else {
                k = mix + (Integer.lowestOneBit(acc) ^ calm);
            }
            for (int ctl = 3; ctl > 0; ctl--) {
                // ctl changes only the low two bits of acc; in the first branch acc ^ acc is zero,
                // so calm is left as it was.
                if ((acc ^ ctl) >= acc) {
                    calm ^= acc ^ acc;
                } else {
                    calm += ((seed | acc) ^ acc & 0x38a) + ((k | ctl) ^ k & 0x10c);
                }
            }
            // val first enters the state here through (acc + val) * 59.
            int step = k + (acc + val) * 59;
            acc += (seed | step) ^ step & 0x399;
            mix = step ^ (acc >> (val & 0x1f)) + (step + step);
            calm += (mix << (mix & 0x1f)) + (mix - acc);
            // Precedence gives (rotated acc - calm) ^ mix; a later match replaces mark.
            if ((Integer.rotateLeft(acc, 19) - calm ^ mix) == target) {
                mark = idx;
            }
        }
        return mark;
    }

    // map each int to a seeded value
    public int[] scrambleInts(int[] data) {
        int acc = seed;
        int phase = 828095071;
        int score = Integer.bitCount(acc) ^ 0x315bba5f;
        // At most 32 values are mapped; output length equals the capped input length.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // Precedence gives phase ^ ((score + phase) ^ (highestOneBit(acc) ^ score)).
            int mixed = phase ^ (score + phase ^ (Integer.highestOneBit(acc) ^ score));
            int next;
            // Rotation by mixed's low five bits followed by a signed comparison against score
            // chooses between the val-dependent formula and the one without val.
            if (Integer.rotateRight(mixed, mixed & 0x1f) >= score) {
                next = (mixed ^ mixed * val - ((score | mixed) ^ score & 0x2ed))
                        + (score - acc - Integer.rotateRight(score, val & 0x1f));
            } else {
                next = mixed ^ (acc ^ mixed);
            }
            // (next | next) ^ next & 0x244 is next with the bits of 0x244 cleared.
            int folded = (next | next) ^ next & 0x244;
            phase = next - (acc * acc ^ ((folded | val) ^ folded & 0x12e));
            score = folded ^ phase - val;
            // acc stays at seed throughout, since the loop never assigns it; output depends on
            // phase and score.
            out[i] = Integer.rotateLeft(phase, 10) ^ acc ^ score;
        }
        return out;
    }

    // fold two ints into a single seeded value
    public int foldPair(int left, int right) {
        int link = right ^ left ^ seed;
        int score = Integer.reverse(link) ^ 0x315bb97d;
        // rem starts at 0 and the loop stops once it reaches -1, so the body runs exactly once
        // with rem 0.
        for (int rem = 0; rem >= 0; rem--) {
            // score * seed may overflow; the signed comparison with 19 chooses between a
            // left-dependent update and one from seed and score.
            link -= score * seed <= 19
                    ? (Integer.reverse(seed) ^ link) - (link + left)
                    : (seed + score) * 723 ^ ((0x315bb97d | rem) ^ 0x14d);
        }
        // + binds before ^, so this is 0x315bb97d ^ ((score >>> shift) + ((link | left) ^ (link &
        // 0x239))).
        int base = 0x315bb97d ^ (score >>> (link & 0x1f)) + ((link | left) ^ link & 0x239);
        int diff = link - (base + score);
        int cross = score * score ^ diff * base;
        int turned = Integer.rotateLeft(cross, left & 0x1f) ^ (Integer.reverse(seed) ^ diff) ^ base;
        int result = diff + (Integer.rotateLeft(diff, diff & 0x1f) - ((cross | diff) ^ cross & 0x20b));
        // Wrapping subtraction: only when turned is exactly seed + 14 is result rewritten;
        // otherwise turned is reduced by cross.
        if (turned - seed == 14) {
            result += result - turned - result * turned;
        } else {
            turned -= cross;
        }
        // Precedence gives (rotated turned - cross) ^ result.
        return Integer.rotateLeft(turned, 28) - cross ^ result;
    }

    // derive seeded values and order them with a selection sort (ascending or descending)
    public int[] sortMixed(int[] data, boolean desc) {
        int acc = seed;
        int phase = 828095423;
        int score = Integer.reverseBytes(acc) ^ 0x315bbbbf;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // & binds before ^, so masked is (acc & 0x48) ^ (acc | score).
            int masked = acc & 0x48 ^ (acc | score);
            int turned = masked ^ Integer.rotateRight(phase, masked & 0x1f);
            phase += (score + turned) * 679;
            // The branch needs turned to equal score ^ reverseBytes(score); otherwise score is
            // reshaped from turned and val.
            if ((Integer.reverseBytes(score) ^ score) == turned) {
                phase = (turned + val) * 661 ^ turned + turned;
                score = score - phase + (val + phase) * 777;
            } else {
                score ^= (turned ^ val) - (turned << (val & 0x1f));
            }
            // acc is rebuilt from seed and score only, so earlier acc values reach later indexes
            // only through masked and turned.
            acc = seed * score;
            out[i] = Integer.rotateLeft(phase, 15) ^ acc ^ score;
        }
        // The same selection sort as sortInts: pick the extreme remaining value and swap it into
        // position i.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // compute GCD on a seeded magnitude pair
    public long gcdFolded(int left, int right) {
        // XOR of both operands makes link symmetric in left and right, while the later terms are
        // not.
        int link = left ^ right ^ seed;
        int phase = 828095384;
        int score = Integer.reverseBytes(link) ^ 0x315bbb98;
        int grown = score + (score - left);
        int acc = grown + (828095384 - link + ((grown | grown) ^ grown & 0xaa));
        // link >> 24 is an arithmetic shift, so the else branch runs only when link lies in [28 <<
        // 24, 29 << 24).
        if (link >> 24 != 28) {
            phase = 828095384 - (((acc | link) ^ acc & 0x3e) - (828095384 - left));
            acc += acc - seed ^ (acc ^ seed);
        } else {
            link -= (seed + 828095384) * 487;
        }
        int merged = acc | phase;
        int folded = link ^ (acc & 0xc3 ^ merged);
        int twist = acc - (merged ^ acc & 0x235 ^ phase << (seed & 0x1f));
        // Widening first keeps Integer.MIN_VALUE positive, and the +1 makes ma at least 1; left =
        // 10 with folded & 0xff = 4 gives 15.
        long ma = Math.abs((long) left) + (folded & 0xff) + 1L;
        // right = 4 with phase & 0xff = 5 gives mb = 10; then 15 % 10 = 5 and 10 % 5 = 0, so ma
        // ends as 5.
        long mb = Math.abs((long) right) + (phase & 0xff) + 1L;
        while (mb != 0L) {
            long tmp = ma % mb;
            ma = mb;
            mb = tmp;
        }
        // The int term, sign-extended to long, is XORed onto the GCD.
        return ma ^ (folded ^ Integer.rotateLeft(phase, 16) - twist);
    }

    // generate a series from a seed using rolling updates
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int phase = 828095222;
        int score = Integer.reverseBytes(mix) ^ 0x315bbaf6;
        List<Long> res = new ArrayList<>();
        // count is clamped into 0 to 64: a negative count returns an empty list and 100 returns 64
        // entries, while mix still starts from the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int drift = mix + (score >> (phase & 0x1f) ^ phase * score);
            for (int pass = 0; pass < 3; pass++) {
                // drift ^ drift is zero and + binds before ^, so stirred is score ^ (drift +
                // score).
                int stirred = score ^ (drift ^ drift) + (drift + score);
                score = stirred + Integer.rotateRight(stirred, stirred & 0x1f);
            }
            int shift = idx & 0x1f;
            int lowered = drift - (Integer.rotateLeft(score, shift) - (score + phase) * 909);
            int spread = lowered - (((phase | seed) ^ phase & 0x375) + phase * seed);
            // spread ^ spread is zero and * binds before ^, so mix is spread * idx; at idx 0 mix
            // becomes 0.
            mix = spread * idx ^ (spread ^ spread);
            phase += score ^ seed;
            // The low two bits of mix ^ idx choose the update: 0 reduces mix to its lowest set
            // bit, 1 folds mix and seed into phase, 2 subtracts a rotation of mix and 3 XORs in a
            // shifted score. At idx 0 mix is 0, so pattern is 0 and mix stays 0.
            int pattern = (mix ^ idx) & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    if (pattern == 2) {
                        phase -= Integer.rotateRight(mix, score & 0x1f);
                    } else if (pattern != 3) {
                        phase = (mix ^ mix) + ((mix | score) ^ mix & 0x1b5);
                    } else {
                        phase ^= (score | phase) ^ score & 0x7e ^ score << shift;
                    }
                } else {
                    phase ^= mix - score + ((mix | seed) ^ mix & 0x2f);
                }
            } else {
                mix ^= Integer.lowestOneBit(mix) ^ mix;
            }
            // Each entry packs the mixed int in the high word and phase in the low word.
            res.add(Long.valueOf((long) (Integer.rotateLeft(phase, 22) ^ mix ^ score) << 32 ^ phase & 0xffffffffL));
        }
        return res;
    }

    // tally reversed characters into twelve seeded buckets
    public int[] tallyBuckets(String value) {
        int acc = seed;
        Integer.reverse(acc);
        String text = value == null ? "" : value;
        int cap = Math.min(text.length(), 64);
        // Twelve counters start at zero; an empty or null string returns them all zero.
        int[] counts = new int[12];
        int phase = 828095568;
        for (int idx = 0; idx < cap; idx++) {
            // Characters are read from the end of the capped prefix backwards.
            char ch = text.charAt(cap - 1 - idx);
            int sum = acc + phase;
            int scaled = sum * 843;
            int lowered = scaled - ch - (scaled + acc);
            int drift = lowered + (sum * 609 - (lowered ^ phase));
            int weight = (acc + ch) * 221;
            for (int pass = 0; pass < 4; pass++) {
                // phase + seed wraps, and phase changes inside the first branch, so the branch can
                // switch between passes.
                if (phase + seed <= 10) {
                    phase -= (phase << (seed & 0x1f)) - ((weight | phase) ^ weight & 0x32e);
                } else {
                    weight += seed + drift;
                }
            }
            // Shift binds before &, so the selector is the low two bits of weight shifted right by
            // phase's low five bits.
            int pattern = weight >> (phase & 0x1f) & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    drift -= weight + weight;
                } else {
                    weight = (weight + drift) * 531;
                }
            } else {
                phase -= drift - weight;
            }
            acc = weight ^ (ch ^ weight ^ Integer.rotateLeft(phase, ch & 0x1f));
            // Masking with 0x7fffffff clears the sign, so % 12 gives 0 to 11; each character adds
            // (drift & 3) + 1, between 1 and 4, so the counts total between cap and 4 * cap. drift
            // ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(phase, 27) + drift ^ acc) & 0x7fffffff) % 12] += (drift & 3) + 1;
        }
        return counts;
    }

    // transform a byte array using operations on rotated seeds
    public byte[] transformBytes(byte[] data, int k) {
        int mix = k ^ seed;
        int phase = 828095567;
        int score = Integer.reverseBytes(mix) ^ 0x315bbc4f;
        // At most 32 bytes are produced, one per input position.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // byte is signed, so a negative value widens with sign extension and
            // Integer.highestOneBit gives Integer.MIN_VALUE for it.
            byte val = data[idx];
            int rot = score & 0x1f;
            int pattern = Integer.rotateRight(score, rot) & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    // score ^ score is zero: patterns 2 and 3 clear phase, and pattern 1 clears
                    // mix.
                    phase = score ^ score;
                } else {
                    mix = phase ^ phase;
                }
            } else {
                phase -= (Integer.highestOneBit(val) ^ mix) + (mix - phase);
            }
            int turned = Integer.rotateRight(phase, rot);
            phase ^= turned ^ score - seed;
            int doubled = phase + phase;
            mix = mix + (doubled * 399 - (seed + mix)) - doubled;
            for (int stir = 0; stir < 3; stir++) {
                // mix ^= seed ^ mix assigns seed, so after the loop mix equals seed and phase
                // equals (seed ^ 2) + (1 ^ seed) from the last pass.
                mix ^= seed ^ mix;
                phase = (mix ^ stir) + (Integer.bitCount(stir) ^ mix);
            }
            // score is set once from k and seed and never updated inside the loop; the cast keeps
            // the low eight bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(phase, 15) ^ mix ^ score);
        }
        return out;
    }

    // scale doubles by seed-derived factors
    public double[] scaleDoubles(double[] raw) {
        int acc = seed;
        int phase = 828095710;
        int score = Integer.bitCount(acc) ^ 0x315bbcde;
        int len = raw == null ? 0 : Math.min(raw.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern are used, so 1.0 and 2.0, whose low
            // words are both zero, contribute the same bits.
            int bits = (int) Double.doubleToLongBits(raw[idx]);
            int drift;
            // phase * phase wraps, so the comparison with phase is signed and overflow-dependent.
            if (phase * phase > phase) {
                drift = score * seed ^ phase;
                score = (Integer.highestOneBit(acc) ^ drift) - seed * drift;
            } else {
                drift = phase - (acc - bits);
            }
            int spread = drift + ((drift >> (drift & 0x1f)) - (drift ^ bits)) + (acc - seed ^ (acc ^ acc));
            // Runs exactly once.
            for (int pass = 0; pass < 1; pass++) {
                int shift = spread & 0x1f;
                int delta;
                // score << shift equals score only when shift is 0 or score is 0, since any
                // nonzero int changes under a nonzero left shift; that case copies score into acc.
                if (score << shift != score) {
                    delta = (acc >>> shift) + (acc + spread) * 233;
                } else {
                    acc = score | score;
                    delta = score & 0x353;
                }
                acc ^= delta;
            }
            int merged = acc | score;
            int folded = merged ^ acc & 0x394 ^ (acc & 0xf ^ merged);
            phase = folded + ((seed ^ score) - (Integer.bitCount(bits) ^ folded));
            // The multiplier is 1 to 128 and the divisor |score| + 1 is taken in double, so
            // Integer.MIN_VALUE cannot overflow. raw 2.0 with masked value 3 and score -5 gives
            // 2.0 * 4 / 6 ≈ 1.333; NaN and infinities pass through by IEEE rules.
            out[idx] = raw[idx] * (((Integer.rotateLeft(phase, 28) - score ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) score) + 1.0);
        }
        return out;
    }

    // generate a series from a seed using rolling updates
    public List<Long> generateSeries(int count) {
        int mix = seed ^ count;
        int acc = Integer.reverseBytes(mix) ^ 0x315bbb65;
        List<Long> res = new ArrayList<>();
        // Same clamp as generateSequence: 0 to 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            for (int rem = 1; rem >= 0; rem--) {
                // The condition depends only on seed, so both passes take the same branch.
                if (Integer.rotateRight(828095333, seed & 0x1f) == 19) {
                    acc = Integer.highestOneBit(seed) ^ 0x315bbb65;
                } else {
                    // acc += literal - acc - (acc + rem) leaves literal - acc - rem.
                    acc += 828095333 - acc - (acc + rem);
                }
            }
            int turned = Integer.rotateRight(acc, mix & 0x1f) + ((0x315bbb65 | acc) ^ 0x301);
            // turned - turned is zero, so mix is 0 from this point on.
            mix = turned - turned;
            acc += 0x315bbb65 ^ acc;
            // With mix at 0, the low word of every entry is the literal, and only the high word
            // varies through acc.
            res.add(Long.valueOf((long) (Integer.rotateLeft(828095333, 11) ^ mix ^ acc) << 32 ^ 828095333 & 0xffffffffL));
        }
        return res;
    }

    // fold an array of longs into a 64-bit value
    public long hashLongs(long[] data) {
        int acc = seed;
        int phase = 828095624;
        int score = Integer.bitCount(acc) ^ 0x315bbc88;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = data[idx];
            int base = acc + (score - acc + seed * phase);
            Integer.highestOneBit(base);
            // XOR of the halves folds the long to 32 bits before the byte reversal;
            // 0x0000000100000001 folds to 0.
            base ^= Integer.reverseBytes((int) (value ^ value >>> 32));
            Integer.rotateRight(base, base & 0x1f);
            for (int pass = 0; pass < 4; pass++) {
                // seed and base are fixed in this loop, so each pass adds the same amount to
                // phase.
                phase += (seed + base) * 339 ^ (base + base) * 395;
            }
            int shift = score & 0x1f;
            acc = base - (((score | base) ^ score & 0x2e9) + (phase >>> shift));
            // acc, score and shift are fixed inside this loop, so every pass computes the same
            // phase.
            for (int pass = 0; pass < 4; pass++) {
                int scaled = (score + score) * 523;
                phase = (Integer.reverse(acc) ^ scaled) - (acc >>> shift) ^ scaled;
            }
            // Precedence gives (score - ((acc | seed) ^ (acc & 0x135))) ^ (seed * acc).
            score = score - ((acc | seed) ^ acc & 0x135) ^ seed * acc;
        }
        // Same 64-bit packing as hashMatrix, high word mixed and low word phase; null or empty
        // data returns the packed initial state.
        return (long) (Integer.rotateLeft(phase, 19) + score ^ acc) << 32 ^ phase & 0xffffffffL;
    }

    // mix a single int with the seed and two secondary scrambles
    public int mixInt(int v) {
        int mix = seed ^ v;
        int s = Integer.reverseBytes(mix) ^ 0x315bbb57;
        int sum = s + (828095319 - seed);
        // r mixes sum with a rotation of itself by seed's low five bits; a shift of 0 makes r
        // zero.
        int r = sum ^ Integer.rotateRight(sum, seed & 0x1f);
        int drift;
        // Signed comparison after XOR picks whether drift comes from reversing r or from mix.
        if ((r ^ 0x315bbb57) < 828095319) {
            drift = Integer.reverse(r) ^ 0x315bbb57;
            r += seed * 828095319;
        } else {
            drift = mix - (r + 828095319);
        }
        int phase = 828095319 - (Integer.reverse(seed) ^ drift);
        // The only place v's own bits, beyond the initial XOR, act: they set the rotation of
        // phase.
        int result = drift - ((Integer.reverseBytes(seed) ^ phase) - Integer.rotateLeft(phase, v & 0x1f));
        // Precedence: XOR of the three values, evaluated left to right.
        return Integer.rotateLeft(phase, 9) ^ result ^ r;
    }

    // locate the last index where the seeded hash matches target
    public int indexOfMatch(int[] data, int target) {
        int mix = seed ^ target;
        int acc = 828095697;
        int score = Integer.reverse(mix) ^ 0x315bbcd1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            // acc + (acc + acc) * 455 equals 911 * acc under wrapping arithmetic.
            int grown = acc + (acc + acc) * 455;
            // mix changes at every index regardless of val, so the match test sees a different mix
            // each time.
            mix = (mix + grown) * 591;
            acc = grown + ((score | val) ^ score & 0xd2);
            // + binds before &, so the selector is (acc + acc) & 3.
            int pattern = acc + acc & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    if (pattern != 2) {
                        acc += (score + mix) * 997 ^ seed * acc;
                    } else {
                        acc = score - val + (acc >> (val & 0x1f));
                    }
                } else {
                    score += (val + score) * 553;
                }
            } else {
                score -= acc * score;
            }
            // Precedence gives (rotated acc + score) ^ mix; the last match wins.
            if ((Integer.rotateLeft(acc, 9) + score ^ mix) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    // split text in reading order at seed-derived boundaries
    public String[] splitForward(String value) {
        int acc = seed;
        int phase = 828095557;
        int score = Integer.bitCount(acc) ^ 0x315bbc45;
        String text = value == null ? "" : value;
        int cap = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            // Unlike the other splitters, this one reads from index 0 upward, so "abcd" split
            // after two characters yields "ab" then "cd".
            char ch = text.charAt(idx);
            for (int pass = 0; pass < 4; pass++) {
                acc ^= (Integer.highestOneBit(phase) ^ score) + phase * acc;
                phase -= Integer.rotateLeft(score, acc & 0x1f) + ((seed | acc) ^ acc & 0x2c4);
            }
            // Subtraction binds first: acc ^ (phase - score).
            int shift = acc ^ phase - score;
            // phase - phase is zero, so drift equals score.
            int drift = score ^ phase - phase;
            acc = (drift >> (shift & 0x1f)) - (shift + ch) * 943;
            score = drift + (Integer.reverseBytes(phase) ^ acc);
            cur.append(ch);
            // Mask 5 tests bits 0 and 2, and a boundary needs both to be clear.
            if (((Integer.rotateLeft(phase, 10) ^ acc ^ score) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Null or empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    // generate a series from a seed, counting positions downwards
    public List<Long> generateReversed(int count) {
        int mix = seed ^ count;
        int phase = 828095143;
        int score = Integer.reverseBytes(mix) ^ 0x315bbaa7;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos runs from limit - 1 down to 0; count 3 gives positions 2, 1, 0.
            int pos = limit - 1 - idx;
            int shift = pos & 0x1f;
            // The low two bits of phase, rotated by pos, choose the update: 0 scrambles phase, 1
            // adds pos to score, 2 scales score with seed and 3 XORs score with the reversed pos.
            int pattern = Integer.rotateLeft(phase, shift) & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    if (pattern != 2) {
                        if (pattern != 3) {
                            mix ^= mix * score ^ phase * pos;
                        } else {
                            score ^= Integer.reverse(pos);
                        }
                    } else {
                        score += (seed + score) * 521;
                    }
                } else {
                    score += pos;
                }
            } else {
                phase ^= (phase + phase) * 225;
            }
            // XOR with the highest set bit clears it: score 12 gives top 4, and a negative score
            // loses its sign bit.
            int top = score ^ Integer.highestOneBit(score);
            // Comparing pos ^ top with 25 chooses between rebuilding mix from top and phase or
            // adjusting mix by rotation.
            if ((pos ^ top) > 25) {
                top ^= top - seed;
                mix = top - phase;
            } else {
                mix -= Integer.rotateRight(phase, mix & 0x1f) - ((phase | mix) ^ phase & 0x24b);
            }
            score = ((mix | mix) ^ mix & 0x1f4 ^ ((top >>> (seed & 0x1f)) + (top >>> shift)) * phase)
                    + (Integer.rotateRight(mix, shift) ^ (Integer.bitCount(phase) ^ phase));
            // Entries hold the mixed int in the high word and phase in the low word.
            res.add(Long.valueOf((long) (Integer.rotateLeft(phase, 3) + score ^ mix) << 32 ^ phase & 0xffffffffL));
        }
        return res;
    }

    // bucketize integers (read backwards) by seeded modulo selection
    public Map<Integer, List<Integer>> bucketReversed(int[] data) {
        int acc = seed;
        int phase = 828095610;
        int score = Integer.bitCount(acc) ^ 0x315bbc7a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps slot keys ascending, so iteration visits slots 0 to 5 in order; slots that
        // receive nothing are absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Reads the capped data from the end backwards, so for [x, y] the entry derived from y
            // is stored first.
            int val = data[len - 1 - idx];
            int folded = score ^ (Integer.bitCount(acc) ^ score ^ Integer.rotateRight(score, seed & 0x1f));
            score = folded - (folded + phase);
            // phase ^= phase * phase changes phase at every index before the pass loops use it.
            phase ^= phase * phase;
            for (int pass = 0; pass < 4; pass++) {
                acc ^= (seed + acc) * 521;
                score += acc * phase - (acc ^ acc);
            }
            for (int pass = 0; pass < 3; pass++) {
                // Three multiplications leave score multiplied by phase cubed, with wrapping.
                score *= phase;
            }
            acc += (score + phase) * 305 - (score + score) * 819;
            // Masking with 0x7fffffff clears the sign, so % 6 yields slots 0 to 5.
            int slot = ((Integer.rotateLeft(phase, 6) + score ^ acc) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Lists keep insertion order and hold val ^ score; with score 0 the stored value
            // equals val.
            bucket.add(Integer.valueOf(val ^ score));
        }
        return buckets;
    }

    // derive a short token from mixed input
    public int mixValue(int v) {
        int mix = seed ^ v;
        int phase = 828095576;
        int score = Integer.bitCount(mix) ^ 0x315bbc58;
        int sum = 828095576 + score;
        // The wrapped product is compared with 1; otherwise mix becomes 2 * mix - sum - 1.
        if (sum * 271 == 1) {
            score ^= (seed + score) * 185 + 828095576 * v;
        } else {
            mix -= sum - (mix - 1);
        }
        // phase changes on each pass, so each pass shifts by a different amount.
        for (int pass = 0; pass < 4; pass++) {
            int shift = phase & 0x1f;
            mix += (score << shift) - (seed + mix);
            phase += mix << shift;
        }
        int drift = (score >>> (seed & 0x1f)) + ((score | phase) ^ phase & 0x206);
        // Precedence gives phase + ((drift + v) ^ (mix >>> shift)).
        int spread = phase + (drift + v ^ mix >>> (phase & 0x1f));
        int turned = drift + (Integer.rotateRight(drift, v & 0x1f) - (mix + mix));
        int result = mix + ((seed + turned) * 599 + (turned ^ spread));
        return Integer.rotateLeft(spread, 11) ^ result ^ turned;
    }

    // derive one seeded value per input position
    public int[] deriveInts(int[] data) {
        // acc carries across indexes, so each output continues from the state left by the previous
        // position.
        int acc = Integer.reverse(seed) ^ 0x315bbacc;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            // Wrapping negation; Integer.MIN_VALUE negates to itself.
            int negated = 0 - acc;
            for (int pass = 0; pass < 2; pass++) {
                int scaled = acc ^ 828095180 * negated;
                acc = scaled - (negated * scaled + (828095180 << (seed & 0x1f)));
            }
            // + binds before ^, so this is negated ^ (rotated literal + acc).
            out[idx] = negated ^ Integer.rotateLeft(828095180, 22) + acc;
        }
        return out;
    }

    // blend two ints into a single seeded value
    public int blendPair(int left, int right) {
        // XOR makes link symmetric in left and right; later terms use left alone.
        int link = right ^ left ^ seed;
        int score = 0x315bba67 ^ Integer.bitCount(link);
        // & binds before ^: (link | left) ^ (link & 0x22a).
        int masked = (link | left) ^ link & 0x22a;
        int product = link * left;
        // The low two bits of link * left choose how score or masked is adjusted.
        int pattern = product & 3;
        if (pattern != 0) {
            if (pattern != 1) {
                // masked ^ masked is zero, so score is increased by highestOneBit(masked) ^ score.
                score += (masked ^ masked) + (Integer.highestOneBit(masked) ^ score);
            } else {
                score ^= product - left * score;
            }
        } else {
            masked ^= score - seed;
        }
        int spread = score + ((seed | score) ^ score & 0x130);
        // Precedence gives (link - masked) ^ (spread * link) ^ link.
        int folded = link - masked ^ spread * link ^ link;
        int acc = folded - (masked >>> (folded & 0x1f));
        for (int pass = 0; pass < 3; pass++) {
            // XOR with the byte-reversed value mixes high bytes into low ones on each of the three
            // passes.
            acc ^= Integer.reverseBytes(acc);
            masked += masked + masked ^ spread >>> (acc & 0x1f);
        }
        // Precedence gives acc ^ (rotated masked - ((acc | spread) ^ (acc & 0xc))).
        return acc ^ Integer.rotateLeft(masked, 2) - ((acc | spread) ^ acc & 0xc);
    }

    // fold a single int with the seed
    public int foldInt(int v) {
        int mix = seed ^ v;
        int score = 0x315bbcb5 ^ Integer.bitCount(mix);
        // mix ^ mix is zero, so bits is bitCount(mix * v) ^ score.
        int bits = Integer.bitCount(mix * v) ^ score ^ (mix ^ mix);
        // (mix | mix) ^ mix & 0xa7 is mix with the bits of 0xa7 cleared.
        int lowered = score - (((mix | mix) ^ mix & 0xa7) - (bits + bits) * 729);
        int drift = mix - (mix * lowered + seed * bits);
        int acc = bits - ((v + bits) * 735 - (drift + lowered) * 463);
        for (int pass = 0; pass < 2; pass++) {
            // drift ^ drift is zero, so each pass adds lowered >> (seed & 0x1f), and two passes
            // add it twice.
            acc += (drift ^ drift) + (lowered >> (seed & 0x1f));
        }
        // Precedence gives (rotated acc - lowered) ^ drift.
        return Integer.rotateLeft(acc, 1) - lowered ^ drift;
    }

    // map each reversed character to a seeded printable character
    public String rebuildText(String value) {
        int acc = seed;
        int phase = 828095378;
        int score = Integer.reverse(acc) ^ 0x315bbb92;
        String txt = value == null ? "" : value;
        int n = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from the end of the capped prefix backwards.
            char ch = txt.charAt(n - 1 - idx);
            acc -= score * score ^ (acc ^ phase);
            // bitCount of a char is 0 to 16, so the character reaches score only through its
            // set-bit count.
            score = Integer.bitCount(ch) ^ acc;
            int shift = acc & 0x1f;
            // rotateRight then & 3 gives 0 to 3, which selects one of the four cases.
            int pick = Integer.rotateRight(score, shift) & 3;
            switch (pick) {
                case 0:
                    acc -= phase + score;
                    break;
                case 1:
                    // acc ^ acc and score ^ score both vanish, so case 1 sets acc to 0.
                    acc = acc ^ acc ^ (score ^ score);
                    break;
                case 2:
                    score -= ((phase | score) ^ phase & 0xbd) - score * score;
                    break;
                case 3:
                    phase = ((score | phase) ^ score & 5) - (phase >> shift);
                    break;
                default:
                    acc += ((ch | acc) ^ acc & 0x173) + (seed + phase) * 59;
            }
            // Masking to six bits and adding 32 gives code points 32 to 95, space through
            // underscore; each input character yields one output character, so the length equals
            // the capped length.
            out.append((char) (((Integer.rotateLeft(phase, 27) - score ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    // produce seeded bytes, one per input position
    public byte[] scrambleBytes(byte[] data, int k) {
        int mix = k ^ seed;
        int phase = 828095421;
        int score = Integer.reverse(mix) ^ 0x315bbbbd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte val = data[idx];
            // Runs once with rem 0, and a rotation by 0 leaves phase unchanged, so the test is
            // phase > 29.
            for (int rem = 0; rem >= 0; rem--) {
                if (Integer.rotateRight(phase, rem & 0x1f) > 29) {
                    mix = (mix + score) * 327;
                } else {
                    phase += score - mix;
                }
            }
            // phase + score * phase equals phase * (score + 1) under wrapping arithmetic.
            int grown = phase + score * phase;
            mix += ((score | score) ^ score & 0x2c8) + (grown ^ score);
            phase = grown + Integer.rotateRight(score, mix & 0x1f);
            // Precedence gives (rotated phase - score) ^ mix, and the cast keeps the low eight
            // bits.
            out[idx] = (byte) (Integer.rotateLeft(phase, 12) - score ^ mix);
        }
        return out;
    }

    // fold a matrix (rows scanned backwards) into a 64-bit value
    public long foldMatrix(int[][] grid) {
        int acc = seed;
        int phase = 828095659;
        int score = Integer.reverse(acc) ^ 0x315bbcab;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within each capped row, and null rows are
                    // skipped.
                    int val = grid[r][cols - 1 - c];
                    score -= (score + seed) * 77;
                    int sum = phase + (phase ^ score);
                    // (acc | acc) ^ acc & 0x33c is acc with the bits of 0x33c cleared, before acc
                    // ^ val and sum - score are subtracted.
                    acc = ((acc | acc) ^ acc & 0x33c) - (acc ^ val) - (sum - score);
                    int turned = Integer.rotateRight(sum, seed & 0x1f) + (acc ^ sum) ^ sum;
                    // Precedence gives turned + ((seed + turned) ^ (val + turned)).
                    phase = turned + (seed + turned ^ val + turned);
                    // score is fixed inside this loop, so acc drops by the same amount on each of
                    // the three passes, while phase's shift follows phase.
                    for (int pass = 0; pass < 3; pass++) {
                        acc -= (seed | score) ^ score & 0x165;
                        phase -= score >> (phase & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(phase, 27) ^ acc ^ score) << 32 ^ phase & 0xffffffffL;
    }

    // compute a simple seeded checksum from an integer input
    public int computeChecksum(int value) {
        // A new HashMixer is created on every call, and only its mixWithSeed result enters the
        // computation; this instance's seed is applied afterwards by XOR.
        HashMixer mixer = new HashMixer();
        int base = mixer.mixWithSeed(value);
        int s = base ^ seed;
        int d = 828095007;
        int c = Integer.reverse(s) ^ 0x315bba1f;
        // rem runs 2, 1, 0; the condition uses only seed and rem, never c.
        for (int rem = 2; rem >= 0; rem--) {
            if ((828095007 + seed) * 335 > rem) {
                c = c - 828095007 + seed * c;
            } else {
                c += ((c | c) ^ c & 0x28b) - ((c | rem) ^ c & 0x37d);
            }
        }
        // * binds before &, so e is the low two bits of (s + s) * 221.
        int e = 3 & (s + s) * 221;
        if (e != 0) {
            // Nonzero e replaces d with the literal minus one of two terms chosen by e; when e is
            // 0, s is mixed with a rotated literal instead.
            d = 828095007 - (e != 1 ? (0x315bba1f | s) ^ 9 ^ Integer.rotateLeft(c, seed & 0x1f) : seed * c);
        } else {
            s ^= Integer.rotateRight(828095007, c & 0x1f) + (s ^ s);
        }
        // * binds before ^, so squared is d ^ (d * d).
        int squared = d ^ d * d;
        int spread = c - s * c;
        // Precedence gives (s - (seed + spread)) ^ (rotated squared - spread).
        return s - (seed + spread) ^ Integer.rotateLeft(squared, 12) - spread;
    }

    // bucketize integers by seeded modulo selection
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int acc = seed;
        int phase = 828094909;
        int score = Integer.reverse(acc) ^ 0x315bb9bd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            // acc -= acc + acc leaves -acc.
            acc -= acc + acc;
            // Runs exactly once.
            for (int pass = 0; pass < 1; pass++) {
                int turned = acc + (Integer.rotateLeft(acc, phase & 0x1f) - (acc - phase));
                acc = turned - (phase ^ turned ^ (seed + score) * 47);
            }
            int sum = score + (acc ^ seed);
            phase += (seed + phase) * 477 ^ Integer.rotateRight(phase, acc & 0x1f);
            int shift = sum & 0x1f;
            int turned = Integer.rotateRight(sum, shift);
            // score ends up multiplied by seed; with seed 0 score is 0, and every stored value
            // equals the input.
            score = (sum + (Integer.rotateLeft(sum, shift) ^ turned)) * seed;
            // The sign bit is cleared before % 6, giving slots 0 to 5.
            int mod = ((Integer.rotateLeft(phase, 27) + score ^ acc) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(mod, bucket);
            }
            bucket.add(Integer.valueOf(val ^ score));
        }
        return buckets;
    }

    // fold a matrix (rows scanned forwards) into a 64-bit value
    public long hashGridForward(int[][] grid) {
        int acc = seed;
        int phase = 828095071;
        int score = Integer.bitCount(acc) ^ 0x315bba5f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read left to right here, unlike hashMatrix and foldMatrix.
                    int val = grid[r][c];
                    // score - seed - (seed + score) is -2 * seed, so drift is score - 2 * seed.
                    int drift = score + (score - seed - (seed + score));
                    acc += ((acc | val) ^ acc & 0x2d8) - ((drift | drift) ^ drift & 0x91);
                    for (int pass = 0; pass < 3; pass++) {
                        // Each pass rebuilds acc from drift and val, so the update to acc just
                        // before the loop is replaced on the first pass, and drift ends as seed *
                        // acc.
                        acc = (drift + val) * 755;
                        drift = seed * acc;
                    }
                    // Signed comparison between acc and its rotation; when true, phase is shifted
                    // left by its own low five bits.
                    if (Integer.rotateRight(acc, seed & 0x1f) > acc) {
                        phase <<= phase & 0x1f;
                    }
                    // Precedence gives ((seed + acc - rotated acc) ^ val) + phase * phase.
                    score = (seed + acc - Integer.rotateRight(acc, val & 0x1f) ^ val) + phase * phase;
                }
            }
        }
        return (long) (Integer.rotateLeft(phase, 18) - score ^ acc) << 32 ^ phase & 0xffffffffL;
    }

    // locate the last index where the seeded hash matches target
    public int indexOfMark(int[] data, int target) {
        int mix = seed ^ target;
        int phase = 828095089;
        int score = Integer.reverse(mix) ^ 0x315bba71;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            // Precedence gives mix - ((phase * val) ^ (mix + mix)).
            int lowered = mix - (phase * val ^ mix + mix);
            int raised = phase + (Integer.highestOneBit(seed) ^ lowered);
            // A value XORed with itself is zero, so score is unchanged on the next line.
            int cancelled = raised ^ raised;
            score += cancelled ^ cancelled;
            phase = raised ^ ((seed | lowered) ^ lowered & 0x105) - Integer.rotateLeft(raised, val & 0x1f);
            // 49 is 1 modulo 4, so the selector equals (val + phase) & 3.
            int pattern = (val + phase) * 49 & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    phase = (lowered + score) * 249;
                } else {
                    score += ((score | lowered) ^ score & 0x399) - (phase ^ lowered);
                }
            } else {
                score ^= (lowered + phase) * 297;
            }
            mix = lowered ^ lowered * phase;
            // The last matching index replaces hit.
            if ((Integer.rotateLeft(phase, 26) ^ mix ^ score) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    // map each int to a seeded value
    public int[] shuffleInts(int[] data) {
        int acc = seed;
        int phase = 828094834;
        int score = Integer.reverseBytes(acc) ^ 0x315bb972;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            Integer.bitCount(acc);
            int low = Integer.lowestOneBit(phase) ^ score;
            // The low two bits of bitCount(seed) ^ low choose whether phase is rewritten with val
            // or low is remixed with val.
            int pattern = (Integer.bitCount(seed) ^ low) & 3;
            if (pattern != 0) {
                if (pattern != 1) {
                    phase ^= (val | phase) ^ phase & 0x247 ^ seed + phase;
                } else {
                    phase -= Integer.rotateRight(phase, score & 0x1f) + (val + phase) * 881;
                }
            } else {
                low = low & 0x1bd ^ (val | low);
            }
            // + binds before ^: (low + (((score + seed) * 271) ^ ((low | score) ^ (low & 0x21d))))
            // ^ ((seed | score) ^ (score & 0x357)).
            int mixed = low + ((score + seed) * 271 ^ ((low | score) ^ low & 0x21d)) ^ ((seed | score) ^ score & 0x357);
            // score - score is zero, so acc is mixed ^ (mixed << (score & 0x1f)).
            acc = mixed ^ (mixed << (score & 0x1f)) - (score - score);
            // score is set once from seed and never changes in this loop.
            out[idx] = Integer.rotateLeft(phase, 28) - score ^ acc;
        }
        return out;
    }

    // fold a matrix into a 64-bit value using masked branches
    public long hashGridMasked(int[][] grid) {
        int acc = seed;
        int phase = 828095242;
        int score = Integer.reverseBytes(acc) ^ 0x315bbb0a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read left to right within each capped row.
                    int val = grid[r][c];
                    int turned = score ^ Integer.rotateLeft(acc, acc & 0x1f);
                    int drift = acc + ((phase >> (seed & 0x1f)) - (acc + phase) * 463);
                    phase += Integer.rotateRight(phase, turned & 0x1f) + ((phase | drift) ^ phase & 0x20a);
                    // phase - phase is zero, so score becomes turned + drift.
                    score = turned + drift + (phase - phase);
                    // + binds before &, so the selector is (score + seed) & 3.
                    int pattern = score + seed & 3;
                    if (pattern != 0) {
                        if (pattern != 1) {
                            if (pattern != 2) {
                                if (pattern != 3) {
                                    phase ^= seed;
                                } else {
                                    phase ^= (phase | score) ^ phase & 0x329;
                                }
                            } else {
                                phase -= Integer.rotateLeft(phase, score & 0x1f) ^ score >>> (seed & 0x1f);
                            }
                        } else {
                            drift += (Integer.highestOneBit(score) ^ phase) - (phase >> (val & 0x1f));
                        }
                    } else {
                        // Pattern 0 rebuilds phase from val and drift alone.
                        phase = (val + drift) * 85;
                    }
                    // Precedence gives drift + (drift * score - (drift - seed)).
                    acc = drift + (drift * score - (drift - seed));
                }
            }
        }
        return (long) (Integer.rotateLeft(phase, 27) - score ^ acc) << 32 ^ phase & 0xffffffffL;
    }

    // compute seeded running differences
    public long[] runningTotals(int[] data) {
        int acc = seed;
        int phase = 828095011;
        int score = Integer.reverseBytes(acc) ^ 0x315bba23;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long current = 0L;
        for (int idx = 0; idx < len; idx++) {
            int step = data[idx];
            int shifted = score >> (step & 0x1f);
            int sum = phase + (acc - step ^ shifted);
            // Wrapping addition: the first branch needs acc to equal score + seed exactly.
            if (score + seed == acc) {
                score = score - (shifted - (score + score)) - (sum - step + sum * sum);
            } else {
                acc += sum >>> (sum & 0x1f);
            }
            // The rotation amount is the low five bits of sum minus two masked terms.
            int turned = Integer.rotateRight(acc, sum - (((seed | sum) ^ sum & 0x38d) + ((acc | acc) ^ acc & 0x18a)) & 0x1f);
            int cancelled = acc - acc;
            phase = turned - cancelled;
            // score ^ score ^ cancelled is zero, so score resets to 0 at every index.
            score = score ^ score ^ cancelled;
            acc -= (score + acc) * 795 - step * phase;
            // Subtracts the packed term as in cumulativeSums, with the mixed int high and phase
            // low; out[idx] is the running total so far.
            current -= (long) (Integer.rotateLeft(phase, 21) - score ^ acc) << 32 ^ phase & 0xffffffffL;
            out[idx] = current;
        }
        return out;
    }

    // compute GCD on a seeded magnitude pair
    public long gcdTwisted(int left, int right) {
        int link = left ^ right ^ seed;
        int score = 0x315bb92a ^ Integer.reverse(link);
        int lowered = link - ((score ^ link) + (Integer.highestOneBit(link) ^ link));
        int drift = lowered + ((lowered | left) ^ lowered & 0x14);
        int spread = ((score >>> (drift & 0x1f)) + drift) * 871 - (drift ^ drift);
        // Runs once with rem 0, so drift * rem contributes nothing.
        for (int rem = 0; rem >= 0; rem--) {
            spread -= (spread | drift) ^ spread & 0x64;
            score ^= drift * rem - (drift + spread) * 419;
        }
        // ma is at least 1 and uses drift's low byte as its offset.
        long ma = Math.abs((long) left) + (drift & 0xff) + 1L;
        // mb is at least 1, offset by spread's low byte, so Euclid's loop always terminates.
        long mb = Math.abs((long) right) + (spread & 0xff) + 1L;
        while (mb != 0L) {
            long tmp = ma % mb;
            ma = mb;
            mb = tmp;
        }
        // Precedence gives drift ^ (rotated spread + score), XORed onto the GCD after sign
        // extension.
        return ma ^ (drift ^ Integer.rotateLeft(spread, 4) + score);
    }

    // hash the input string in reading order
    public int hashForward(String input, int variant) {
        int mix = variant ^ seed;
        int phase = 828095322;
        int score = Integer.reverse(mix) ^ 0x315bbb5a;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            // Reads the capped text from index 0 forward, so "ab" and "ba" mix in opposite orders.
            char ch = text.charAt(idx);
            int folded = phase ^ (Integer.reverseBytes(seed) ^ mix ^ score * seed);
            phase = folded - (Integer.rotateLeft(folded, mix & 0x1f) + ((seed | mix) ^ mix & 0x2fd));
            for (int pass = 0; pass < 4; pass++) {
                // Holds for example when score is 0 or seed is 1, and the answer can change
                // between passes as score and mix change.
                if (score * seed == score) {
                    score -= (mix + phase) * 929;
                } else {
                    mix ^= mix >>> (seed & 0x1f) ^ ((mix | score) ^ mix & 0x30a);
                }
            }
            // False when the rotation leaves mix unchanged, for example when seed's low five bits
            // are 0 or mix is 0 or -1; only the true branch mixes in the character.
            if (Integer.rotateLeft(mix, seed & 0x1f) != mix) {
                score -= (mix + ch) * 867 - (score + phase) * 697;
                phase -= (Integer.highestOneBit(mix) ^ score) - (ch + score) * 449;
            } else {
                Integer.rotateLeft(score, phase & 0x1f);
            }
            // Precedence gives ((seed + phase) * 779) ^ (score + seed).
            mix = (seed + phase) * 779 ^ score + seed;
        }
        return Integer.rotateLeft(phase, 15) - score ^ mix;
    }

    // twist two ints into a single seeded value
    public int twistPair(int left, int right) {
        // XOR makes link symmetric in left and right, but pattern and the shift below use left
        // alone.
        int link = right ^ left ^ seed;
        int score = Integer.reverseBytes(link) ^ 0x315bbb9b;
        int drift = 828095387 - (Integer.rotateLeft(score, score & 0x1f) ^ 0x3fadcfd9);
        // Subtraction binds before &, so the selector is (score - left) & 3.
        int pattern = score - left & 3;
        if (pattern != 0) {
            if (pattern != 1) {
                // score -= score + drift leaves -drift.
                score -= score + drift;
            } else {
                link += drift * link;
            }
        } else {
            score -= drift - link - (score << (left & 0x1f));
        }
        // Shift binds looser than +, so (link + (drift + score) * 671) is shifted by score's low
        // five bits before the two XORs.
        return link + (drift + score) * 671 << (score & 0x1f) ^ Integer.rotateLeft(drift, 5) ^ score;
    }

    // derive seeded values and order them with an insertion sort (ascending or descending)
    public int[] sortByInsertion(int[] data, boolean desc) {
        int acc = seed;
        int phase = 828094927;
        int score = Integer.reverseBytes(acc) ^ 0x315bb9cf;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            int shift = phase & 0x1f;
            // << binds before ^: score + ((phase << (acc & 0x1f)) ^ rotated phase).
            int drift = score + (phase << (acc & 0x1f) ^ Integer.rotateRight(phase, shift));
            // The test reads only phase, which this loop never changes, so all three passes take
            // the same branch; in the acc branch the last pass adds drift * 0.
            for (int rem = 2; rem >= 0; rem--) {
                if (Integer.rotateLeft(phase, shift) <= 28) {
                    drift ^= phase + val ^ Integer.rotateLeft(phase, val & 0x1f);
                } else {
                    acc += drift * rem;
                }
            }
            for (int pass = 0; pass < 4; pass++) {
                if ((drift ^ drift) <= 25) {
                    acc ^= (acc + acc) * 725;
                } else {
                    phase = drift + acc;
                }
            }
            // + binds before ^, so acc is rotated drift ^ (val + drift).
            acc = Integer.rotateLeft(drift, val & 0x1f) ^ val + drift;
            score = drift ^ (drift + phase) * 869;
            out[idx] = Integer.rotateLeft(phase, 23) + score ^ acc;
        }
        // Insertion sort of the derived values. Descending [2, 7, 4]: key 7 shifts 2 right to give
        // [7, 2, 4], then key 4 shifts 2 and stops at 7, giving [7, 4, 2].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order.
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // scramble a single int with the seed
    public int scrambleInt(int v) {
        int mix = seed ^ v;
        int phase = 828095571;
        // Precedence gives reverse(mix) ^ 0x315bbc53 ^ (mix - seed).
        int score = Integer.reverse(mix) ^ 0x315bbc53 ^ mix - seed;
        // & binds before ^, then the final & 3 gives the selector from 0 to 3.
        int pattern = ((mix | score) ^ mix & 0x157) & 3;
        if (pattern != 0) {
            if (pattern != 1) {
                if (pattern != 2) {
                    // mix + (mix << s) multiplies mix by 1 + 2^s.
                    mix += mix << (seed & 0x1f);
                } else {
                    score += (seed | 0x315bbc53) ^ 0x11;
                }
            } else {
                phase = 828095571 - (828095571 * v + (score + score) * 595);
            }
        } else {
            score -= 828095571 - seed - Integer.rotateLeft(mix, v & 0x1f);
        }
        int spread = mix + (phase * mix ^ mix + score);
        int lowered = score - ((v | phase) ^ phase & 0x16a);
        // XOR of rotated phase, spread and lowered; v also enters lowered directly.
        return Integer.rotateLeft(phase, 7) ^ spread ^ lowered;
    }

    // fold an array of longs (read backwards) into a 64-bit value
    public long hashLongsReversed(long[] data) {
        int acc = seed;
        int phase = 828095080;
        int score = Integer.bitCount(acc) ^ 0x315bba68;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // Reads the capped array from the last element backwards.
            long value = data[len - 1 - idx];
            // XOR of the high and low halves folds each long to 32 bits; equal halves fold to 0.
            int folded = (int) (value ^ value >>> 32);
            int sum = phase + score;
            int delta;
            // sum * 319 may overflow; the signed comparison with folded decides whether phase also
            // absorbs folded.
            if (sum * 319 < folded) {
                phase = phase - folded ^ sum;
                delta = seed ^ score ^ ((score | acc) ^ score & 0xfd);
            } else {
                delta = score >>> (folded & 0x1f);
            }
            phase ^= delta;
            for (int pass = 0; pass < 3; pass++) {
                // The test is re-evaluated on each pass because both branches change acc or score.
                if ((seed ^ acc) < score) {
                    score ^= phase + folded ^ phase * score;
                } else {
                    acc ^= (Integer.highestOneBit(score) ^ acc) - (seed ^ acc);
                }
            }
            Integer.rotateLeft(phase, seed & 0x1f);
            // The shift uses phase's low five bits, so acc follows both score and phase.
            acc = (score << (phase & 0x1f)) - (score - phase);
            score -= acc + acc - (Integer.reverseBytes(phase) ^ acc);
        }
        // Packs the mixed int in the high word and phase in the low word; null or empty data
        // returns the packed initial state.
        return (long) (Integer.rotateLeft(phase, 20) + score ^ acc) << 32 ^ phase & 0xffffffffL;
    }
}
