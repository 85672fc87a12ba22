/*
 * Turns ints, pairs of ints, strings, string arrays, string maps, int and long arrays, doubles and
 * int matrices into scrambled outputs, and the only hidden input is the public seed field. Each
 * method starts from seed and keeps a few local int registers (state, salt, mix or h). For each
 * element it churns them with rotations, byte and bit reversals, bit counts and wrapping
 * multiplications, then builds the output from a final mix of those registers. No method here
 * writes a field, so results depend only on seed and the arguments. Inputs are capped (64
 * characters, 32 array elements, 16 by 16 matrix cells, 64 generated longs), and null strings,
 * arrays and maps count as empty.
 */
package app.hash104;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash93.Mixer;

/**
 * Deterministic integer, string and collection mixing routines driven by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Every method reads this at the start of each call, so changing it between calls changes all
     * later outputs. The methods keep no other state between calls.
     */
    public int seed = 596031;
    public final long baseKey;

    public HashMixer() {
        baseKey = 477451163L;
    }

    /**
     * Hashes one int. The value first goes through Mixer.scramble, then is folded with seed using
     * byte reversals. One of three updates is chosen from the low two bits of acc ^ diff. Two
     * rounds of rotations follow, and their distances come from the registers' own low five bits.
     */
    public int mixInt(int value) {
        int scrambled = new Mixer().scramble(value);
        int h = Integer.reverseBytes(seed ^ scrambled) ^ 0x1c7554b3;
        int acc = seed + h - (Integer.reverseBytes(scrambled) ^ h);
        // Because & binds tighter than ^, this is (acc | h) ^ (acc & 0x58), not ((acc | h) ^ acc)
        // & 0x58. The same precedence rule holds for every a ^ b & c pattern in this class.
        int mask = (acc | h) ^ acc & 0x58;
        int diff = h - (Integer.reverseBytes(mask) ^ mask);
        // sel is in 0..3. For sel 3 none of the branches below runs, so acc and mask enter the
        // rounds unchanged.
        int sel = (acc ^ diff) & 3;
        int rounds = 2;
        int step;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    mask ^= acc - seed ^ diff - acc;
                }
            } else {
                step = ((scrambled | acc) ^ acc & 0x110) - (mask ^ acc);
                acc += step;
            }
        } else {
            step = Integer.rotateLeft(acc, seed & 0x1f) ^ diff + mask;
            acc += step;
        }
        int out;
        // Runs twice, because rounds starts at 2 and the test pre-decrements it. mask is updated
        // on each pass, but out is built only from the second pass's mask and acc.
        do {
            mask ^= mask - seed;
            out = Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(mask, mask & 0x1f);
        } while (--rounds > 0);
        // + binds tighter than ^, so out + (acc + mask + ...) is summed first and then XORed with
        // rotateLeft(mask, 30) ^ acc.
        return out + (acc + mask + ((seed | out) ^ out & 0x9a)) ^ (Integer.rotateLeft(mask, 30) ^ acc);
    }

    /**
     * Copies map into a new insertion-ordered map. Each key becomes prefix + original key + a hex
     * tag, and each value goes through String.valueOf. The tag comes from registers that carry
     * over from entry to entry, so a key's tag depends on the entries before it in the input's
     * iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451447;
        int mix = bits ^ 0x1c7554b7;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty LinkedHashMap instead of an exception, and a null prefix is
        // treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // tagged like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product can wrap past Integer.MAX_VALUE, so this compares the wrapped int
                // bit pattern with next (2, 1, 0), not the true size.
                if ((mix + state) * 501 <= next) {
                    state += (seed | state) ^ state & 0x6b;
                } else {
                    mix += seed + salt;
                }
                rounds = next;
            }
            // state - (seed + state) cancels state exactly, even with overflow, so state becomes
            // -seed here. From this point each entry's tag depends on earlier entries through mix
            // and salt.
            state -= seed + state;
            mix += (salt << (salt & 0x1f)) + (Integer.highestOneBit(mix) ^ state);
            int t = salt + (state - hash ^ salt + mix);
            salt = t ^ t >>> (mix & 0x1f);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the tag is 1 to 8 hex digits. If two entries end up with the same composed key, the
            // later value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces. Every character is appended
     * to the current piece, and the piece is closed when bit 2 of a value mixed from the running
     * registers is zero. Joining the pieces in order gives back the capped text, and no piece is
     * empty.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477452083;
        int mix = bits ^ 0x1c755733;
        // A null input behaves like an empty string and gives a zero-length array.
        if (input == null) {
            input = "";
        }
        // Characters from index 64 on are dropped, not split.
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int t = mix ^ mix + state;
            mix = t ^ state * ch - (Integer.highestOneBit(state) ^ t);
            state = (salt ^ mix) + ((state | salt) ^ salt & 0x377) + (Integer.highestOneBit(ch) ^ mix);
            int rounds = 3;
            do {
                if ((Integer.reverse(rounds) ^ mix) <= state) {
                    state ^= mix - salt;
                } else {
                    salt = salt * state ^ mix * mix;
                }
            } while (--rounds > 0);
            // In 3 & mix * state the multiplication happens first, so the branch is chosen by the
            // low two bits of the wrapped product.
            int sel = 3 & mix * state;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (Integer.highestOneBit(mix) ^ state) + (mix >> (state & 0x1f));
                    } else {
                        mix -= state + ch - (mix << (ch & 0x1f));
                    }
                } else {
                    mix = salt + ch ^ mix + ch ^ mix;
                }
            } else {
                salt -= (mix | salt) ^ mix & 0x16b ^ Integer.rotateLeft(mix, state & 0x1f);
            }
            builder.append(ch);
            // Example: if the mixed value ends in binary 011, bit 2 is 0 and the piece ending with
            // ch is closed. If it ends in 111, the same piece keeps growing.
            if (((Integer.rotateLeft(salt, 29) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last open piece. Without this, trailing characters after the final cut would
        // be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 words under derived keys. Each key is the trimmed word plus a hex tag
     * from 0 to 1f, taken from registers that carry across entries. Equal words at different
     * positions can therefore land on different keys and have their counts split. Keys keep the
     * order in which they first appear.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477451854;
        int mix = reversed ^ 0x1c75564e;
        // A null array counts as zero words, and entries from index 32 on are not read.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            if (word != null) {
                word.hashCode();
            }
            int seedValue = seed;
            int t;
            // salt - seedValue != salt holds exactly when seed is nonzero, because only
            // subtracting zero leaves a wrapping int unchanged.
            if (salt - seedValue != salt) {
                t = salt - (state * seedValue - (seedValue + state) * 379);
                mix ^= state - mix;
            } else {
                t = salt - Integer.rotateRight(salt, state & 0x1f);
            }
            // Each round assigns t afresh from mix and state, which do not change inside the loop,
            // so the last round decides t. In that round highestOneBit(1) is 1.
            for (int round = 0; round < 2; round++) {
                t = Integer.rotateLeft(mix, state & 0x1f) - Integer.rotateRight(mix, seed & 0x1f)
                        - (Integer.highestOneBit(round) ^ mix);
            }
            int u = mix + (((seed | state) ^ state & 0x2d) + (mix ^ mix));
            state -= (Integer.reverse(state) ^ state) - (u + u);
            mix = u - state ^ (u ^ t);
            salt = t ^ (Integer.bitCount(mix) ^ state);
            String raw = words[index];
            // Masking with 0x1f limits the tag to 0..31, so toHexString adds one or two digits. A
            // null word and a blank word both give an empty base, so they share a key when their
            // tags match.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(salt, 23) + mix ^ state) & 0x1f);
            // A new key starts at 1, and a repeated key adds 1 to its stored count.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Combines two ints with seed into one int. h starts as first ^ second ^ seed, so swapping the
     * arguments gives the same h. The result still differs, because first alone drives the shift
     * distances and the t * first product.
     */
    public int combineHash(int first, int second) {
        int h = second ^ first ^ seed;
        int reversed = Integer.reverse(h);
        int salt = 477451749;
        int mix = reversed ^ 0x1c7555e5;
        // Parsed as h - ((mix | first) ^ (mix & 0x36f) ^ (C << (mix & 0x1f))), then XORed with C
        // >> (first & 0x1f), where C is the constant. Shifts bind tighter than ^, and - binds
        // tighter than shifts.
        int t = h - ((mix | first) ^ mix & 0x36f ^ 477451749 << (mix & 0x1f)) ^ 477451749 >> (first & 0x1f);
        // Three rounds of mix = 2 * mix - C, each wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            mix -= 477451749 - mix;
        }
        int u = t + (t * first - (mix + 477451749));
        // u ^ u is zero, so acc starts equal to mix.
        int acc = mix ^ (u ^ u);
        int rounds = 1;
        // The body runs once: it replaces acc and sets salt to three times its value, then the
        // second check returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(salt, 8) - (acc + (salt ^ acc)) ^ u;
            }
            acc = (acc >> (seed & 0x1f)) + (salt + first);
            salt += salt + salt;
            rounds = next;
        }
    }

    /**
     * Scans the first 32 positions and returns the last index at which a check value, built from
     * the evolving h, mix and salt, equals target. It returns -1 if no position matches.
     */
    public int findMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int salt = 477451328;
        int mix = reversed ^ 0x1c755440;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on every hit, so a later match wins. It stays -1 when values is
        // null or empty or nothing matches.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // salt * h wraps, so this is a bit-pattern test. Both branches rebuild h from
                // salt, seed and mix.
                if (salt * h <= h) {
                    h = (h | salt) ^ salt & 0x94;
                } else {
                    h = h - h - (seed + mix) * 551;
                }
                rounds = next;
            }
            mix -= salt;
            int sum = h + mix;
            salt = (sum ^ ((mix | sum) ^ mix & 0x2be)) - Integer.rotateRight(h, h & 0x1f);
            if ((Integer.rotateLeft(salt, 27) - mix ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds an insertion-ordered copy of map with each key extended by prefix and a hex tag.
     * Registers carry from one entry to the next, so reordering the input changes the tags. Null
     * keys and values become "null", and a null map gives an empty result.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451679;
        int mix = bits ^ 0x1c75559f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state ^ (state + salt) * 603 - (salt ^ salt);
            // mix + mix == mix holds only when mix is 0, because doubling leaves a 32-bit int
            // unchanged only for zero. The key's hash enters salt only on that branch.
            if (mix + mix == mix) {
                salt = (salt ^ (hash + t ^ t + t)) + (Integer.bitCount(t) ^ mix);
            } else {
                salt = Integer.bitCount(salt) ^ t ^ t - seed;
            }
            int acc = t ^ mix << (salt & 0x1f);
            // Compares acc + seed with 0, 1 and 2 in turn. The mix update runs only in a round
            // where that sum equals the round number.
            for (int round = 0; round < 3; round++) {
                int seedValue = seed;
                if (acc + seedValue != round) {
                    acc -= mix + salt - Integer.rotateLeft(salt, mix & 0x1f);
                } else {
                    mix -= ((salt | mix) ^ salt & 0x106) + (seedValue + salt) * 947;
                }
            }
            // The state set here is what the next entry starts from.
            state = acc - ((seed | mix) ^ mix & 0x22f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 12) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints with seed into one int. A fixed three-round pass updates mix, then a
     * three-round pass rewrites either acc or mask depending on a comparison with mask.
     */
    public int mixPair(int first, int second) {
        int h = second ^ first ^ seed;
        int mix = 0x1c75572e ^ Integer.reverseBytes(h) ^ Integer.lowestOneBit(h);
        Integer.rotateLeft(h, first & 0x1f);
        int mask = h & 0xaa ^ (h | mix);
        int shifted = mix >> (mix & 0x1f);
        int acc = shifted + ((seed ^ shifted) + (mix - mask));
        int round = 0;
        int rounds;
        // The first loop runs exactly three times. Each pass also sets rounds to 3, which is the
        // count the second loop starts from.
        while (true) {
            rounds = 3;
            if (round >= 3) {
                break;
            }
            int t = mix + ((mask + mask) * 13 - (mix - first));
            mix = t - (((t | mask) ^ t & 0x35c) - (acc + t) * 411);
            round++;
        }
        // Counts rounds down from 3. The test inside uses next (2, 1, 0), and the result is
        // returned once rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(mask, 27) ^ acc ^ mix;
            }
            // Parsed as ((acc | next) ^ (acc & 0xaa)) == mask.
            if (((acc | next) ^ acc & 0xaa) == mask) {
                acc ^= mask + acc;
            } else {
                mask -= mix * acc + (acc ^ acc);
            }
            rounds = next;
        }
    }

    /**
     * Groups the first 32 values into buckets numbered 0 to 12, walking from the last capped
     * element back to the first. Each stored entry is value ^ mix, not the value itself. The
     * TreeMap keeps bucket numbers ascending, and only buckets that received an entry appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477451788;
        int mix = reversed ^ 0x1c75560c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // With count capped at 32, a longer array is read from values[31] down to values[0].
            int value = values[count - 1 - index];
            salt += (seed + state) * 351;
            Integer.rotateLeft(mix, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                salt ^= salt + salt + (state >>> (seed & 0x1f));
            }
            // salt * value is taken first, then its low two bits choose one of four updates.
            int sel = salt * value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int step;
                    if (sel != 2) {
                        salt = mix ^ state;
                        step = state ^ value;
                    } else {
                        step = seed + salt + (salt >> (salt & 0x1f));
                    }
                    salt += step;
                } else {
                    state -= Integer.bitCount(seed) ^ state;
                }
            } else {
                mix -= (salt + salt) * 851;
            }
            int t = mix - ((state + salt) * 589 - (salt - value));
            mix = t ^ t - value - (Integer.lowestOneBit(state) ^ t);
            // Clearing the sign bit keeps the remainder in 0..12. Example: a mixed value of
            // 0xFFFFFFF0 masks to 2147483632, and 2147483632 % 13 is 8. Without the mask, -16 % 13
            // would give -3.
            int bucket = ((Integer.rotateLeft(salt, 9) + mix ^ state) & 0x7fffffff) % 13;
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
     * Splits the first 64 characters into consecutive non-empty pieces. Each character updates
     * state, salt and mix from its code, and a piece ends when bit 2 of the combined registers is
     * zero. Joining the pieces reproduces the capped text.
     */
    public String[] chunkByMask(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477451357;
        int mix = swapped ^ 0x1c75545d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int rotated = Integer.rotateRight(state, ch & 0x1f);
            int seedValue = seed;
            int acc = mix - (rotated ^ mix >>> (seedValue & 0x1f));
            int product = state * ch;
            // acc - seedValue is computed first, then its low two bits choose the update.
            int sel = acc - seedValue & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        salt ^= seedValue * product;
                    } else {
                        step = sel != 3 ? salt ^ product : (acc + ch) * 631 ^ salt * product;
                        acc += step;
                    }
                } else {
                    step = acc * product - (acc - ch);
                    acc += step;
                }
            } else {
                acc ^= acc - acc;
            }
            state = ((acc | product) ^ acc & 0xb4) - (product & 0x27 ^ (product | ch));
            // Both terms are computed before the loop, and the loop uses one per round, in order.
            int[] terms = {Integer.rotateRight(acc, acc & 0x1f), (seed | acc) ^ acc & 0x2e7};
            for (int round = 0; round < 2; round++) {
                salt ^= salt + acc + (state - terms[round]);
            }
            mix = acc + (salt + salt);
            builder.append(ch);
            // A zero bit 2 closes the piece that now ends with ch, and the next character starts a
            // new builder.
            if (((Integer.rotateLeft(salt, 29) ^ state ^ mix) & 4) == 0) {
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
     * Computes the greatest common divisor of |first| and |second|, each raised by an offset from
     * 1 to 256 taken from the mixed registers. It then XORs the divisor with a mixed int. The
     * offsets keep both operands at least 1, so Euclid's loop always ends with a positive divisor.
     */
    public long gcdDigest(int first, int second) {
        int h = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(h);
        int salt = 477451421;
        int mix = swapped ^ 0x1c75549d;
        if (((h | mix) ^ h & 0x1a4) > first) {
            h ^= (mix | first) ^ mix & 0x1b;
            mix ^= h << (h & 0x1f);
        } else {
            salt = 477451421 + (h * mix + (seed + mix));
        }
        int shift = mix & 0x1f;
        int left = salt - (salt ^ salt ^ Integer.rotateLeft(salt, shift));
        int right = mix ^ (h ^ left ^ Integer.rotateRight(left, shift));
        int mid = left - (left + first ^ ((seed | left) ^ left & 0x2cd));
        int tail = mid - (right - mid ^ right - first);
        int delta = right - (right + tail);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: Math.abs((long)
        // -2147483648) is 2147483648. (h & 0xff) + 1 gives an offset from 1 to 256.
        long x = Math.abs((long) first) + (h & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace for x = 12, y = 18: (x, y) becomes (18, 12), then (12, 6), then (6, 0). On the
            // next pass x is 0 and prev, 6, is returned as the divisor.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right, h ^ (rotateLeft(tail, 30) - delta), is sign-extended to
                // long before the XOR. A negative value therefore flips all upper 32 bits of the
                // result.
                return prev ^ (h ^ Integer.rotateLeft(tail, 30) - delta);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a 0..1f hex tag. Each
     * word's hash code feeds the registers, which also carry over between entries, so the same
     * word may be counted under different tags.
     */
    public Map<String, Integer> countEntries(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451493;
        int mix = bits ^ 0x1c7554e5;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // A null entry hashes as 0 and later uses an empty base key.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // The low two bits of seed ^ mix choose the branch. For the first word mix still holds
            // its starting value, so the choice there depends only on seed.
            int sel = (seed ^ mix) & 3;
            int total = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = salt + salt;
                    } else {
                        mix += salt - salt - (state + hash) * 909;
                    }
                } else {
                    salt = Integer.rotateRight(salt, hash & 0x1f) ^ ((seed | mix) ^ mix & 0x380);
                }
            } else {
                mix = state - state;
            }
            salt -= mix - salt;
            mix += (Integer.bitCount(hash) ^ salt) - (state + salt);
            state = (mix ^ hash) - ((salt | salt) ^ salt & 0xb7);
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateRight(mix, state & 0x1f) - (salt + state) * 429;
                salt = state * state - (Integer.highestOneBit(mix) ^ state);
            }
            String raw = words[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(salt, 19) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Maps the first 32 ints to an array of mixed ints of the same length. Registers carry over
     * between positions, so each output is shaped by the earlier inputs as well as its own.
     */
    public int[] scrambleArray(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477452039;
        int mix = swapped ^ 0x1c755707;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The length is min(values.length, 32), and a null input gives an empty array.
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = seed;
            int t = salt - ((mix + salt) * 973 ^ salt << (seedValue & 0x1f));
            salt = t ^ (t - state ^ ((mix | t) ^ mix & 0x2c6));
            // True exactly when salt is negative and value & 0x1f is nonzero. A nonzero unsigned
            // shift turns a negative int into a non-negative one, and never enlarges a
            // non-negative one.
            if (salt >>> (value & 0x1f) > salt) {
                salt = salt + seedValue * state + (value + mix);
            } else {
                state += (Integer.reverseBytes(mix) ^ salt) - (value + state) * 973;
            }
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(state) ^ mix) >= salt) {
                    int current = seed;
                    salt -= state - current + (mix >>> (current & 0x1f));
                } else {
                    state ^= Integer.lowestOneBit(state) ^ salt ^ mix << (mix & 0x1f);
                }
            }
            mix ^= salt;
            // state - state is zero, so state grows by lowestOneBit(salt) ^ salt.
            state += (Integer.lowestOneBit(salt) ^ salt) - (state - state);
            out[index] = Integer.rotateLeft(salt, 24) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces. A piece closes when bits 0
     * and 2 (mask 5) of the combined registers are both zero. The trailing partial piece is always
     * kept.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477451678;
        int mix = reversed ^ 0x1c75559e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // - binds tighter than &, so the distance is (state - 0) & 0x1f. Each of the three
                // passes rotates salt by state's current low five bits.
                state = Integer.rotateLeft(salt, state - (salt - salt) & 0x1f);
                rounds = next;
            }
            // The char is widened to its UTF-16 code and compared as a signed int.
            if (((state | salt) ^ state & 0x197) <= ch) {
                state -= ((salt | ch) ^ salt & 0xb1) + (salt ^ ch);
                salt ^= salt + ch - mix * mix;
            } else {
                mix = (state | state) ^ state & 0x2d5;
            }
            mix ^= mix - seed;
            int t = salt + (salt + mix) * 893;
            salt = t - (state ^ ch ^ mix + t);
            builder.append(ch);
            // Needs two bits to be zero instead of one, and a zero result closes the piece ending
            // with ch.
            if (((Integer.rotateLeft(salt, 17) + mix ^ state) & 5) == 0) {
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
     * Maps the first 32 ints to mixed ints, one per position. The input value enters through t,
     * through salt and through the shift distance in the else branch below.
     */
    public int[] scrambleIndices(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451912;
        int mix = bits ^ 0x1c755688;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int t = mix - ((salt + state) * 89 - (salt - value));
            salt = (t + value) * 923;
            int u = t + (seed + t);
            int acc = u ^ u >> (salt & 0x1f);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop runs once with next equal to 0, so this branch is taken only when acc
                // shifted right unsigned by state's low five bits is zero.
                if (acc >>> (state & 0x1f) == next) {
                    state += (salt | value) ^ salt & 0x16b;
                } else {
                    acc += acc - acc ^ (state ^ salt);
                }
                rounds = next;
            }
            if (acc >>> (acc & 0x1f) >= salt) {
                salt ^= seed ^ salt;
                mix = acc ^ (value + acc) * 179;
            } else {
                mix = acc * value - (acc << (value & 0x1f));
            }
            // Each output combines salt rotated by 7 with state and mix. These are also the values
            // carried to the next position.
            out[index] = Integer.rotateLeft(salt, 7) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces. A piece closes when the
     * low three bits of the combined registers are all zero.
     */
    public String[] chunkStringBy(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477451738;
        int mix = swapped ^ 0x1c7555da;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            mix = mix & 0x164 ^ (mix | state);
            state ^= ((mix | state) ^ mix & 0x4e) + Integer.rotateRight(mix, ch & 0x1f);
            int rounds = 4;
            // Four passes. state grows by mix + state each time. mix becomes salt rotated by
            // seed's low five bits, and since salt does not change inside the loop, that is the
            // same value after every pass.
            do {
                state += mix + state;
                mix = Integer.rotateLeft(salt, seed & 0x1f);
            } while (--rounds > 0);
            // Each round feeds the latest salt into mix, so the four rounds chain together.
            for (int round = 0; round < 4; round++) {
                int seedValue = seed;
                salt ^= state * seedValue + (mix << (state & 0x1f));
                mix = Integer.reverse(seedValue) ^ salt;
            }
            int t = salt ^ Integer.rotateLeft(mix, mix & 0x1f);
            salt = t + ((Integer.reverse(ch) ^ t) - (mix + ch));
            builder.append(ch);
            // - binds tighter than ^, so this is (rotateLeft(salt, 29) - mix) ^ state, tested on
            // its low three bits.
            if (((Integer.rotateLeft(salt, 29) - mix ^ state) & 7) == 0) {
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
     * Produces a list of longs. count sets the length and is also XORed into the starting h, so
     * the first elements for count 3 and for count 5 come from different starting registers.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int mix = Integer.reverse(h) ^ 0x1c7553a6;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list, and counts above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0 and is mixed into mix on each step.
            int remaining = limit - 1 - index;
            int t = h ^ Integer.rotateLeft(477451174, seed & 0x1f) + Integer.rotateRight(477451174, h & 0x1f)
                    ^ Integer.reverseBytes(477451174);
            h = t ^ t * 477451174;
            mix -= 477451174 * remaining - (h - remaining);
            Integer.reverseBytes(477451174);
            Integer.bitCount(remaining);
            for (int round = 0; round < 3; round++) {
                h ^= Integer.highestOneBit(mix) ^ 0x1c7553a6;
            }
            // << binds tighter than & and ^, and & tighter than ^. The high 32 bits therefore come
            // from the mixed int, and the low 32 bits are the constant masked to 32 bits, the same
            // in every element.
            list.add(Long.valueOf((long) (Integer.rotateLeft(477451174, 30) ^ h ^ mix) << 32 ^ 477451174 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales the first 32 doubles. Each output is the input times an integer factor from 1 to 128,
     * divided by |mix| + 1. mix is not reassigned in the loop, so the divisor is the same for
     * every element and depends only on seed.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451620;
        int mix = bits ^ 0x1c755564;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The (int) cast keeps only the low 32 bits of the double's IEEE 754 bit pattern and
            // drops the sign, exponent and upper mantissa bits.
            int t = state - state - (salt * (int) Double.doubleToLongBits(values[index]) ^ Integer.reverse(mix));
            int shift = t & 0x1f;
            Integer.rotateRight(mix, shift);
            state = Integer.rotateLeft(mix, mix & 0x1f);
            salt = Integer.rotateRight(t, shift) ^ t;
            // If the masked value is 0 the multiplier is 1.0, and if it is 127 the multiplier is
            // 128.0. The divisor is at least 1, and casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Zero, NaN and infinite inputs keep those values and
            // their signs.
            out[index] = values[index] * (((Integer.rotateLeft(salt, 30) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the capped text read backwards into consecutive non-empty pieces, cutting when bit 1
     * of the mixed value is zero. Joining the pieces gives the capped text reversed.
     */
    public String[] chunkReversedString(String input) {
        int state = seed;
        Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        // The cap applies before reversing: for a 100-character input, characters 63 down to 0 are
        // read, not the last 64.
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            int seedValue = seed;
            int t;
            // The wrapping product is compared with 7 to choose how t is formed.
            if ((state + 477451369) * 509 <= 7) {
                t = (0x1c755469 | state) + Integer.rotateRight(477451369, seedValue & 0x1f);
            } else {
                t = state >>> (state & 0x1f);
            }
            int u = t - (t - state ^ ((seed | state) ^ state & 0x2f));
            // state moves by the constant rotated by the char's low five bits, so each character
            // shifts the later cut decisions.
            state -= Integer.rotateLeft(477451369, ch & 0x1f);
            builder.append(ch);
            // Bit 1 of (rotated constant + u) ^ state decides the cut.
            if (((Integer.rotateLeft(477451369, 16) + u ^ state) & 2) == 0) {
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
     * Scales the first 32 doubles, like the other double routines. Here the registers, including
     * mix in the divisor, are rebuilt for every element from the low 32 bits of that value's bit
     * pattern and from the registers carried over from earlier elements.
     */
    public double[] scaleDoublesHashed(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477451543;
        int mix = reversed ^ 0x1c755517;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int t = salt - (salt ^ low);
            int u = t - (t * state - (mix + state));
            state ^= u * u;
            int w = u + state;
            // sel comes from the low two bits of u + state. sel 2 and sel 3 share the first
            // branch.
            int sel = w & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= (u + mix) * 217;
                } else {
                    // state -= state sets state to zero on this branch.
                    state -= state;
                }
            } else {
                state = mix * low + w;
            }
            int[] terms = new int[3];
            // The two mix terms cancel, so mix becomes reverseBytes(u).
            mix ^= Integer.reverseBytes(u) ^ mix;
            salt = u + (u * mix - (Integer.bitCount(state) ^ mix));
            terms[0] = Integer.lowestOneBit(low) ^ mix;
            terms[1] = (state | salt) ^ state & 0x239;
            terms[2] = Integer.bitCount(mix) ^ state;
            // salt and mix do not change inside the loop and each round assigns state afresh, so
            // terms[2] decides the final state.
            for (int round = 0; round < 3; round++) {
                state = salt + mix + (Integer.reverseBytes(terms[round]) ^ mix);
            }
            out[index] = values[index] * (((Integer.rotateLeft(salt, 18) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 over |mix| + 1. mix is rebuilt per
     * element from the value's low 32 bits, so the divisor changes with the input.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451860;
        int mix = bits ^ 0x1c755654;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int rounds = 4;
            // Four passes, each folding seed's bit count and the current state into salt.
            do {
                int step = salt - (Integer.bitCount(seed) ^ state);
                salt = step ^ (Integer.lowestOneBit(step) ^ state);
            } while (--rounds > 0);
            // diff depends on state and on the value's low 32 bits. For the first element state
            // still equals seed.
            int diff = state - (state ^ low);
            if ((diff ^ diff) == 9) {
                int u = diff + ((diff + salt) * 161 - Integer.rotateRight(diff, salt & 0x1f));
                diff = u ^ (u >> (u & 0x1f)) - (salt >> (mix & 0x1f));
            } else {
                mix = (low + diff) * 153;
            }
            state = diff - (mix + mix);
            salt ^= mix + state ^ (state + state) * 539;
            // Same scaling rule as the other double routines: the multiplier is 1 to 128 and the
            // divisor is at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(salt, 27) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 over |mix| + 1. Registers carry from
     * element to element.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477452096;
        int mix = bits ^ 0x1c755740;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int t = salt ^ (Integer.reverseBytes(seed) ^ salt) - (seed + mix);
            Integer.reverseBytes(t);
            // Four rounds of state ^= (state + t) * 513. t comes from the registers and seed, not
            // from the current element.
            for (int round = 0; round < 4; round++) {
                state ^= (state + t) * 513;
            }
            int u = Integer.reverseBytes(state) ^ state;
            int seedValue = seed;
            int w = u ^ (state ^ seedValue);
            // w - (w - seed) equals seed exactly in wrapping arithmetic, so salt is seed after
            // this line.
            salt = w - (w - seedValue);
            // This is the only step where the element's bits enter the registers, so they reach
            // the output through state, which feeds the multiplier.
            state = state * mix + (low ^ state);
            out[index] = values[index] * (((Integer.rotateLeft(salt, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int hashInt(int value) {
        int h = seed ^ value;
        int swapped = Integer.reverseBytes(h);
        int salt = 477451666;
        int mix = swapped ^ 0x1c755592;
        // h + value is computed first, then its low two bits choose the update.
        int sel = h + value & 3;
        int rounds = 1;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mix ^= Integer.rotateLeft(mix, value & 0x1f);
                    } else {
                        salt = 477451666 + mix;
                    }
                } else {
                    h = (mix ^ mix) - (mix + 477451666);
                }
            } else {
                mix += (h | value) ^ h & 0x1d6;
            }
        } else {
            salt = 477451666 - (seed ^ 0x1c755592);
        }
        // Parsed as (h ^ ((salt >>> (salt & 0x1f)) + (salt - seed))) + ((salt + mix) * 365 + (salt
        // - mix)).
        int acc = (h ^ (salt >>> (salt & 0x1f)) + (salt - seed)) + ((salt + mix) * 365 + (salt - mix));
        // tripled is 3 * salt, wrapping on overflow.
        int tripled = salt + (salt + salt);
        // The body runs once and replaces acc, then the second check returns the result.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(tripled, 15) + mix ^ acc;
            }
            acc = (mix + mix) * 249 - (tripled ^ value) - (tripled + tripled + (tripled - seed));
            rounds = next;
        }
    }

    /**
     * Hashes one int with seed. mask, built from h and fixed bits, chooses one of four updates
     * through a rotation of itself. The result combines h, mask and acc.
     */
    public int foldInt(int value) {
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x1c755625;
        // mask is h with fixed bits set and flipped. Its low five bits give both the rotation
        // distance and the shift used below.
        int mask = (0x1c755625 | h) ^ 0x1c755405;
        int shift = mask & 0x1f;
        int sel = Integer.rotateLeft(mask, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h ^= ((seed | mask) ^ mask & 0x78) - Integer.rotateLeft(h, shift);
                } else {
                    mix += Integer.rotateLeft(h, seed & 0x1f) - (Integer.highestOneBit(value) ^ mask);
                }
            } else {
                mix -= mask - seed ^ mask - mask;
            }
        } else {
            mask ^= h ^ h;
        }
        int acc = mix >> (mask & 0x1f) ^ mix;
        // Every round assigns the same wrapping product, so acc ends as seed * mask.
        for (int round = 0; round < 4; round++) {
            acc = seed * mask;
        }
        // Parsed as (h - (mask ^ h)) ^ (rotateLeft(mask, 9) + acc).
        return h - (mask ^ h) ^ Integer.rotateLeft(mask, 9) + acc;
    }

    /**
     * Spreads the first 64 characters over 16 counters. Each character adds a weight of 1 to 4 to
     * one counter chosen from the mixed registers, so the counters sum to between len and 4 * len.
     * A null or empty input gives sixteen zeros.
     */
    public int[] histogramChars(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477451563;
        int mix = reversed ^ 0x1c75552b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int t = salt + (Integer.lowestOneBit(mix) ^ state);
            for (int round = 0; round < 4; round++) {
                if ((seed + t) * 781 <= t) {
                    t ^= state;
                } else {
                    state = mix >>> (mix & 0x1f) ^ ((t | t) ^ t & 0x3ae);
                }
            }
            // reverseBytes on a char widened to int moves its code into the top bytes. For
            // example, 'A' (0x41) becomes 0x41000000.
            salt = t + (Integer.reverseBytes(ch) ^ state);
            state -= (salt + mix) * 565 + mix * salt;
            mix ^= Integer.rotateLeft(state, mix & 0x1f);
            // Masking the sign bit keeps the index in 0..15, and (mix & 3) + 1 adds 1 to 4.
            // Example: if mix ends in binary 10, 3 is added.
            counts[((Integer.rotateLeft(salt, 21) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Turns the first 32 ints into a running XOR of 64-bit words. out[i] is the XOR of the words
     * built for elements 0 through i.
     */
    public long[] expandToLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477451740;
        int mix = swapped ^ 0x1c7555dc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // acc starts at 0, so out[0] is the first word alone. XORing the same word twice cancels
        // it in the running value.
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // (salt | salt) is salt, so this adds salt ^ (salt & 0x2ea) to salt.
            salt += (salt | salt) ^ salt & 0x2ea;
            int t;
            if (Integer.rotateLeft(mix, mix & 0x1f) != salt) {
                t = mix ^ (Integer.reverseBytes(salt) ^ salt) + (value ^ salt);
            } else {
                t = mix * salt - (state - salt);
            }
            mix = t - (Integer.reverseBytes(seed) ^ t ^ (state + salt) * 989);
            int u = state + ((seed + salt) * 617 + (state + mix));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 0 on the single pass, so this tests whether mix is non-negative.
                if ((mix ^ next) >= next) {
                    mix = Integer.rotateRight(u, seed & 0x1f);
                } else {
                    u = (mix + salt) * 889 - (u ^ Integer.lowestOneBit(seed));
                }
                rounds = next;
            }
            state = u ^ (Integer.rotateLeft(salt, seed & 0x1f) ^ salt + u);
            // The high half is the mixed int and the low half is salt's 32 bits. The 0xffffffffL
            // mask stops salt's sign from filling the high half.
            acc ^= (long) (Integer.rotateLeft(salt, 6) - mix ^ state) << 32 ^ salt & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting when bit 1 of the
     * combined registers is zero. Unlike the array-returning splitters, it returns a List.
     */
    public List<String> splitSpaced(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477451311;
        int mix = swapped ^ 0x1c75542f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            // salt = step ^ (reverse(step) ^ step) leaves salt equal to Integer.reverse(step)
            // after each of the three rounds.
            for (int round = 0; round < 3; round++) {
                int step = salt >> (state & 0x1f) ^ (mix + ch) * 409;
                salt = step ^ (Integer.reverse(step) ^ step);
            }
            if (Integer.rotateRight(state, salt & 0x1f) != mix) {
                salt = salt * state - (state & 0x247 ^ (state | ch));
            } else {
                mix = salt + salt ^ mix;
            }
            int seedValue = seed;
            int t = salt ^ mix + seedValue;
            state = t * ch;
            salt = t - (mix >>> (seedValue & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(salt, 7) + mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns the working list itself, which the caller may change.
        return parts;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into consecutive non-empty
     * pieces. The cut rule is bit 1 of the mixed value being zero, so joining the pieces gives the
     * capped text reversed.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451198;
        int mix = bits ^ 0x1c7553be;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads positions len - 1 down to 0 of the text capped at 64 characters.
            char ch = input.charAt(len - 1 - index);
            // salt - state is computed first, then its low two bits choose the update.
            int sel = salt - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= Integer.lowestOneBit(salt) ^ mix;
                    } else {
                        state -= (state | ch) ^ state & 0x71;
                    }
                } else {
                    salt ^= (salt + mix) * 343 ^ mix * state;
                }
            } else {
                mix ^= seed + salt;
            }
            salt ^= Integer.rotateRight(state, seed & 0x1f) ^ (state + state) * 567;
            int t = mix - (salt >> (salt & 0x1f));
            state = t + state - Integer.rotateRight(t, state & 0x1f);
            mix = t + (t + salt);
            builder.append(ch);
            // A piece ends with this character when (rotateLeft(salt, 6) + mix) ^ state has bit 1
            // clear.
            if (((Integer.rotateLeft(salt, 6) + mix ^ state) & 2) == 0) {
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
     * Builds the first 32 mixed ints from the inputs and returns them sorted, ascending unless
     * descending is true. Only the set of mixed values survives; the position each came from is
     * lost.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477452043;
        int mix = bits ^ 0x1c75570b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // state - state is 0, so this computes (state - (mix + salt) * 121 + salt) * 15 with
            // wrap-around.
            state = (state - (state - state) - (mix + salt) * 121 + salt) * 15;
            if (((salt | mix) ^ salt & 0x379) < mix) {
                int shift = mix & 0x1f;
                salt = (mix + state) * 265 ^ state << shift;
                state ^= (mix << shift) + (state >>> (salt & 0x1f));
            } else {
                mix += seed + salt + (mix + mix);
            }
            salt -= (mix + salt) * 65 - salt * salt;
            out[index] = Integer.rotateLeft(salt, 17) - mix ^ state;
        }
        // insertion sort, ascending unless descending is set
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev;
            // The strict comparison stops at equal elements, so ties keep their order. Example,
            // ascending on [5, 2, 5, 1]: pos 1 gives [2, 5, 5, 1], pos 2 changes nothing, and pos
            // 3 shifts three elements right to give [1, 2, 5, 5].
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            // The loop stops one slot left of the insertion point (or at -1), so prev is
            // incremented before storing.
            prev++;
            out[prev] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character from ' ' (32) to '_' (95).
     * Registers carry from character to character, so each output character depends on the whole
     * prefix up to it. The output length equals the capped input length.
     */
    public String hashString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451398;
        int mix = bits ^ 0x1c755486;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int t = state ^ Integer.rotateLeft(mix, mix & 0x1f) + (salt ^ salt);
            mix -= t ^ ch;
            int sel = (Integer.bitCount(seed) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= Integer.rotateRight(mix, seed & 0x1f) + (Integer.highestOneBit(mix) ^ mix);
                } else {
                    salt -= t * ch;
                }
            } else {
                salt ^= (mix + salt) * 643 ^ (t ^ mix);
            }
            state = t ^ Integer.rotateRight(mix, ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Round 0 always passes. In round 1, state ^ 1 is below state exactly when state's
                // low bit is set.
                if ((state ^ round) <= state) {
                    salt += salt ^ salt;
                } else {
                    mix -= seed * salt;
                }
            }
            // & 0x3f keeps six bits (0..63), and adding 32 gives codes 32..95.
            builder.append((char) (((Integer.rotateLeft(salt, 2) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters, read backwards, over 10 counters. Each character adds a
     * weight of 1 to 4. Counter totals sum to between len and 4 * len.
     */
    public int[] histogramReversed(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[10];
        int salt = 477451242;
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            // rotated restarts for every character from seed rotated by its own low five bits.
            // Carry between characters goes only through salt.
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int t = (ch + salt) * 765 + (salt ^ Integer.lowestOneBit(seed));
            Integer.bitCount(state);
            for (int round = 0; round < 2; round++) {
                rotated -= ((seed | rotated) ^ rotated & 0x139) - Integer.rotateLeft(t, rotated & 0x1f);
            }
            salt = t - (Integer.highestOneBit(t) ^ t);
            // After sign masking, % 10 gives an index in 0..9, and (rotated & 3) + 1 adds 1 to 4.
            counts[((Integer.rotateLeft(salt, 13) - rotated ^ state) & 0x7fffffff) % 10] += (rotated & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 values into buckets 0, 1 and 2, walking from the last capped element
     * back to the first. Each list holds value ^ mix for the values sent there. The TreeMap keeps
     * bucket numbers ascending.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int state = seed;
        int mix = 0x1c755504 ^ Integer.bitCount(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            // Reads values[count - 1] down to values[0], so for long arrays index 31 is read
            // first.
            int value = values[count - 1 - index];
            int t = state + mix - (mix + value) * 477;
            state ^= state >> (t & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step;
                if (((mix | t) ^ mix & 0x56) <= t) {
                    step = t * mix;
                } else {
                    mix = Integer.rotateLeft(mix, next & 0x1f);
                    step = (state | t) ^ state & 0xd3;
                }
                mix += step;
                rounds = next;
            }
            int u = t - (state + state ^ (Integer.reverseBytes(state) ^ mix));
            // seed + mix is computed first, and its low two bits choose one of four updates.
            int sel = seed + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix ^= state;
                        } else {
                            state ^= state - u ^ (u ^ mix);
                        }
                    } else {
                        u = Integer.bitCount(mix) ^ state;
                    }
                } else {
                    state = Integer.rotateRight(u, mix & 0x1f);
                }
            } else {
                mix ^= u * state;
            }
            mix ^= state - u ^ mix + u;
            // Example: a masked value of 7 gives bucket 1, because 7 % 3 is 1.
            int bucket = ((Integer.rotateLeft(u, 29) ^ state ^ mix) & 0x7fffffff) % 3;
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
     * Returns the last of the first 32 indexes whose check value, built from h, salt and mix with
     * the element's value mixed in, equals target. It returns -1 when none does or values is null.
     */
    public int locateMatch(int[] values, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int salt = 477452129;
        int mix = swapped ^ 0x1c755761;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                // (h + h) * 821 is always even, so it never equals round 1 or 3. The salt update
                // can run only in rounds 0 and 2.
                if ((h + h) * 821 != round) {
                    h += salt >>> (seed & 0x1f);
                } else {
                    salt += Integer.rotateLeft(mix, h & 0x1f) ^ (mix ^ h);
                }
            }
            mix = (salt + h) * 133;
            h -= Integer.rotateRight(salt, mix & 0x1f) - (mix + value);
            // mix - mix is zero, so salt becomes salt - value.
            salt = salt - value ^ mix - mix;
            if ((Integer.rotateLeft(salt, 3) + mix ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read backwards, into consecutive non-empty pieces. A piece
     * closes when bits 0 and 2 of the combined registers are both zero.
     */
    public String[] chunkReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451216;
        int mix = bits ^ 0x1c7553d0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            // salt + state is computed first, and its low two bits choose one of four updates.
            int sel = salt + state & 3;
            int left;
            int right;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= Integer.rotateLeft(salt, ch & 0x1f);
                        } else {
                            mix = (mix & 0x3a4 ^ (mix | ch)) + mix * mix;
                        }
                    } else {
                        mix = mix - salt ^ Integer.rotateLeft(mix, ch & 0x1f);
                    }
                } else {
                    left = salt + mix;
                    right = Integer.bitCount(mix) ^ salt;
                    state ^= left ^ right;
                }
            } else {
                left = state | ch;
                right = state & 0x5f;
                state ^= left ^ right;
            }
            int t = salt + (((mix | salt) ^ mix & 0x32f) - (salt >> (mix & 0x1f)));
            // >>> binds tighter than ^, so state grows by bitCount(ch) ^ t ^ (t >>> (ch & 0x1f)).
            state += Integer.bitCount(ch) ^ t ^ t >>> (ch & 0x1f);
            mix ^= (mix + state) * 207;
            salt = t + (state + ch ^ Integer.rotateLeft(t, t & 0x1f));
            builder.append(ch);
            // Mask 5 needs bits 0 and 2 clear before the piece is closed.
            if (((Integer.rotateLeft(salt, 31) + mix ^ state) & 5) == 0) {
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
     * Maps each of the first 64 characters to an output character from 32 to 95. state, salt and
     * mix carry between characters, so an output character depends on every earlier input
     * character.
     */
    public String encodeString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477451390;
        int mix = swapped ^ 0x1c75547e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int t = salt + (((mix | mix) ^ mix & 0x1c9) + ((mix | salt) ^ mix & 0xe5));
            // t - mix wraps, so this is a signed comparison of wrapped values.
            if (t - mix >= mix) {
                mix += Integer.bitCount(t) ^ t;
                t ^= mix >>> (mix & 0x1f);
            } else {
                // state ^ state cancels, so state becomes the char's code.
                state ^= state ^ ch;
            }
            mix += Integer.rotateRight(state, seed & 0x1f) - (mix + state);
            int seedValue = seed;
            state ^= (ch + t) * 991 ^ ((state | seedValue) ^ state & 0x21d);
            salt = t ^ (state - mix ^ (Integer.bitCount(seedValue) ^ t)) ^ ((seed | state) ^ state & 0x5c) + (Integer.reverseBytes(mix) ^ state);
            // Six low bits plus 32 give one printable character per input character.
            builder.append((char) (((Integer.rotateLeft(salt, 5) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies map with each key extended by prefix and a hex tag. The key's text does not enter the
     * registers, so the tag depends only on seed and the entry's position in iteration order.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451324;
        int mix = bits ^ 0x1c75543c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Uses only the carried registers, which is why the n-th entry of any map gets the
            // same tag for a given seed.
            int t = mix + (Integer.rotateLeft(state, mix & 0x1f) - (state + salt) * 451);
            int u = (t | t) ^ t & 0x125 ^ (t + t) * 217;
            int seedValue = seed;
            mix = t + (u ^ seedValue);
            salt ^= (seedValue + mix) * 781;
            int rounds = 2;
            // Two passes. reverseBytes(rounds) adds 0x02000000 and then 0x01000000 to the XOR.
            do {
                mix = mix + (mix << (seed & 0x1f)) ^ Integer.reverseBytes(rounds);
            } while (--rounds > 0);
            state = u + (salt + mix) * 931;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 16) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Copies map with each key extended by prefix and a hex tag. The key's hash code feeds mix, t,
     * u and salt, and the registers carry to the next entry.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477451593;
        int mix = reversed ^ 0x1c755549;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // hashCode of the key text, or of "null" for a null key, drives this entry's tag.
            int hash = key.hashCode();
            mix -= (Integer.highestOneBit(state) ^ mix) + salt * hash;
            int t = (mix >> (hash & 0x1f)) - (Integer.highestOneBit(hash) ^ mix);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, next & 0x1f) >= mix) {
                    mix = t + state;
                } else {
                    state -= Integer.bitCount(t) ^ state;
                }
                rounds = next;
            }
            int u;
            // state is shifted by its own low five bits and then compared with the key hash as
            // signed ints.
            if (state << (state & 0x1f) > hash) {
                u = t - mix * t;
                mix = seed ^ u;
            } else {
                u = t + ((mix | hash) ^ mix & 0x98);
            }
            salt = u ^ hash * mix - (state + u) * 299;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 27) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Blends two ints with seed into one int. h starts as the XOR of all three, but first alone
     * sets the rotation distance, so swapping the arguments changes the result.
     */
    public int blendPair(int first, int second) {
        int h = second ^ first ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x1c7556de;
        int doubled = mix + mix;
        int t = 0x1c7556de ^ doubled ^ mix + h - mix * mix;
        int mask = (seed | h) ^ h & 0x127;
        int shift = first & 0x1f;
        int u = t + (mask + Integer.rotateLeft(t, shift));
        int w;
        // mix * h wraps, so this is a signed test on the wrapped product.
        if (mix * h < mix) {
            h += doubled - (mix + u);
            w = Integer.rotateRight(u, u & 0x1f) - Integer.rotateRight(u, shift) ^ u;
        } else {
            w = u + h;
        }
        int tail = h >>> shift ^ (Integer.reverseBytes(w) ^ w);
        Integer.rotateLeft(tail, seed & 0x1f);
        // Four rounds of w -= (w * w) ^ (reverse(seed) ^ h), wrapping.
        for (int round = 0; round < 4; round++) {
            w -= w * w ^ (Integer.reverse(seed) ^ h);
        }
        // Parsed as h ^ (rotateLeft(w, 19) + tail).
        return h ^ Integer.rotateLeft(w, 19) + tail;
    }

    /**
     * Turns the first 32 ints into a running XOR of 64-bit words. out[i] is the XOR of the words
     * for elements 0 through i, starting from 0.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451886;
        int mix = bits ^ 0x1c75566e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = mix + (salt >> (seed & 0x1f));
            // Each round maps state to 2 * state - seed, which doubles state - seed. Starting from
            // seed, state therefore stays equal to seed.
            for (int round = 0; round < 4; round++) {
                state += state - seed;
            }
            salt = Integer.rotateRight(salt, seed & 0x1f);
            mix = t - state - t * t;
            // The high half is the mixed int and the low half is salt, masked so its sign does not
            // reach the high half.
            acc ^= (long) (Integer.rotateLeft(salt, 31) - mix ^ state) << 32 ^ salt & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |first| + offset and |second| + offset, with offsets
     * from 1 to 256 taken from tail and base, then XORs it with a mixed int. Both operands are at
     * least 1.
     */
    public long gcdSignature(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x1c75569b;
        // sel depends only on seed, so for a given seed the same branch runs on every call.
        int sel = (seed + 477451931) * 741 & 3;
        int step;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix += ((mix | mix) ^ mix & 0x78) + (h - mix);
                } else {
                    h -= (h + first) * 375;
                }
            } else {
                step = h - 477451931;
                mix -= step;
            }
        } else {
            step = mix * first;
            mix -= step;
        }
        int t = h ^ h + first - 477451931 * mix;
        int base = 477451931 - (mix + mix);
        int u = mix ^ (Integer.highestOneBit(mix) ^ base) - (t << (first & 0x1f));
        int w = u ^ ((u | t) ^ u & 0xc ^ ((seed | u) ^ u & 0x317));
        for (int round = 0; round < 4; round++) {
            int rotated;
            // Round 0 always passes. For rounds 1 to 3 the unsigned shift reaches base only when
            // base is negative or zero.
            if (base >>> (round & 0x1f) >= base) {
                rotated = Integer.rotateLeft(w, w & 0x1f);
            } else {
                t = w + round;
                rotated = Integer.rotateLeft(base, w & 0x1f);
            }
            t += rotated;
        }
        int tail = t ^ (base - base ^ (t ^ t));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and (tail & 0xff) + 1
        // is 1..256.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The long gcd is XORed with tail ^ (rotateLeft(base, 16) + w), sign-extended to
                // 64 bits.
                return prev ^ (tail ^ Integer.rotateLeft(base, 16) + w);
            }
            y = prev % x;
        }
    }

    /**
     * Maps the first 32 ints to mixed ints, one per position. value enters salt through a shift
     * and state through subtraction, and both carry to later positions.
     */
    public int[] reorderInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 477452157;
        int mix = reversed ^ 0x1c75577d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int t = Integer.reverseBytes(state) ^ mix;
            int seedValue = seed;
            int u = mix + (t - (mix + seedValue) * 759);
            salt ^= salt >> (value & 0x1f);
            // u - u is zero, so acc starts as state ^ seed.
            int acc = u - u + (state ^ seedValue);
            int rounds = 4;
            do {
                // Four passes with rounds 4, 3, 2, 1. Each pass XORs in either acc's bit count or
                // (salt + acc) * 923, depending on a rotation of acc.
                acc ^= Integer.rotateRight(acc, acc & 0x1f) > rounds ? Integer.bitCount(acc) : (salt + acc) * 923;
            } while (--rounds > 0);
            // acc + (state - acc) equals state, so mix takes state's value.
            mix = acc + (state - acc);
            // Parsed as (state << (salt & 0x1f)) ^ (mix - value).
            state = state << (salt & 0x1f) ^ mix - value;
            out[index] = Integer.rotateLeft(salt, 31) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose check value equals target, or -1. The
     * element's value enters h only in the sel 1 branch.
     */
    public int searchMatch(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int salt = 477451705;
        int mix = bits ^ 0x1c7555b9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            // The arithmetic shift happens first, then its low two bits choose the branch. sel 2
            // and sel 3 share a branch.
            int sel = mix >> (mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt ^= h << (h & 0x1f) ^ Integer.rotateRight(salt, salt & 0x1f);
                } else {
                    h -= (value | salt) ^ salt & 0x349;
                }
            } else {
                h ^= (Integer.lowestOneBit(h) ^ salt) + (h ^ h);
            }
            int t = (h | mix) ^ mix & 0x375 ^ mix;
            mix = t - (salt + t + Integer.rotateRight(salt, seed & 0x1f));
            int shift = salt & 0x1f;
            Integer.bitCount(salt);
            // Three passes, from rounds set to 3 above. Each pass rebuilds h from mix and feeds it
            // back into mix.
            do {
                h = (Integer.bitCount(mix) ^ mix) - Integer.rotateRight(mix, shift);
                mix += salt ^ h;
            } while (--rounds > 0);
            // The check value is (rotateLeft(salt, 21) - mix) ^ h. A later match overwrites found.
            if ((Integer.rotateLeft(salt, 21) - mix ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters to an output character from 32 to 95, built from
     * registers carried from character to character.
     */
    public String digestString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451919;
        int mix = bits ^ 0x1c75568f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes. salt grows unless the masked salt-and-mix value equals state.
                if (((salt | mix) ^ salt & 0x137) != state) {
                    salt += (state + state) * 499;
                } else {
                    mix -= Integer.rotateRight(state, mix & 0x1f);
                }
                rounds = next;
            }
            int t = state * mix * state;
            int u = state - ((t ^ mix) + seed * mix);
            // The char enters salt by multiplication, so a char code of 0 makes salt zero.
            salt = t * ch;
            state = u + (ch + u) * 889;
            // Six low bits plus 32 give one output character per input character.
            builder.append((char) (((Integer.rotateLeft(salt, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last of the first 32 indexes whose check value equals target, or -1. h and salt
     * evolve across positions, so the check at an index depends on the positions before it.
     */
    public int scanForMatch(int[] values, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int salt = 477451222;
        int mix = swapped ^ 0x1c7553d6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = mix ^ mix + h - (mix ^ mix);
            // Unsigned shift by t's low five bits. A shift of 0 leaves h unchanged.
            h >>>= t & 0x1f;
            int rounds = 4;
            int seedValue;
            // Four passes. salt takes t from the previous pass, and t becomes h >> (seed & 0x1f),
            // which is the same on every pass because h does not change inside.
            do {
                salt = (salt + salt) * 697 + (t + salt) * 979;
                seedValue = seed;
                t = h >> (seedValue & 0x1f);
            } while (--rounds > 0);
            mix = (Integer.bitCount(seedValue) ^ h ^ t + h) + t;
            // (rotateLeft(salt, 20) - mix) ^ h is compared with target.
            if ((Integer.rotateLeft(salt, 20) - mix ^ h) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, and short rows
     * contribute only their own cells. Registers carry across cells in row-major order.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477452101;
        int mix = bits ^ 0x1c755745;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = matrix[rowIndex];
            // A null row is skipped without changing any register.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[rowIndex][col];
                    // All four terms are taken from the registers before the round loop starts
                    // changing state.
                    int[] terms = {state >>> (state & 0x1f), state + mix, (state + state) * 727, salt * mix};
                    for (int round = 0; round < 4; round++) {
                        state ^= Integer.bitCount(terms[round]) ^ mix;
                    }
                    int t = state ^ ((cell | state) ^ state & 0x132) - ((salt | mix) ^ salt & 0x10a);
                    int u = mix - (t * t - (Integer.highestOneBit(t) ^ salt));
                    mix = u ^ t - u;
                    state = t + (t ^ t ^ (t + t) * 625);
                    salt += Integer.lowestOneBit(mix) ^ mix;
                }
            }
        }
        // The high 32 bits are the mixed int and the low 32 bits are salt. A null or empty matrix
        // still returns a value built from seed and the starting registers.
        return (long) (Integer.rotateLeft(salt, 21) ^ state ^ mix) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting when the low three
     * bits of the combined state and mix are all zero.
     */
    public String[] splitByMask(String input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1c755458;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of state = (2 * state) * 579 - (state - C), wrapping.
                state = (state + state) * 579 - (state - 477451352);
            }
            int t = mix - (mix + ch + (mix >>> (state & 0x1f)));
            int u = 477451352 + t;
            int w = state ^ u * 983 + Integer.rotateLeft(t, 24);
            state = w - (w + w - (477451352 >>> (t & 0x1f)));
            // state - state is zero, so mix becomes 2 * state + u * 423.
            mix = state + state + (state - state) + u * 423;
            builder.append(ch);
            // A zero in the three low bits closes the piece ending with ch.
            if (((Integer.rotateLeft(477451352, 19) ^ state ^ mix) & 7) == 0) {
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
     * Splits the first 64 characters into consecutive non-empty pieces and returns them as a List.
     * A piece closes when the low three bits of the combined registers are zero.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int salt = 477451523;
        int mix = bits ^ 0x1c755503;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            state = (state - (state >>> (seed & 0x1f)) + mix) * 245;
            int rounds = 2;
            do {
                // t + (state - t) equals state, so each pass sets salt to state.
                int t = salt + (Integer.highestOneBit(salt) ^ state);
                salt = t + (state - t);
            } while (--rounds > 0);
            salt += Integer.highestOneBit(salt) ^ state;
            // Subtracts mix shifted left by its own low five bits.
            mix -= mix << (mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(salt, 31) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns the working list itself, which the caller may change.
        return parts;
    }

    /**
     * Folds up to 32 longs into one long. Each 64-bit value is reduced to 32 bits by XORing its
     * halves before it enters the registers.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int salt = 477451234;
        int mix = swapped ^ 0x1c7553e2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int t = salt + Integer.rotateLeft(salt, mix & 0x1f);
            salt = t - ((t | t) ^ t & 0x287);
            // >>> binds tighter than ^, so the upper half is XORed onto the lower half and the
            // cast keeps the low 32 bits. Example: 0x0000000100000002 folds to 3.
            int u = state - (mix - (int) (value ^ value >>> 32) - seed * state);
            Integer.rotateLeft(salt, salt & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds of salt -= rotateRight(salt, salt & 0x1f), each using the salt left
                // by the round before.
                salt -= Integer.rotateRight(salt, salt & 0x1f);
            }
            state = u ^ (salt ^ salt ^ (mix + u) * 251);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state ^ (salt ^ state) equals salt, so w is salt.
                int w = state ^ (salt ^ state);
                state = w + (Integer.rotateLeft(salt, w & 0x1f) + (w + mix));
                rounds = next;
            }
        }
        // The high 32 bits are (rotateLeft(salt, 16) + mix) ^ state, and the low 32 bits are salt.
        // A null or empty array returns a value built from seed and the starting registers.
        return (long) (Integer.rotateLeft(salt, 16) + mix ^ state) << 32 ^ salt & 0xffffffffL;
    }
}
