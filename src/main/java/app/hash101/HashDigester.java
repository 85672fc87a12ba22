/*
 * Deterministic mixing routines that turn ints, strings, int, long and byte arrays, int grids and
 * string maps into hash ints, packed longs, bucket maps, renamed-key maps, tag counts, encoded
 * text or text split points. Each method copies the public state field into local accumulators
 * (mostly acc, lo and mix), sometimes mixed with a seed, count or argument. It then runs a fixed
 * sequence of shifts, rotations, multiplies and branches per element and folds the locals into its
 * result. No method assigns a field, so calls can come in any order and share only the value of
 * state; remix also depends on a new HashMixer2. Inputs are capped: text at 64 chars, arrays at 32
 * entries, grids at 16 by 16 cells and generated lists at 64 items.
 */
package app.hash101;

import app.hash39.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #state}.
 */
public final class HashDigester {
    /**
     * Public and mutable, and read by every method below as its starting seed; no method here
     * writes it. Changing it between calls changes the mixing of later calls, which is the only
     * state the methods share.
     */
    public int state = 359073;
    public final long key;

    /**
     * Assigns key only; state keeps its field initializer value until a caller changes it.
     */
    public HashDigester() {
        key = 118343674L;
    }

    /**
     * Builds a new LinkedHashMap in source's iteration order, renaming each key to prefix + key +
     * a hex tag while passing each value through String.valueOf, so a null key or value becomes
     * "null". The tag depends on acc, lo and mix as left by earlier entries, so one key can get a
     * different tag at another position. If two renamed keys coincide, the later value replaces
     * the earlier one at the first one's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344495;
        int mix = bitCount ^ 0x70dcb2f;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map before prefix is looked at, so a null prefix does not
        // matter in that case.
        if (source == null) {
            return result;
        }
        // A null prefix is treated as empty, so renamed keys are key + tag.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = mix - (Integer.reverse(acc) ^ mix);
            int u = lo - Integer.rotateLeft(lo, acc & 0x1f);
            // Four fixed rounds; round only enters the else branch, so the accumulator update
            // depends on which branch each round takes.
            for (int round = 0; round < 4; round++) {
                // Java uses only the low five bits of an int shift count, so masking with 0x1f
                // keeps the shift in 0..31 explicitly.
                if (acc >> (u & 0x1f) != u) {
                    t ^= Integer.reverseBytes(acc) ^ u;
                } else {
                    acc += (t | u) ^ t & 0x3b3 ^ (t + round) * 923;
                }
            }
            int v = t + (acc + acc) * 497;
            int shift = v & 0x1f;
            mix = v + (Integer.rotateRight(u, shift) ^ acc >> shift);
            // lo takes in this key's hashCode and is carried to the next entry, which makes each
            // tag depend on all earlier keys.
            lo = u + (u - hashCode ^ acc - u);
            // Integer.toHexString treats the int as unsigned and drops leading zeros, giving 1 to
            // 8 lowercase digits: -1 becomes "ffffffff" and 10 becomes "a". The tag is
            // (rotateLeft(lo, 23) - mix) ^ acc, because minus binds tighter than xor.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lo, 23) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 16 rows and up to 16 cells per row into one long, reading each row right to left
     * and skipping null rows. A null grid or one with only empty or null rows returns the packing
     * of the seeded lo, acc and mix.
     */
    public long digestGridReversed(int[][] grid) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118343903;
        int mix = reverseBytes ^ 0x70dc8df;
        // Rows past the 16th are never read; a null grid gives zero rows.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                // Each row is capped separately, so rows of different length are fine and a row of
                // 20 cells contributes only its first 16.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // With cols = 3, c = 0 reads index 2, then 1, then 0, so the row is consumed
                    // from its last capped cell back to its first.
                    int cell = grid[r][cols - 1 - c];
                    // rounds starts at 1, so the body runs once and the check at the top ends the
                    // loop on the second pass.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (((acc | mix) ^ acc & 0x2ae) < acc) {
                            acc = acc + mix + (lo + mix) * 107;
                        } else {
                            acc ^= (lo + acc) * 11;
                        }
                        rounds = next;
                    }
                    // The cell value enters the mix only through t, which feeds lo and acc for the
                    // next cell.
                    int t = lo ^ (cell + lo) * 63 + lo * acc;
                    int st = state;
                    int u = acc ^ (mix >> (st & 0x1f) ^ (acc ^ st));
                    lo = t - Integer.rotateLeft(t, st & 0x1f);
                    int shift = mix & 0x1f;
                    // lo >>> shift is an unsigned shift, so the comparison uses lo's raw bits
                    // rather than its sign.
                    if (lo >>> shift != u) {
                        acc = u + ((mix << (state & 0x1f)) + (Integer.reverseBytes(u) ^ u)) ^ Integer.rotateLeft(lo, shift);
                    } else {
                        acc = state + lo;
                    }
                }
            }
        }
        // Packs two ints into a long: the high word is rotateLeft(lo, 21) ^ acc ^ mix and the low
        // word is lo masked with 0xffffffffL. The mask stops a negative lo from sign-extending
        // over the high word; lo = -1 gives low bits 0xffffffff with the high word untouched.
        return (long) (Integer.rotateLeft(lo, 21) ^ acc ^ mix) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Reads up to 32 values from last to first and files each one, xored with the current mix,
     * under a bucket number from 0 to 12. The TreeMap keeps bucket keys in ascending order, and a
     * bucket exists only if some value landed in it.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344126;
        int mix = bitCount ^ 0x70dc9be;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // For 40 values count is 32, so only values[0] to values[31] are used, read from
            // values[31] down to values[0].
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[count - 1 - n];
            int t = lo ^ Integer.rotateRight(acc, state & 0x1f);
            // Squaring and masking with 3 picks one of the four branches from the low two bits of
            // acc * acc; overflow of the product does not change those bits.
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int u;
                        if (branch != 3) {
                            u = (acc >> (state & 0x1f)) - (acc ^ acc);
                        } else {
                            mix = Integer.rotateRight(t, value & 0x1f);
                            u = t << (state & 0x1f);
                        }
                        mix ^= u;
                    } else {
                        acc ^= t - value + Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    acc = acc & 0x3d3 ^ (acc | t);
                }
            } else {
                t ^= t * value;
            }
            // Integer.lowestOneBit(value) is 0 for value 0, so a zero value adds only acc here.
            int u = t + (Integer.lowestOneBit(value) ^ acc);
            int shift = u & 0x1f;
            mix ^= u >>> shift;
            // Two rounds with the same shift; mix and acc are updated in turn, so each round sees
            // the other's new value.
            for (int round = 0; round < 2; round++) {
                mix += (u + u) * 505 - ((state | u) ^ u & 0xef);
                acc = (acc >>> shift) - mix * mix;
            }
            lo = (mix + u) * 649 - (u << (mix & 0x1f));
            // Masking with 0x7fffffff clears the sign bit so the remainder lands in 0..12. For a
            // mixed value of -1, the masked value is 2147483647 and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(lo, 14) - mix ^ acc) & 0x7fffffff) % 13;
            // Each bucket's list is created the first time that bucket is chosen and then appended
            // to, so list order follows processing order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ mix, not the input value, so equal inputs can be stored
            // as different numbers.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from a seed of state ^ count; count -5 gives an
     * empty list and 100 gives 64 entries. Because count also seeds acc, the first entries for
     * count 3 and count 4 can differ.
     */
    public List<Long> generateLongs(int count) {
        int acc = state ^ count;
        int bitCount = Integer.bitCount(acc);
        int lo = 118343948;
        int mix = bitCount ^ 0x70dc90c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int t = lo - (mix << (mix & 0x1f));
            int u = t ^ Integer.rotateLeft(acc, t & 0x1f);
            int rounds = 2;
            // The do-while runs twice: rounds goes 2, then 1, and the loop stops once --rounds
            // reaches 0.
            do {
                if (acc >>> (mix & 0x1f) == u) {
                    mix ^= mix - state - (acc ^ u);
                } else {
                    u += (u | rounds) ^ u & 0x304;
                }
            } while (--rounds > 0);
            // Plus binds tighter than and, so branch is (u + mix) & 3, one of 0 to 3.
            int branch = u + mix & 3;
            if (branch != 0) {
                int v;
                if (branch != 1) {
                    if (branch == 2) {
                        int st = state;
                        acc += acc + st + Integer.rotateRight(mix, st & 0x1f);
                    } else {
                        v = (u | mix) ^ u & 0x2e;
                        u -= v;
                    }
                } else {
                    v = (state ^ mix) - ((u | acc) ^ u & 0x353);
                    u -= v;
                }
            } else {
                mix -= mix - u + (Integer.reverseBytes(mix) ^ acc);
            }
            // lo is rebuilt from u, state and mix each step and carried into the next entry's t.
            lo = u ^ (state ^ mix);
            // Same packing as elsewhere: high word rotateLeft(lo, 21) ^ acc ^ mix, low word lo as
            // an unsigned 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lo, 21) ^ acc ^ mix) << 32 ^ lo & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps one int to another through one four-way branch and a short chain of derived values, all
     * seeded from state ^ value, so for a fixed state the result depends only on value.
     */
    public int scramble(int value) {
        int acc = state ^ value;
        int bitCount = Integer.bitCount(acc);
        int lo = 118343869;
        int mix = bitCount ^ 0x70dc8bd;
        int t;
        if (mix - mix != mix) {
            lo = Integer.bitCount(118343869) ^ mix;
            t = (acc ^ acc) + mix * acc;
        } else {
            t = mix ^ mix;
        }
        int u = mix ^ t;
        // The low two bits of u ^ value choose the branch; for example, low bits 10 in binary
        // select the update of lo.
        int branch = (u ^ value) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    u += u * acc;
                } else {
                    lo += u * acc + (acc >>> (lo & 0x1f));
                }
            } else {
                acc -= state + u - Integer.rotateLeft(acc, acc & 0x1f);
            }
        } else {
            lo ^= state ^ acc;
        }
        int st = state;
        int v = u - (acc + st);
        int w = (value ^ v) - (v + st);
        // And binds tighter than xor, and plus tighter than both, so x is ((w | st) ^ (w & 0x34c))
        // ^ (lo + (w + v)).
        int x = (w | st) ^ w & 0x34c ^ lo + (w + v);
        // Parsed as w ^ (w - x) ^ (rotateLeft(x, 7) + v).
        return w ^ w - x ^ Integer.rotateLeft(x, 7) + v;
    }

    /**
     * Maps one int to another seeded from value ^ state, with one size test, derived values x, y
     * and z and a one-pass loop whose exit returns the result.
     */
    public int twist(int value) {
        int acc = value ^ state;
        int t = Integer.reverseBytes(acc) ^ 0x70dc8a4;
        int u = t ^ t + acc;
        int v;
        int w;
        // u + u can overflow: u = 0x40000000 doubles to a negative int and takes the else branch,
        // even though u itself is large.
        if (u + u > 118343844) {
            v = u - 118343808;
            u += 36;
            w = u * 69 - (acc + acc);
        } else {
            w = Integer.rotateRight(u, acc & 0x1f) - (0x70dc8a4 ^ Integer.highestOneBit(u));
            v = u;
        }
        int x = w - w * acc;
        int y = x ^ v - x;
        int z = v - (acc - v);
        // rounds is 1, so the loop body runs once and the return fires when the check is reached
        // the second time, with next then equal to -1.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The result combines acc, the rotated y and z, and z is subtracted last;
                // rotateLeft uses only the low five bits of z as its distance.
                return acc ^ Integer.rotateLeft(y ^ (Integer.rotateLeft(y, z & 0x1f) ^ ((acc | z) ^ acc & 0x32a)), 5)
                        - z;
            }
            if ((acc ^ y) != acc) {
                y -= (y + y) * 89 ^ y + acc;
            } else {
                z ^= (y | next) ^ y & 0x2ce ^ y >> (acc & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Renames each key of source to prefix + key + a hex tag, like the other key-renaming methods
     * here, but with its own seeds and mixing. Values go through String.valueOf, the result keeps
     * source's iteration order, and a renamed key that repeats keeps its first position with the
     * later value.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int lo = 118344543;
        int mix = reverse ^ 0x70dcb5f;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = lo + (mix + lo) * 855;
            // mix advances once per entry before the rounds, so even identical keys at different
            // positions get different tags.
            mix += mix ^ acc;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // t - t is 0, so this branch is taken when acc is zero or negative.
                if (t - t >= acc) {
                    mix = t + t;
                } else {
                    acc -= t - mix + (Integer.reverse(state) ^ acc);
                }
                rounds = next;
            }
            // Only hashCode's low five bits reach this rotation, but the full hashCode enters lo
            // on the next line.
            int u = t - ((mix + mix) * 77 + Integer.rotateRight(t, hashCode & 0x1f));
            lo = u + ((hashCode | acc) ^ acc & 0x130 ^ u >>> (state & 0x1f));
            // The tag is the unsigned hex of rotateLeft(lo, 11) ^ acc ^ mix, 1 to 8 lowercase
            // digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lo, 11) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 chars of text into an int, seeded by seed ^ state, with each char
     * updating lo, acc and mix in order. A null or empty text returns the mix of the seeded
     * values, so the seed still changes the result.
     */
    public int hashString(String text, int seed) {
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118343719;
        int mix = bitCount ^ 0x70dc827;
        if (text == null) {
            text = "";
        }
        // Chars past the 64th do not affect the hash, so two texts sharing their first 64 chars
        // hash the same.
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int st = state;
            // ch & 0x1f keeps the shift in 0..31; for 'a' (97) the shift is 1.
            int t = (mix + st) * 65 + (lo << (ch & 0x1f));
            // The branch comes from mix and state alone, not from ch, so the current char only
            // steers later steps.
            int branch = (mix + st) * 185 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= mix << (acc & 0x1f);
                    } else {
                        acc ^= mix ^ acc;
                    }
                } else {
                    t += mix * acc;
                }
            } else {
                mix -= acc + mix ^ (acc ^ st);
            }
            lo = t - (acc * mix + (mix + ch));
            // The char enters acc multiplied by mix, so its effect depends on everything mixed
            // before it.
            acc -= ch * mix - (st + mix);
            Integer.rotateLeft(acc, lo & 0x1f);
            // Four rounds of the same update; state and mix stay fixed while acc feeds back into
            // itself.
            for (int round = 0; round < 4; round++) {
                acc ^= state + acc + (mix + mix);
            }
            mix = Integer.rotateLeft(lo, acc & 0x1f) + (lo ^ lo);
        }
        // Final fold of the three accumulators; the rotation keeps lo's bits from lining up with
        // acc and mix.
        return Integer.rotateLeft(lo, 24) ^ acc ^ mix;
    }

    /**
     * Counts names under tagged keys: each trimmed name gets one hex suffix from "0" to "1f". The
     * suffix comes from the running acc, lo and mix, so the same name can be counted under
     * different keys at different positions. A null name counts under the empty string plus a tag,
     * and only the first 32 names are read.
     */
    public Map<String, Integer> countTagged(String[] names) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344365;
        int mix = bitCount ^ 0x70dcaad;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String name = names[n];
            // A null name contributes hash 0 to the mixing instead of throwing.
            int hash = name == null ? 0 : name.hashCode();
            // All four taps are fixed from acc, mix and lo before the loop below, which then
            // updates acc with each tap in turn.
            int[] taps = new int[4];
            int t = lo + mix;
            taps[0] = acc >>> (hash & 0x1f);
            taps[1] = mix >>> (acc & 0x1f);
            taps[2] = mix * mix;
            taps[3] = acc + t;
            for (int k = 0; k < 4; k++) {
                acc ^= (taps[k] ^ acc) - (Integer.reverseBytes(mix) ^ mix);
            }
            lo = t ^ acc;
            mix ^= state + acc + ((lo | acc) ^ lo & 0x3d2);
            String raw = names[n];
            // The suffix is Integer.toHexString of a value masked to 0..31, so it is one or two
            // hex digits, for example 9 gives "9" and 26 gives "1a".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 25) ^ acc ^ mix) & 0x1f);
            // First sighting stores 1; each repeat of the same tagged key adds one, and
            // LinkedHashMap keeps first-sighting order.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * A new HashMixer2 is built on every call, and its scrambleInt of value seeds the mixing.
     */
    public int remix(int value) {
        int mixed = new HashMixer2().scrambleInt(value);
        // The HashMixer2 output is xored with state, so remix changes with state even for a fixed
        // value.
        int acc = state ^ mixed;
        int t = Integer.bitCount(acc) ^ 0x70dc879;
        // Four rounds; each either xors t with a constant plus mixed, or adds to acc a term that
        // uses Integer.highestOneBit(n), which is 0 when n is 0.
        for (int n = 0; n < 4; n++) {
            // (acc | acc) is acc, so the left side is acc ^ (acc & 0x378), which is acc with the
            // 0x378 bits cleared.
            if (((acc | acc) ^ acc & 0x378) <= t) {
                t ^= 118343801 + mixed;
            } else {
                acc += (Integer.highestOneBit(n) ^ 0x70dc879) - (Integer.highestOneBit(state) ^ t);
            }
        }
        int u = 0x70dc879 ^ (t + t) * 977 - (118343801 << (t & 0x1f));
        // Parsed as rotateLeft((acc - mixed) ^ (acc + u) ^ u, 4) ^ (acc ^ (t ^ acc)) ^ t.
        return Integer.rotateLeft(acc - mixed ^ acc + u ^ u, 4) ^ (acc ^ (t ^ acc)) ^ t;
    }

    /**
     * Renames each key to prefix + key + a hex tag in source's iteration order, keeping values as
     * String.valueOf of the originals. A null source yields an empty map and a null prefix counts
     * as empty.
     */
    public Map<String, String> saltKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344338;
        int mix = bitCount ^ 0x70dca92;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Only hashCode's low five bits pick the rotation here; the full hashCode is mixed in
            // below.
            int t = acc - Integer.rotateLeft(acc, hashCode & 0x1f);
            // The branch is picked from lo and mix as left by earlier entries, not from the
            // current key.
            int branch = (lo + mix) * 649 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int u;
                    if (branch != 2) {
                        if (branch != 3) {
                            lo = (mix >> (mix & 0x1f)) - state * t;
                        } else {
                            u = mix ^ mix;
                            t += u;
                        }
                    } else {
                        u = lo ^ mix;
                        t += u;
                    }
                } else {
                    mix = ((t | lo) ^ t & 0x31) - mix * mix;
                }
            } else {
                mix += Integer.rotateRight(mix, mix & 0x1f);
            }
            // (lo | lo) ^ (lo & 0x384) is lo with those bits cleared, and subtracting it leaves
            // only lo & 0x384; for lo = 0xffff the result is 0x384.
            lo -= (lo | lo) ^ lo & 0x384;
            int u = mix + ((t + hashCode) * 839 + ((t | lo) ^ t & 0x206));
            acc = t ^ (Integer.reverseBytes(lo) ^ t);
            // When the mixed u ^ hashCode equals lo, acc takes the short update; otherwise lo and
            // u are both advanced.
            if ((u ^ hashCode) != lo) {
                lo -= (Integer.lowestOneBit(hashCode) ^ u) + (u + acc);
                u += state * acc + (acc ^ u);
            } else {
                acc += lo ^ acc;
            }
            mix = u ^ hashCode * lo + (Integer.highestOneBit(u) ^ u);
            // The tag is the unsigned hex of rotateLeft(lo, 20) ^ acc ^ mix.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lo, 20) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the index of the last entry, among the first 32, whose mixed value equals target, or
     * -1 if none does or values is null or empty. Each value reaches the mix only through its low
     * five bits as a rotation distance, so values 3 and 35 act the same at the same position.
     */
    public int findMatch(int[] values, int target) {
        int acc = state ^ target;
        int reverse = Integer.reverse(acc);
        int lo = 118344050;
        int mix = reverse ^ 0x70dc972;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so a later match replaces an earlier one.
        int found = -1;
        for (int n = 0; n < count; n++) {
            mix -= Integer.rotateRight(mix, values[n] & 0x1f);
            int t = lo + (state + mix);
            lo = t + t * t;
            // Three rounds alternate lo and mix updates, each reading the other's fresh value.
            for (int round = 0; round < 3; round++) {
                lo ^= acc >>> (mix & 0x1f);
                mix += (lo | acc) ^ lo & 0x39a;
            }
            // target is mixed into acc at the start and compared here, so the comparison is not a
            // plain equality against the input values.
            if ((Integer.rotateLeft(lo, 17) + mix ^ acc) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Reads up to 32 values last to first and files each, xored with mix, into a bucket 0 to 6.
     * The LinkedHashMap lists buckets in the order they were first used, not numerically.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int lo = 118344108;
        int mix = reverseBytes ^ 0x70dc9ac;
        int n = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; n < count; n++) {
            // For count 3, n = 0 reads values[2], n = 1 reads values[1] and n = 2 reads values[0].
            int value = values[count - 1 - n];
            lo -= mix * mix;
            int t = mix - ((mix ^ lo) + (lo - state));
            int u = (lo | t) ^ lo & 0x278;
            // t + t is compared to the raw value, and t + t may overflow; when they are equal, mix
            // becomes t + (t - value).
            if (t + t == value) {
                u += lo >> (value & 0x1f) ^ (t ^ t);
                mix = t + (t - value);
            } else {
                mix = t - (Integer.bitCount(value) ^ lo);
            }
            // The sign bit is cleared before the remainder so the bucket is 0 to 6.
            int bucket = ((u ^ Integer.rotateLeft(lo, 26) ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns the last position, among the first 32 entries, where rotateLeft(lo, 31) ^ acc ^ mix
     * equals target, or -1 if there is none or values is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int acc = state ^ target;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344224;
        int mix = bitCount ^ 0x70dca20;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // Each step subtracts from acc its own unsigned shift, so acc changes every step even
            // when no branch below alters it.
            acc -= acc >>> (mix & 0x1f);
            int st = state;
            lo = ((lo + acc) * 911 ^ acc * st) + (acc ^ st);
            // The low two bits of lo * lo pick which accumulator the branch changes.
            int branch = lo * lo & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += st * acc ^ acc - st;
                    } else {
                        lo -= lo >>> (st & 0x1f);
                    }
                } else {
                    t = (lo + mix) * 545 ^ acc * mix;
                    acc -= t;
                }
            } else {
                t = acc + acc;
                acc -= t;
            }
            // target was mixed into acc at the start, so the same lo, acc and mix give different
            // answers for different targets.
            if ((Integer.rotateLeft(lo, 31) ^ acc ^ mix) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Counts trimmed names under a one-or-two-hex-digit suffix (0 to 1f) taken from the running
     * mix, so the same name can land under different keys at different positions. A null name
     * counts under the empty string plus a tag, and only the first 32 names are read.
     */
    public Map<String, Integer> countKeys(String[] names) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344051;
        int mix = bitCount ^ 0x70dc973;
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String name = names[n];
            int hash;
            if (name == null) {
                hash = 0;
            } else {
                hash = name.hashCode();
            }
            int t = mix - Integer.rotateRight(lo, state & 0x1f);
            int u = t + ((lo >>> (lo & 0x1f)) - (t ^ t));
            int v = (lo ^ acc) + (acc + u);
            // (v | v) ^ (v & 0x75) is v with bits 0x75 cleared, and lo is v plus that.
            lo = v + ((v | v) ^ v & 0x75);
            // The shifted lo is compared as a signed int, so any negative result also takes this
            // branch.
            if (lo << (acc & 0x1f) < 25) {
                mix = (acc | hash) ^ acc & 0x3ca;
                lo += state ^ mix;
            } else {
                mix = u - (u - state ^ acc >> (u & 0x1f));
            }
            acc ^= Integer.rotateLeft(acc, hash & 0x1f) ^ (acc + mix) * 159;
            // Two rounds; next is 1 then 0, and it takes part in the branch test.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mix | next) ^ mix & 0x1f2) != mix) {
                    int st = state;
                    mix += acc + st - (st + mix);
                } else {
                    acc -= Integer.bitCount(mix) ^ acc;
                }
                rounds = next;
            }
            String raw = names[n];
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The suffix uses rotateLeft(lo, 1) + mix, xored with acc and masked to five bits.
            String tagged = trimmed + Integer.toHexString((Integer.rotateLeft(lo, 1) + mix ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            // A repeated tagged key has its count raised by one; its entry keeps its first
            // position in the LinkedHashMap.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 chars of text, read from the 64th (or last) back to the first, into
     * pieces in that reversed order. A piece ends after a char whenever the low three bits of the
     * mixed value are zero. Joining the pieces gives those chars reversed, no piece is empty, and
     * a null or empty text gives an empty array.
     */
    public String[] splitReversedArray(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118343695;
        int mix = bitCount ^ 0x70dc80f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            // For text "abc" the chars arrive as 'c', 'b', 'a', and the builder appends them in
            // that order.
            char ch = text.charAt(length - 1 - n);
            // Four rounds feed ch and lo into acc; round multiplies t, so the first round adds
            // nothing through that term.
            for (int round = 0; round < 4; round++) {
                int t = acc - (acc ^ ch ^ lo >> (lo & 0x1f));
                acc = (t + lo) * 233 ^ t * round;
            }
            acc += acc ^ acc;
            int u = lo + (lo + acc) * 377;
            // Only this branch changes acc; the test compares mix with the bit count of ch.
            if ((mix ^ Integer.bitCount(ch)) != 29) {
                Integer.rotateLeft(u, ch & 0x1f);
                Integer.bitCount(acc);
            } else {
                acc ^= u - state;
            }
            int v = (u >>> (state & 0x1f)) + (u + ch) * 143;
            mix = v ^ v >> (v & 0x1f);
            lo = u ^ acc * acc + ((acc | ch) ^ acc & 0x3c4);
            builder.append(ch);
            // The split test checks the low three bits, 7 being binary 111, so a cut happens when
            // all three are zero.
            if (((Integer.rotateLeft(lo, 13) ^ acc ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any chars left after the last cut form the final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 chars of text, in order, into pieces; a piece ends after a char when
     * bits 0 and 2 of the mixed value are both zero, since 5 is binary 101. Joining the pieces
     * gives those chars back, no piece is empty, and a null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118343788;
        int mix = reverseBytes ^ 0x70dc86c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            // The branch comes from lo and mix before this char is seen; branches 2 and 3 share
            // the mix update.
            int branch = (lo + mix) * 103 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (Integer.bitCount(acc) ^ acc) + (lo + acc) * 303;
                } else {
                    lo = acc >> (ch & 0x1f);
                }
            } else {
                lo = (mix | ch) ^ mix & 0x42 ^ Integer.rotateRight(acc, ch & 0x1f);
            }
            // Two rounds rebuild acc from lo, state and the shifted acc; round sets bit 0 of t in
            // the second round only.
            for (int round = 0; round < 2; round++) {
                int st = state;
                int t = ((lo | st) ^ lo & 0x279) + (acc << (st & 0x1f));
                acc = (t | round) ^ t & 0x258;
            }
            int u = mix - (Integer.rotateLeft(lo, ch & 0x1f) ^ (mix ^ lo));
            mix = u + (Integer.rotateRight(u, state & 0x1f) - (u + ch)) ^ lo - state - (acc + acc) * 803;
            builder.append(ch);
            if (((Integer.rotateLeft(lo, 21) + mix ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Files each of up to 32 values, in order and xored with the current mix, into one of buckets
     * 0 to 7, keyed in first-use order by a LinkedHashMap.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118343997;
        int mix = reverseBytes ^ 0x70dc93d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = mix + state * mix;
            mix = t ^ Integer.rotateLeft(lo, t & 0x1f) + (acc + acc) ^ Integer.rotateRight(lo, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds compare reverseBytes(acc) ^ mix as a signed int against round (0,
                // then 1) to choose between updating acc and lo.
                if ((Integer.reverseBytes(acc) ^ mix) > round) {
                    acc ^= Integer.rotateLeft(mix, mix & 0x1f) ^ acc - lo;
                } else {
                    lo -= acc - lo;
                }
            }
            lo ^= (lo + acc) * 495;
            int rounds = 3;
            // Three passes; the test compares state + lo with the current rounds count 3, 2, 1.
            do {
                if (state + lo != rounds) {
                    acc -= (mix + acc) * 583 + Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    acc = (lo ^ lo) - acc * mix;
                }
            } while (--rounds > 0);
            // The bucket is the sign-cleared mixed value modulo 8, so 0 to 7.
            int bucket = ((Integer.rotateLeft(lo, 21) + mix ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns an int array of the same length as the capped input (up to 32), with out[n] mixed
     * from values[n] and everything before it. A null input gives an empty array.
     */
    public int[] transform(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344251;
        int mix = bitCount ^ 0x70dca3b;
        int n = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; n < count; n++) {
            int value = values[n];
            // And binds tighter than xor, so t = lo + ((lo | acc) ^ (lo & 0x3cc) ^ (mix ^ acc)).
            int t = lo + ((lo | acc) ^ lo & 0x3cc ^ (mix ^ acc));
            // mix - (mix - t) equals t, even after overflow, so mix takes t's value.
            mix -= mix - t;
            // The unsigned shift applies first, then & 3 picks the branch; the value enters only
            // in the branch that rebuilds acc.
            int branch = t >>> (t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t += t ^ acc;
                    } else {
                        mix ^= Integer.rotateRight(acc, acc & 0x1f) + (Integer.highestOneBit(t) ^ mix);
                    }
                } else {
                    acc = state * t ^ ((value | t) ^ t & 0x2d9);
                }
            } else {
                mix += (t | mix) ^ t & 0x3e3;
            }
            acc ^= acc >>> (mix & 0x1f) ^ acc * mix;
            int u = t ^ acc - t;
            // Parsed as lo = u ^ (highestOneBit(u) ^ u), which leaves only the highest set bit of
            // u (or 0 when u is 0).
            lo = u ^ (Integer.highestOneBit(u) ^ u);
            out[n] = Integer.rotateLeft(lo, 5) - mix ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text into an int seeded by seed ^ state; each char is
     * multiplied into t with lo, and lo and acc are then rebuilt. Null or empty text returns the
     * fold of the seeded values.
     */
    public int hashChars(String text, int seed) {
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344176;
        int mix = bitCount ^ 0x70dc9f0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            // A new four-entry tap array per char; the taps are all derived from lo before the
            // loop below changes it.
            int[] taps = new int[4];
            int t = text.charAt(n) * lo - (Integer.lowestOneBit(mix) ^ mix);
            // taps[0] is 0, so the first pass of the loop rotates lo by zero.
            taps[0] = lo - lo;
            int u = lo | lo;
            taps[1] = lo & 0x30d ^ u;
            int shift = t & 0x1f;
            taps[2] = lo >>> shift;
            taps[3] = u ^ lo & 0x199;
            // lo is updated four times; each rotation distance comes from a tap's low five bits.
            for (int k = 0; k < 4; k++) {
                lo -= Integer.rotateRight(lo, taps[k] & 0x1f) ^ t - state;
            }
            int v = t ^ (mix ^ lo) + Integer.rotateRight(lo, shift);
            acc = (v + v) * 375;
            lo = lo + lo * acc + mix * mix;
        }
        // Final fold of lo, acc and mix.
        return Integer.rotateLeft(lo, 11) ^ acc ^ mix;
    }

    /**
     * Returns the last position, among the first 32 values, whose mixed value equals target, or -1
     * if none does. Each value can multiply into mix, so later positions depend on all earlier
     * values.
     */
    public int locateMatch(int[] values, int target) {
        int acc = state ^ target;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344313;
        int mix = bitCount ^ 0x70dca79;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            Integer.rotateLeft(acc, lo & 0x1f);
            int t = state * mix;
            // Two rounds that only touch mix; t is fixed from state * mix taken before them.
            for (int round = 0; round < 2; round++) {
                mix -= (Integer.lowestOneBit(mix) ^ t) - state * t;
            }
            lo ^= Integer.bitCount(lo);
            // The test compares t with its own rotation by t's low five bits, which selects
            // between the two ways of rebuilding acc.
            if (Integer.rotateLeft(t, t & 0x1f) != t) {
                acc = t ^ (Integer.reverseBytes(value) ^ lo);
                mix *= value;
            } else {
                acc = t ^ (state + mix) * 931 + (value ^ lo);
            }
            // A match sets found, and later matches overwrite it.
            if ((Integer.rotateLeft(lo, 17) - mix ^ acc) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars over four counters; each char adds (mix & 3) + 1, from 1 to 4, to
     * one counter. For "ab" the four counters sum to between 2 and 8, and an empty or null text
     * gives all zeros.
     */
    public int[] charHistogram(String text) {
        int bitCount = Integer.bitCount(state);
        int lo = 118344325;
        int mix = bitCount ^ 0x70dca85;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int shift = ch & 0x1f;
            int t = lo << shift;
            // Plus binds tighter than and, so branch is (t + t) & 3; t + t is even, so its low bit
            // is always zero.
            int branch = t + t & 3;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    t -= mix + ch;
                } else if (branch != 2) {
                    t ^= (mix + mix) * 155;
                } else {
                    u = (lo >> shift) + (Integer.bitCount(state) ^ lo);
                    lo += u;
                }
            } else {
                u = Integer.reverseBytes(t) ^ mix;
                lo += u;
            }
            lo ^= (ch + mix) * 935 ^ (mix ^ t);
            int v = t + (mix >> shift ^ mix * t);
            int w = v + (v + v + (mix + lo) * 293);
            // The sign-cleared mixed value modulo 4 picks the counter, and the increment is taken
            // from mix after this char's updates.
            counts[((Integer.rotateLeft(lo, 23) + mix ^ w) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) packed longs seeded from state ^ count. back counts down
     * from limit - 1 to 0, so for limit 3 it takes the values 2, 1, 0 and each entry depends on
     * both its position and the total count.
     */
    public List<Long> deriveLongs(int count) {
        int acc = state ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344292;
        int mix = reverseBytes ^ 0x70dca64;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            // Three taps fixed from t and back; the loop then uses each tap's low five bits as a
            // shift of lo.
            int[] taps = new int[3];
            int back = limit - 1 - n;
            int t = mix ^ (Integer.lowestOneBit(acc) ^ lo);
            lo += (Integer.lowestOneBit(acc) ^ t) - (lo + back);
            taps[0] = t << (t & 0x1f);
            taps[1] = (t + back) * 195;
            taps[2] = Integer.rotateRight(t, back & 0x1f);
            for (int k = 0; k < 3; k++) {
                t -= ((state | acc) ^ acc & 0x234) + (lo >> (taps[k] & 0x1f));
            }
            // One pass only; next is 0 inside it, so acc = u ^ u - 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = acc ^ (Integer.bitCount(state) ^ t);
                acc = u ^ u - next;
                rounds = next;
            }
            mix = t + t + (Integer.highestOneBit(acc) ^ acc);
            // High word rotateLeft(lo, 18) + mix ^ acc, low word lo unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lo, 18) + mix ^ acc) << 32 ^ lo & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns an array with one long per capped input value (up to 32); out[n] is the running
     * total after subtracting the packed long for each of values[0] to values[n]. Long arithmetic
     * wraps on overflow.
     */
    public long[] runningDifferences(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int lo = 118344187;
        int mix = reverse ^ 0x70dc9fb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int n = 0; n < count; n++) {
            // The value enters through (values[n] | mix) ^ (mix & 0x3dc), and the result is folded
            // into lo.
            int t = lo - (((values[n] | mix) ^ mix & 0x3dc) - (acc + mix));
            int st = state;
            acc += st + mix ^ t >> (st & 0x1f);
            lo = t - ((acc + acc) * 757 ^ Integer.rotateLeft(acc, mix & 0x1f));
            // Three rounds of adding acc's unsigned shift by state's low five bits to acc.
            for (int round = 0; round < 3; round++) {
                acc += acc >>> (state & 0x1f);
            }
            // Subtracts ((rotateLeft(lo, 8) + mix ^ acc) << 32) ^ (lo & 0xffffffffL) from the
            // running total, and out[n] keeps that total.
            total -= (long) (Integer.rotateLeft(lo, 8) + mix ^ acc) << 32 ^ lo & 0xffffffffL;
            out[n] = total;
        }
        return out;
    }

    /**
     * Mixes each of up to 32 values into an int, then sorts the results in place by insertion
     * sort, ascending or descending by the flag. The sort is stable: for mixed values [3, 1, 2] it
     * gives [1, 2, 3] ascending or [3, 2, 1] descending. Null input gives an empty array.
     */
    public int[] transformSorted(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344033;
        int mix = reverseBytes ^ 0x70dc961;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = mix ^ acc;
            int st = state;
            // (lo | st) ^ (lo & 0x66) is compared to t as signed ints to decide whether t or acc
            // is updated.
            if (((lo | st) ^ lo & 0x66) >= t) {
                t ^= Integer.rotateLeft(t, acc & 0x1f) - (t - t);
            } else {
                acc -= Integer.highestOneBit(st) ^ acc ^ acc + t;
            }
            mix = t - (lo * value + (lo + lo) * 851);
            // Two rounds alternating mix and lo, with round entering lo's update.
            for (int round = 0; round < 2; round++) {
                mix ^= (acc + mix) * 289 ^ Integer.rotateRight(lo, acc & 0x1f);
                lo += (lo + round) * 633 ^ mix * acc;
            }
            lo ^= (mix | mix) ^ mix & 0x247;
            int u = acc - Integer.rotateRight(lo, lo & 0x1f);
            acc = u - ((value + u) * 641 - state * mix);
            // Values are mixed in input order, so the pre-sort outputs depend on that order even
            // though they are sorted afterwards.
            out[n] = Integer.rotateLeft(lo, 25) ^ acc ^ mix;
        }
        // insertion sort, descending when the flag is set
        for (int n = 1; n < count; n++) {
            int current = out[n];
            int j;
            // Strict comparisons stop at an equal element, which keeps equal values in their
            // pre-sort order; larger (or smaller, when descending) elements are shifted right.
            for (j = n - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the free slot, so it is raised by one before current is
            // written back.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 cells per row, left to right and skipping null rows, into one
     * packed long. Null or empty grids return the packing of the seeded lo, acc and mix.
     */
    public long foldGrid(int[][] grid) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344539;
        int mix = reverseBytes ^ 0x70dcb5b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    // t depends only on acc, as acc minus acc squared, so the cell first affects
                    // this step through u below.
                    int t = acc - acc * acc;
                    int u = mix ^ lo - lo;
                    // Two rounds; each mixes cell into u and adjusts lo with t.
                    for (int round = 0; round < 2; round++) {
                        u ^= (lo >>> (state & 0x1f)) - (u + cell) * 17;
                        lo -= (t | lo) ^ t & 0x204;
                    }
                    mix = u + (u + t);
                    // lowestOneBit(cell) is 0 for a zero cell, so zero cells still change acc
                    // through lo and mix.
                    acc = t - ((Integer.lowestOneBit(cell) ^ lo) - Integer.rotateRight(mix, t & 0x1f));
                }
            }
        }
        // High word rotateLeft(lo, 23) ^ acc ^ mix, low word lo unsigned.
        return (long) (Integer.rotateLeft(lo, 23) ^ acc ^ mix) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Renames each key of source to prefix + key + a hex tag in source's iteration order, with
     * String.valueOf of each value. Null source gives an empty map and a null prefix is empty.
     */
    public Map<String, String> stampKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118343791;
        int mix = reverseBytes ^ 0x70dc86f;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // The branch comes from lo and acc as left by earlier entries, times 17, keeping the
            // low two bits.
            int branch = (lo + acc) * 17 & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int st = state;
                            mix += (lo >>> (st & 0x1f)) - ((st | lo) ^ lo & 0x307);
                        } else {
                            acc += mix - hashCode + ((lo | acc) ^ lo & 0x112);
                        }
                    } else {
                        // lo ^ (highestOneBit(hashCode) ^ lo) leaves lo equal to the highest set
                        // bit of hashCode, or 0 when hashCode is 0.
                        lo ^= Integer.highestOneBit(hashCode) ^ lo;
                    }
                } else {
                    mix = lo | lo;
                    t = lo & 0x40;
                    mix ^= t;
                }
            } else {
                t = mix + lo ^ Integer.rotateLeft(lo, state & 0x1f);
                mix ^= t;
            }
            // Xor binds loosest here, so u = (mix + (acc >> (acc & 0x1f))) ^ (lo - hashCode).
            int u = mix + (acc >> (acc & 0x1f)) ^ lo - hashCode;
            acc += lo >>> (lo & 0x1f);
            mix = u - ((u | acc) ^ u & 0x155);
            // The tag is the unsigned hex of rotateLeft(lo, 29) ^ acc ^ mix.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lo, 29) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads the first 64 positions of text over 16 counters; each position adds (mix & 3) + 1,
     * from 1 to 4, to the counter picked by the mixed value. Null or empty text gives all zeros.
     */
    public int[] charBuckets(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344637;
        int mix = reverseBytes ^ 0x70dcbbd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int n = 0; n < length; n++) {
            text.charAt(n);
            Integer.rotateLeft(lo, mix & 0x1f);
            // Two rounds set lo to bitCount(lo) ^ acc, so the second round starts from the first
            // round's result.
            for (int round = 0; round < 2; round++) {
                lo = Integer.bitCount(lo) ^ acc;
            }
            mix ^= mix * mix;
            acc += lo ^ lo ^ state * mix;
            int t = (lo | acc) ^ acc & 0x194;
            lo = t + (t - acc ^ t - mix);
            // The counter index is the sign-cleared mixed value modulo 16.
            counts[((Integer.rotateLeft(lo, 21) + mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes the first 64 chars of text into the same number of printable chars; each output char
     * depends on its input char and on everything before it. Null or empty text returns "".
     */
    public String encodeText(String text) {
        int acc = state;
        int mix = 0x70dc935 ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int rotateRight = Integer.rotateRight(acc, mix & 0x1f);
            // rotateRight ^ (rotateRight + rotateRight): plus binds tighter than xor, so the
            // rotation is xored with its own double.
            mix = rotateRight ^ rotateRight + rotateRight;
            int st = state;
            int t = (acc + st) * 211 + (acc ^ acc);
            // The branch is the low two bits of (mix | st) ^ (mix & 0x26f).
            int branch = ((mix | st) ^ mix & 0x26f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (t >> (mix & 0x1f)) + ((mix | t) ^ mix & 0x2ca);
                } else {
                    acc -= (t + t) * 541;
                }
            } else {
                mix += (mix + t) * 303;
            }
            // acc is doubled and the char's code is added, which is how the input char enters the
            // encoding.
            acc += ch + acc;
            int u = ((acc | acc) ^ acc & 0x28) + st * t ^ t;
            // Two rounds; each either xors acc with state ^ acc, which leaves it equal to state,
            // or rebuilds u from mix.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u >>> (acc & 0x1f) < acc) {
                    acc ^= state ^ acc;
                } else {
                    u = (mix | mix) ^ mix & 0x11c;
                }
                rounds = next;
            }
            // one printable character (32..95) per input character
            builder.append((char) (((Integer.rotateLeft(u, 23) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 rows and 16 cells per row, each row read right to left, into a packed long;
     * null rows are skipped.
     */
    public long mixGridReversed(int[][] grid) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344046;
        int mix = reverseBytes ^ 0x70dc96e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][cols - 1 - c];
                    int t = acc - (state + mix - (acc - cell));
                    // Four rounds; each either mixes state * lo into mix or sets lo to mix shifted
                    // left by round, which is 0 to 3.
                    for (int round = 0; round < 4; round++) {
                        int st = state;
                        if (((lo | st) ^ lo & 0x10) <= mix) {
                            mix ^= st * lo;
                        } else {
                            lo = mix << (round & 0x1f);
                        }
                    }
                    // One pass; it updates mix and then sets t to a rotation of lo by mix's low
                    // five bits.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix -= (t + state) * 557 ^ (mix + lo) * 533;
                        t = Integer.rotateRight(lo, mix & 0x1f);
                        rounds = next;
                    }
                    mix -= (cell ^ lo) + (t ^ mix);
                    acc = t ^ (Integer.reverse(t) ^ lo ^ Integer.rotateLeft(mix, state & 0x1f));
                    // (lo ^ lo) is 0, so lo becomes lo - acc.
                    lo = (lo ^ lo) + (lo - acc);
                }
            }
        }
        // High word (rotateLeft(lo, 9) - mix) ^ acc, low word lo unsigned.
        return (long) (Integer.rotateLeft(lo, 9) - mix ^ acc) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Combines two ints into one, seeded from first ^ second ^ state. first is also used on its
     * own below, so swapping the arguments can change the result.
     */
    public int combine(int first, int second) {
        int acc = second ^ first ^ state;
        int t = Integer.reverseBytes(acc) ^ 0x70dc935;
        int u = acc + Integer.rotateRight(118343989, t & 0x1f);
        int st = state;
        int v = 118343989 - u * st;
        int w;
        // t >> (st & 0x1f) is an arithmetic shift, and it is compared with first to choose how v
        // and w are formed.
        if (t >> (st & 0x1f) != first) {
            v -= (t + first) * 283 - (t << (v & 0x1f));
            w = t + (t << (first & 0x1f));
        } else {
            w = u + v;
        }
        // Four rounds; each either xors v with w + u or advances u with w rotated by its own low
        // five bits.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int cur = state;
            if (v >> (cur & 0x1f) < 10) {
                v ^= w + u;
            } else {
                u += (cur ^ u) + Integer.rotateRight(w, w & 0x1f);
            }
            rounds = next;
        }
        int last = state;
        int x = w & 0x1c1 ^ (w | last);
        // Parsed as (rotateLeft(v + ((x | v) ^ (x & 0x6a)) - (x - v), 8) - x) ^ (u - ((last | u) ^
        // (u & 0x177))).
        return Integer.rotateLeft(v + (((x | v) ^ x & 0x6a) - (x - v)), 8) - x ^ u - ((last | u) ^ u & 0x177);
    }

    /**
     * Spreads the first 64 chars, read from last to first, over ten counters; each char adds (mix
     * & 3) + 1, from 1 to 4, to one counter. Null or empty text gives all zeros.
     */
    public int[] reversedCharBuckets(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344194;
        int mix = reverseBytes ^ 0x70dca02;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int shift = acc & 0x1f;
            int rotateLeft = Integer.rotateLeft(lo, shift);
            // The two rotations are equal, so their xor is 0 and t equals lo.
            int t = lo - (Integer.rotateLeft(lo, shift) ^ rotateLeft);
            int u = acc - (acc + t ^ mix - ch);
            mix += (state | u) ^ u & 0x3c7;
            // An arithmetic shift of mix by t's low five bits equals mix when the shift is 0, or
            // when mix is 0 or -1.
            if (mix >> (t & 0x1f) == mix) {
                lo = Integer.rotateRight(u, u & 0x1f);
            } else {
                lo = (u | ch) ^ u & 0x340;
            }
            acc = u ^ mix - ch;
            // The counter index is the sign-cleared mixed value modulo 10.
            counts[((Integer.rotateLeft(lo, 8) + mix ^ acc) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns a byte array of min(length, 32) bytes, out[n] derived from bytes[n] and acc as
     * carried from earlier bytes, seeded by seed ^ state. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int acc = seed ^ state;
        int t = Integer.reverseBytes(acc) ^ 0x70dc96d;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int n = 0; n < count; n++) {
            byte b = bytes[n];
            int u = acc + (118344045 >> (t & 0x1f));
            // A byte is sign-extended before masking: byte -1 becomes int -1, and -1 & 0x1f = 31.
            int shift = b & 0x1f;
            // t is rebuilt from the byte's low five bits alone, so it does not carry over from the
            // previous byte.
            t = Integer.rotateLeft(118344045, shift) + (118344045 >> shift);
            // t * b uses the signed byte, so bytes above 127 enter as negative numbers.
            int v = u + (t * b ^ ((t | u) ^ t & 0x9e));
            for (int round = 0; round < 2; round++) {
                Integer.rotateRight(t, shift);
                v = Integer.reverse(round) ^ 0x70dc96d;
            }
            // acc carries the byte's effect into the next byte's u.
            acc = v ^ (Integer.rotateRight(v, state & 0x1f) ^ v - b);
            // The cast keeps only the low eight bits of the mixed int.
            out[n] = (byte) (Integer.rotateLeft(118344045, 21) - t ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of text, in order, into non-empty pieces; a piece ends after a
     * char when the low three bits of the mixed value are zero. Joining the pieces gives those
     * chars back, and a null or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int acc = state;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int lo = 118344014;
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int t = (Integer.bitCount(ch) ^ acc) + acc * lo;
            // t * ch & 3 picks the branch, so both the char and the running state take part.
            int branch = t * ch & 3;
            int u;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= (Integer.highestOneBit(state) ^ t) + lo * lo;
                } else if (branch != 2) {
                    lo = acc << (t & 0x1f);
                } else {
                    u = Integer.lowestOneBit(ch) ^ lo;
                    lo -= u;
                }
            } else {
                u = (lo + acc) * 263 + ((t | t) ^ t & 0x212);
                lo -= u;
            }
            int st = state;
            acc += (lo + st) * 315;
            int v = t ^ (st ^ lo ^ t + st);
            // Integer.reverseBytes promotes the char to int first, moving its low byte to the top
            // of the int.
            lo ^= v - ch ^ (Integer.reverseBytes(ch) ^ lo);
            builder.append(ch);
            // The split test uses v, computed from this char's t, not mix.
            if (((Integer.rotateLeft(lo, 26) + v ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 chars of text, read last to first, into pieces in that reversed order; a
     * piece ends after a char when bit 1 of the mixed value is zero. Joining the pieces gives
     * those chars reversed, and no piece is empty.
     */
    public List<String> splitReversed(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344662;
        int mix = reverseBytes ^ 0x70dcbd6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int t = mix + (acc + ch);
            lo ^= Integer.rotateRight(lo, t & 0x1f);
            int st = state;
            mix = t ^ st;
            // (acc + acc) * 417 is compared with the char code as a signed int, so any negative
            // product takes the lo update.
            if ((acc + acc) * 417 < ch) {
                lo = lo - (lo ^ acc) ^ ((st | acc) ^ acc & 0x71);
            } else {
                acc -= acc + mix + (Integer.reverseBytes(st) ^ mix);
            }
            builder.append(ch);
            // Only bit 1 (value 2) decides the split.
            if (((Integer.rotateLeft(lo, 7) ^ acc ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long. Each long is reduced to an
     * int by xoring its halves: 0x0000000100000002L gives 3.
     */
    public long digestLongsReversed(long[] values) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x70dc8e8;
        int n = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; n < count; n++) {
            long value = values[count - 1 - n];
            int folded = (int) (value ^ value >>> 32);
            int t = acc + (acc - state) + (mix + 118343912);
            int rounds = 3;
            // Three passes, each updating t by one of two formulas picked by comparing state ^ t
            // with a constant.
            do {
                if ((state ^ t) <= 118343912) {
                    t ^= 118343912 * folded - Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    t -= 231270400 + (mix + mix) * 55;
                }
            } while (--rounds > 0);
            int shift = t & 0x1f;
            // acc is replaced each step by a rotation of a constant by t's low five bits, xored
            // with the shifted mix.
            acc = Integer.rotateRight(118343912, shift) ^ mix >> shift;
        }
        return (long) (Integer.rotateLeft(118343912, 13) + mix ^ acc) << 32 ^ 118343912 & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of text, in order, into non-empty pieces; a piece ends after a
     * char when bit 1 of the mixed value is zero. Joining the pieces gives those chars back, and a
     * null or empty text gives an empty list.
     */
    public List<String> splitParts(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344553;
        int mix = bitCount ^ 0x70dcb69;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int rounds = 4;
            // Four passes; acc - acc is 0, so each pass compares mix with 0 to pick its update.
            do {
                if (acc - acc != mix) {
                    acc = (acc + lo) * 855 - (acc + mix);
                } else {
                    acc = mix ^ mix;
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            // lo is shifted, then its bytes are reversed and the result is xored with mix.
            lo = Integer.reverseBytes(lo >> shift) ^ mix;
            int t = mix ^ lo + lo - (mix - state);
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateRight(t, lo & 0x1f) + (acc ^ t);
                } else {
                    lo += (acc | ch) ^ acc & 0x35c ^ (Integer.reverseBytes(t) ^ t);
                }
            } else {
                lo -= (acc << shift) + (t + acc);
            }
            mix = t ^ t;
            builder.append(ch);
            // Only bit 1 of (rotateLeft(lo, 26) - mix) ^ acc decides the split.
            if (((Integer.rotateLeft(lo, 26) - mix ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Counts trimmed names under a one-or-two-hex-digit suffix (0 to 1f) taken from running state,
     * so the same name can be counted under different keys. A null name counts under the empty
     * string plus a tag, and only the first 32 names are read.
     */
    public Map<String, Integer> tallyNames(String[] names) {
        int acc = state;
        Integer.bitCount(acc);
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int lo = 118344211;
        for (int n = 0; n < count; n++) {
            String name = names[n];
            int hash = name == null ? 0 : name.hashCode();
            int t = (acc >> (acc & 0x1f)) - lo * acc;
            int u = lo ^ (Integer.bitCount(lo) ^ t);
            acc ^= (u + acc) * 643;
            int v = t ^ Integer.rotateRight(t, t & 0x1f) - (acc + t);
            int rounds = 2;
            // Two passes; each either adds to u a term built from v, acc and the name's hash, or
            // multiplies into acc.
            do {
                if (u << (u & 0x1f) >= v) {
                    u += Integer.highestOneBit(v) ^ acc ^ (u + hash) * 79;
                } else {
                    acc ^= (u + u) * 749;
                }
            } while (--rounds > 0);
            lo = u - acc * u;
            String raw = names[n];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(lo, 27) + v ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // The count for a tagged key rises by one on each repeat; LinkedHashMap order follows
            // first sightings.
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, in order, into a packed long; each long is first reduced to an int by
     * xoring its upper and lower halves.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int lo = 118343763;
        int mix = reverse ^ 0x70dc853;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int n = 0; n < count; n++) {
            long value = values[n];
            int folded = (int) (value ^ value >>> 32);
            acc = acc + mix ^ ((mix | lo) ^ mix & 0x3ca);
            Integer.reverseBytes(state);
            Integer.rotateRight(acc, acc & 0x1f);
            // Four rounds compute the same expression from acc and lo, so mix ends up with that
            // one value.
            for (int round = 0; round < 4; round++) {
                mix = Integer.bitCount(acc) ^ acc ^ Integer.rotateLeft(lo, lo & 0x1f);
            }
            // Parsed as lo ^ (lo - acc).
            int t = lo ^ lo - acc;
            lo = t - (acc + t);
            int st = state;
            // The branch is the low two bits of (mix | st) ^ (mix & 0x3a0); the folded value is
            // used only in branch 2.
            int branch = ((mix | st) ^ mix & 0x3a0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            lo += folded ^ lo;
                        } else {
                            mix = acc + lo;
                        }
                    } else {
                        acc = acc - mix ^ (folded + lo) * 253;
                    }
                } else {
                    mix += lo ^ st;
                }
            } else {
                lo -= acc + lo;
            }
        }
        // High word (rotateLeft(lo, 30) - mix) ^ acc, low word lo unsigned.
        return (long) (Integer.rotateLeft(lo, 30) - mix ^ acc) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Returns an array with one long per capped input value (up to 32); out[n] is the xor of the
     * packed longs for values[0] to values[n]. Null input gives an empty array.
     */
    public long[] runningXor(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118343942;
        int mix = reverseBytes ^ 0x70dc906;
        int n = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; n < count; n++) {
            int value = values[n];
            int t = lo + Integer.rotateRight(lo, value & 0x1f);
            // acc - (acc + mix) is -mix, even with overflow, so acc becomes the negation of mix.
            acc -= acc + mix;
            // Three passes with next = 2, 1, 0; when next is 0, t * next equals next and the pass
            // updates mix instead of t.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t * next != next) {
                    t += Integer.rotateRight(t, acc & 0x1f) - (Integer.highestOneBit(mix) ^ acc);
                } else {
                    mix += t - t ^ Integer.rotateRight(mix, mix & 0x1f);
                }
                rounds = next;
            }
            // The value enters through (value | mix) ^ (mix & 0x188).
            lo = t ^ ((value | mix) ^ mix & 0x188) - (Integer.reverseBytes(acc) ^ t);
            // Xoring is its own inverse, so out[n] ^ out[n - 1] recovers step n's packed long.
            total ^= (long) (Integer.rotateLeft(lo, 26) + mix ^ acc) << 32 ^ lo & 0xffffffffL;
            out[n] = total;
        }
        return out;
    }

    /**
     * Renames each key to prefix + key + a hex tag in source's iteration order, with
     * String.valueOf of each value. Null source gives an empty map and a null prefix is empty.
     */
    public Map<String, String> markKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int lo = 118344282;
        int mix = reverse ^ 0x70dca5a;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = acc + ((name.hashCode() + acc) * 443 + mix * acc);
            int shift = mix & 0x1f;
            int u = lo ^ Integer.rotateRight(mix, shift) - Integer.rotateLeft(lo, state & 0x1f);
            int st = state;
            lo = u - (((mix | st) ^ mix & 0x302) + ((u | t) ^ u & 0xba));
            int rounds = 3;
            // (t | t) ^ (t & 0x9a) is t with those bits cleared, and its low two bits pick the
            // branch.
            int branch = ((t | t) ^ t & 0x9a) & 3;
            if (branch != 0) {
                int v;
                if (branch != 1) {
                    if (branch == 2) {
                        lo -= t + lo;
                    } else if (branch != 3) {
                        lo ^= mix * mix ^ st + mix;
                    } else {
                        v = ((st | t) ^ t & 0x71) - (t >>> shift);
                        mix -= v;
                    }
                } else {
                    v = (st + t) * 527;
                    mix -= v;
                }
            } else {
                mix = Integer.rotateLeft(lo, shift);
            }
            int mixShift = mix & 0x1f;
            acc = t + (mix >> mixShift);
            // Three passes; mixShift stays fixed, so the test rotates the same mix each pass until
            // a pass changes nothing it reads.
            do {
                if (Integer.rotateRight(mix, mixShift) >= mix) {
                    lo -= lo + lo;
                } else {
                    acc = lo >> (state & 0x1f) ^ Integer.rotateLeft(lo, lo & 0x1f);
                }
            } while (--rounds > 0);
            // The tag is the unsigned hex of (rotateLeft(lo, 20) - mix) ^ acc.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lo, 20) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs, read last to first, into a packed long; each long is reduced to an int
     * by xoring its halves.
     */
    public long foldLongsReversed(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344436;
        int mix = bitCount ^ 0x70dcaf4;
        int n = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; n < count; n++) {
            long value = values[count - 1 - n];
            int folded = (int) (value ^ value >>> 32);
            int st = state;
            // The low two bits of acc ^ st pick which accumulator changes before t is formed.
            int branch = (acc ^ st) & 3;
            int rounds = 2;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch == 2) {
                        lo ^= (Integer.lowestOneBit(st) ^ lo) - state * lo;
                    } else if (branch == 3) {
                        acc += mix + acc;
                    } else {
                        t = mix - acc;
                        mix ^= t;
                    }
                } else {
                    t = acc - folded - (mix + acc) * 815;
                    mix ^= t;
                }
            } else {
                acc -= mix + mix ^ lo >> (acc & 0x1f);
            }
            int t = lo - folded * acc;
            // Two passes; t ends up as mix + acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateRight(t, state & 0x1f);
                t = mix + acc;
                rounds = next;
            }
            acc += (acc >> (mix & 0x1f)) - (acc + t);
            int st2 = state;
            // lo is rebuilt from t, acc squared and mix minus state.
            lo = t + (acc * acc ^ mix - st2);
            mix += (Integer.lowestOneBit(st2) ^ mix) - (state ^ acc);
        }
        return (long) (Integer.rotateLeft(lo, 7) ^ acc ^ mix) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs seeded from state ^ count; the position n is
     * mixed into t and used as a shift (n & 0x1f), so each entry depends on its position.
     */
    public List<Long> expandLongs(int count) {
        int acc = state ^ count;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344319;
        int mix = bitCount ^ 0x70dca7f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int st = state;
            int t = mix ^ acc - st + (acc - n);
            lo -= ((acc | st) ^ acc & 0x359) + (t >> (n & 0x1f));
            // The test multiplies (lo + t) by 291 with int overflow and compares with t; when they
            // match, lo and t take the other update.
            if ((lo + t) * 291 == t) {
                lo += acc + st;
                t -= (st + acc) * 317;
            } else {
                acc += Integer.lowestOneBit(lo) ^ t;
            }
            int rounds = 2;
            // Two passes of the same lo update, with acc and t fixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                lo = lo - (acc + t - lo * lo) ^ acc * acc;
                rounds = next;
            }
            int u = t * lo;
            mix = u - (state * u - ((u | n) ^ u & 0x2a3));
            // High word (rotateLeft(lo, 14) - mix) ^ acc, low word lo unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lo, 14) - mix ^ acc) << 32 ^ lo & 0xffffffffL));
        }
        return list;
    }

    /**
     * Encodes the first 64 chars of text into the same number of printable chars. acc is never
     * changed, so each output char depends only on its own input char, state and the mix of the
     * previous step. Null or empty text returns "".
     */
    public String maskText(String text) {
        int acc = state;
        int mix = 0x70dc889 ^ Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int t = mix - mix;
            mix = (state | acc) ^ acc & 0x39f;
            for (int round = 0; round < 4; round++) {
                // t is 0 here, so each round tests whether mix is zero or negative, and picks
                // between two products of acc and mix.
                mix -= t + mix <= t ? (mix + acc) * 413 + (Integer.lowestOneBit(t) ^ acc) : (acc + mix) * 865;
            }
            // And binds tighter than xor, so u = (mix | ch) ^ (mix & 0x36).
            int u = (mix | ch) ^ mix & 0x36;
            // one printable character (32..95) per input character
            builder.append((char) (((Integer.rotateLeft(u ^ (ch ^ acc ^ u + acc), 2) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Renames each key to prefix + key + a hex tag in source's iteration order, with
     * String.valueOf of each value. Null source gives an empty map and a null prefix is empty.
     */
    public Map<String, String> renameKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344047;
        int mix = reverseBytes ^ 0x70dc96f;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            lo += (Integer.reverse(mix) ^ lo) + (mix + acc);
            for (int round = 0; round < 4; round++) {
                // Four rounds; acc * round compares against acc (round 0 gives 0), choosing
                // between subtracting acc - hashCode and acc shifted by mix.
                mix -= acc * round >= acc ? acc - hashCode : acc << (mix & 0x1f);
            }
            int t = acc + (acc ^ acc);
            // t equals acc, so acc becomes -mix.
            acc = t - (t + mix);
            mix += (Integer.reverseBytes(state) ^ lo) + (state ^ mix);
            // The tag is the unsigned hex of rotateLeft(lo, 23) ^ acc ^ mix.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(lo, 23) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Widens both inputs to long, shifts them to be positive and combines their greatest common
     * divisor with a mixed int. x is |first| + (u & 0xff) + 1, from 1 upward, and y is |second| +
     * 126. Widening first lets Math.abs handle Integer.MIN_VALUE as 2147483648.
     */
    public long gcdDigest(int first, int second) {
        int acc = first ^ second ^ state;
        int t = Integer.reverseBytes(acc) ^ 0x70dc983;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two passes; the condition multiplies acc by a constant with int overflow and
            // compares it with t.
            acc -= acc * 118344067 > t ? Integer.rotateLeft(118344067, 3) + (Integer.bitCount(acc) ^ t)
                    : acc + t - (t + next);
            rounds = next;
        }
        int st = state;
        int u = (acc + st) * 739 + (-118344067 + st) * 667 ^ st * -118344067 + (t + t);
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + 125 + 1L;
        // Euclid's algorithm on the two widened inputs
        while (true) {
            long previous = x;
            x = y;
            // previous holds the gcd once x reaches 0. For x = 12, y = 18: (18, 12), then (12, 6),
            // then (6, 0), so 6 is returned. y starts at least 126, so the first pass never
            // returns.
            if (x == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // flips the upper 32 bits of the gcd.
                return previous ^ (u ^ Integer.rotateLeft(-118344067, 10) - t);
            }
            y = previous % x;
        }
    }

    /**
     * Files each of up to 32 values, in order and xored with the current mix, into buckets 0 to
     * 13, keyed in first-use order by a LinkedHashMap.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118343760;
        int mix = bitCount ^ 0x70dc850;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // Four passes that only update acc from lo and mix, each shifting by mix's low five
            // bits.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                acc = acc - (lo + mix - (lo >>> shift)) - ((mix << shift) + (Integer.lowestOneBit(lo) ^ mix));
                rounds = next;
            }
            // Four rounds; when state * acc is not the round number, value is subtracted from lo,
            // so most rounds take value into lo.
            for (int round = 0; round < 4; round++) {
                if (state * acc != round) {
                    lo -= value;
                } else {
                    mix ^= Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            int t = acc ^ (mix + acc) * 597;
            lo = (mix + mix) * 493 - (lo ^ t);
            acc = t ^ lo - mix + (t + value) * 671;
            // The bucket is the sign-cleared mixed value modulo 14.
            int bucket = ((Integer.rotateLeft(lo, 16) - mix ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Combines two ints into one, seeded from first ^ second ^ state; first is also used alone
     * below, so swapping the arguments can change the result.
     */
    public int blend(int first, int second) {
        int acc = second ^ first ^ state;
        int t = Integer.reverse(acc) ^ 0x70dc8f5;
        int u = acc ^ (Integer.highestOneBit(118343925) ^ 0x70dc8f5 ^ ((acc | acc) ^ acc & 0xee));
        int v = 118343925 + ((0x70dc8f5 | first) ^ 0xc5);
        // The unsigned shift of v by t's low five bits comes first, then & 3 picks the branch.
        int branch = v >>> (t & 0x1f) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t -= v >>> (first & 0x1f) ^ Integer.rotateRight(t, v & 0x1f);
                } else {
                    t *= state;
                }
            } else {
                u ^= state + t;
            }
        } else {
            u += t >>> (first & 0x1f);
        }
        int w = v + ((t | v) ^ t & 0x2f6);
        // Two passes that only update t from u, w and next, then the return fires.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Shifts bind tighter than xor and plus tighter than shifts, so this is (w >> (t &
                // 0x1f)) ^ (state + u) ^ u ^ (rotateLeft(w, 26) + t).
                return w >> (t & 0x1f) ^ state + u ^ u ^ Integer.rotateLeft(w, 26) + t;
            }
            int x = t + (t + u);
            t = x + (x + u + (w ^ next));
            rounds = next;
        }
    }

    /**
     * Folds up to 16 rows and 16 cells per row, each row read right to left and skipping null
     * rows, into a packed long.
     */
    public long foldGridReversed(int[][] grid) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x70dc9c2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][cols - 1 - c];
                    int st = state;
                    int t = acc + (st ^ acc);
                    // The cell enters only as the rotation distance cell & 0x1f, so cells that
                    // agree in their low five bits act the same here.
                    int u = (mix ^ mix * st)
                            - (Integer.rotateLeft(118344130, cell & 0x1f) - (Integer.highestOneBit(state) ^ 0x70dc9c2));
                    mix = u - u;
                    acc = t ^ ((t | mix) ^ t & 0x13);
                }
            }
        }
        // High word (rotateLeft(constant, 30) - mix) ^ acc, with the constant in the low word.
        return (long) (Integer.rotateLeft(118344130, 30) - mix ^ acc) << 32 ^ 118344130 & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of text, read last to first, into pieces in that reversed order; a
     * piece ends after a char when bit 0 of the mixed value is zero. Joining the pieces gives
     * those chars reversed, and no piece is empty.
     */
    public List<String> splitReversedParts(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int lo = 118343900;
        int mix = reverse ^ 0x70dc8dc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            int[] taps = new int[4];
            char ch = text.charAt(length - 1 - n);
            int t = mix - (Integer.rotateRight(acc, mix & 0x1f) + ((state | lo) ^ lo & 0x1a));
            // acc ^ (lo ^ acc) is lo, so acc takes lo's value.
            acc ^= lo ^ acc;
            taps[0] = (t + ch) * 473;
            taps[1] = Integer.highestOneBit(t) ^ lo;
            taps[2] = t * t;
            taps[3] = (t | acc) ^ t & 0x279;
            // Four passes subtract from acc a term whose rotation distance comes from each tap's
            // low five bits.
            for (int k = 0; k < 4; k++) {
                acc -= (Integer.bitCount(t) ^ lo) - Integer.rotateRight(t, taps[k] & 0x1f);
            }
            mix = t + (lo - t - (acc >> (state & 0x1f)));
            lo += Integer.rotateRight(mix, lo & 0x1f) - (lo - ch);
            builder.append(ch);
            // Only bit 0 decides the split, so roughly every other char can end a piece.
            if (((Integer.rotateLeft(lo, 11) + mix ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns min(length, 32) bytes, each mixed from its input byte and the running acc, lo and
     * mix, seeded by seed ^ state. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int acc = seed ^ state;
        int reverse = Integer.reverse(acc);
        int lo = 118344407;
        int mix = reverse ^ 0x70dcad7;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int n = 0; n < count; n++) {
            byte b = bytes[n];
            for (int round = 0; round < 4; round++) {
                mix ^= lo - lo + (Integer.lowestOneBit(acc) ^ mix);
                // lo is squared four times per byte with int overflow.
                lo *= lo;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = acc ^ (Integer.lowestOneBit(acc) ^ lo);
                acc = t - (mix - t);
                rounds = next;
            }
            lo -= acc - mix ^ (Integer.reverse(lo) ^ acc);
            int u = lo + acc;
            mix = u ^ acc + acc + (lo + u);
            // The byte is sign-extended and added to lo before the multiply, so negative bytes
            // enter as negative ints.
            acc ^= (b + lo) * 87;
            // The cast keeps the low eight bits of the mixed int.
            out[n] = (byte) (Integer.rotateLeft(lo, 26) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text, read last to first, into an int seeded by seed ^ state.
     * Null or empty text returns the fold of the seeded values.
     */
    public int hashReversed(String text, int seed) {
        int acc = seed ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int lo = 118344415;
        int mix = reverseBytes ^ 0x70dcadf;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            // mix is rebuilt from lo each char, so it does not carry over directly.
            mix = Integer.bitCount(lo) ^ lo;
            acc ^= ((acc | mix) ^ acc & 0x27b) - mix * mix;
            // Three passes alternating lo and mix updates.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int st = state;
                lo ^= (mix + st) * 757 ^ (mix + st) * 209;
                mix += (acc << (mix & 0x1f)) - (st ^ lo);
                rounds = next;
            }
            // Integer.reverse moves the char's 16 bits into the upper half before it is folded
            // into lo.
            lo += Integer.reverse(ch) ^ lo;
        }
        return Integer.rotateLeft(lo, 28) - mix ^ acc;
    }

    /**
     * Folds up to 16 rows and 16 cells per row, left to right and skipping null rows, into a
     * packed long.
     */
    public long scanGrid(int[][] grid) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int lo = 118344015;
        int mix = bitCount ^ 0x70dc94f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    // lo is reset from acc at each cell, so lo carries between cells only through
                    // acc.
                    lo = Integer.rotateRight(acc, acc & 0x1f);
                    // Three rounds mix the cell into lo along with state and mix.
                    for (int round = 0; round < 3; round++) {
                        int st = state;
                        int t = lo + st ^ ((lo | cell) ^ lo & 0x212);
                        lo = t ^ ((acc | t) ^ acc & 0x20d ^ st * mix);
                    }
                    int u = acc ^ (lo ^ mix ^ acc - lo) ^ (lo ^ cell);
                    mix ^= ((u | u) ^ u & 0x27a) - (lo + mix);
                    acc = u - (Integer.rotateRight(u, cell & 0x1f) - cell * mix);
                }
            }
        }
        // High word rotateLeft(lo, 29) ^ acc ^ mix, low word lo unsigned.
        return (long) (Integer.rotateLeft(lo, 29) ^ acc ^ mix) << 32 ^ lo & 0xffffffffL;
    }
}
