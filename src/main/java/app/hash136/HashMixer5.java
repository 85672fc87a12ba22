/*
 * Turns strings, ints, byte arrays, int and long arrays and matrices into keyed scrambled results,
 * including chunk splits, bucket tallies, grouped maps, long sequences, byte arrays and single
 * digests. Every method starts a few local int registers from the public field seed, plus a caller
 * key or count where it takes one. It advances them once per input element and derives each output
 * from the registers at that point. The only state shared between calls is seed, so assigning it
 * changes every later result. Inputs are capped at 64 chars, 32 elements, 64 generated values or
 * 16 by 16 cells, and null strings, arrays and maps count as empty.
 */
package app.hash136;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash119.IntegerMixer;

public final class HashMixer5 {
    public final long stamp = 0x1c7f039bL;
    /**
     * Key read by every method below, directly or as this.seed where a parameter of the same name
     * shadows it. It is public and non-final, so writing it between calls changes every later
     * output.
     */
    public int seed = 0xec13;

    /**
     * Cuts the first 64 characters of value into consecutive pieces, in input order. The cut
     * points depend on seed and on every character seen so far, because $acc, $state, $mix and
     * $lane carry over from one character to the next.
     */
    public List<String> splitChunks(String value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $acc = 478086818;
        int $mix = $reversed ^ 0x1c7f06a2;
        // A null string is handled like an empty one, so the loop never runs and an empty list is
        // returned.
        if (value == null) {
            value = "";
        }
        // Only the first 64 characters are read; for a 100-character string, characters 64 to 99
        // never reach any chunk.
        int $limit = Math.min(value.length(), 64);
        List<String> $chunks = new ArrayList<String>();
        StringBuilder $chunk = new StringBuilder();
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = value.charAt($i);
            // Java gives ^ lower precedence than + and -, so each parenthesised XOR is evaluated
            // before the subtraction that joins them.
            int $lane = ($mix ^ Integer.reverse(seed)) - (Integer.reverseBytes(seed) ^ $acc);
            int $step = $state - (Integer.reverseBytes($ch) ^ $lane);
            int $fold = $step * $ch ^ Integer.rotateLeft($step, $lane & 31);
            // $rounds starts at 2 and the do-while decrements before it tests, so the body runs
            // exactly twice for every character.
            int $rounds = 2;
            do {
                int $sum = $lane + $acc;
                if ($sum * 795 == $fold) {
                    $acc -= $fold + $lane - $acc * $lane;
                } else {
                    $lane += $sum * 377;
                }
            } while (--$rounds > 0);
            int $probe = $fold ^ $lane;
            if ($probe > $acc) {
                // In Java, + binds tighter than ^ and & binds tighter than ^, so this reads as
                // ($acc + $acc) ^ (($lane | $fold) ^ ($lane & 0x2b7)).
                $lane ^= $acc + $acc ^ (($lane | $fold) ^ $lane & 0x2b7);
                $acc = $fold * $lane;
            } else {
                $acc = $lane - $lane + $probe ^ $acc;
            }
            $state = $acc + $acc;
            $mix = $lane - (($state | $state) ^ $state & 0x2ab);
            $chunk.append($ch);
            // The current chunk is closed only when bits 1 and 2 of the mixed value are both zero.
            // The character has already been appended at that point, so every emitted chunk holds
            // at least one character.
            if (((Integer.rotateLeft($acc, 16) ^ $state ^ $mix) & 0x6) == 0) {
                $chunks.add($chunk.toString());
                $chunk = new StringBuilder();
            }
        }
        // Any characters left after the last cut form the final chunk. Joining the returned list
        // therefore gives back exactly the first 64 characters of the input.
        if ($chunk.length() > 0) $chunks.add($chunk.toString());
        return $chunks;
    }

    /**
     * Produces min(64, max(0, count)) longs from a state that both seed and count start. Because
     * count enters the starting state and the countdown $left, the list for count 3 need not equal
     * the first three entries of the list for count 4.
     */
    public List<Long> generateLongs(int count) {
        // Both the field and the requested count feed the starting state, so equal counts under
        // the same seed always start from the same registers.
        int $seed = seed ^ count;
        int $reversed = Integer.reverseBytes($seed);
        int $c = 478086319;
        int $b = $reversed ^ 0x1c7f04af;
        List<Long> $out = new ArrayList<Long>();
        // Negative counts produce an empty list and large ones are capped: count -5 gives 0
        // elements and count 100 gives 64.
        int $n = Math.min(64, Math.max(0, count));
        for (int $i = 0; $i < $n; $i++) {
            // $left counts down from $n - 1 to 0; with $n = 3 it takes the values 2, 1 and 0.
            int $left = ($n - 1) - $i;
            int $tripled = $b + ($b + $b);
            $seed ^= ($c + $tripled) * 893 + (($tripled | $tripled) ^ $tripled & 0x27c);
            int $a = $seed ^ $tripled;
            $c -= $a - ($seed + $seed) * 675;
            int $extra;
            if ((Integer.reverse($tripled) ^ $seed) >= $seed) {
                $seed += $a - $seed * $tripled;
                // The shift distance comes from how many elements remain, so the same $tripled
                // gives different $extra values at different positions.
                $extra = $tripled << ($left & 31);
            } else {
                $extra = seed ^ $seed ^ $seed * $tripled;
            }
            $b = $tripled + $extra;
            // Here ^ binds looser than &, so this is (($b | $c) ^ ($b & 0x190)) & 3, which always
            // lies in 0..3; value 3 takes the final else branch.
            int $mode = ((($b | $c) ^ $b & 0x190) & 3);
            if ($mode == 0) $b ^= $seed - $left;
            else if ($mode == 1) $seed = $c >> (seed & 31);
            else if ($mode == 2) $b = (Integer.reverse($left) ^ $seed) + ($b + $c);
            else $b += ($seed + $c) * 995 ^ $c * $seed;
            // The high word is shifted into bits 32 to 63 and so has zero low bits. XOR with the
            // unsigned low 32 bits of $c then leaves the low word of each element exactly equal to
            // $c.
            long $v = ((long) (Integer.rotateLeft($c, 20) + $b ^ $seed)) << 32;
            $out.add($v ^ ($c & 0xffffffffL));
        }
        return $out;
    }

    /**
     * The result has min(value.length, 32) bytes, and a null array gives an empty one; count does
     * not set the length. Each output byte depends on its input byte and, through $sum and $last,
     * on every earlier byte.
     */
    public byte[] mixBytes(byte[] value, int count) {
        // count affects the result only through the number of one bits in count ^ seed. Any two
        // counts with equal one-bit totals, such as seed ^ 1 and seed ^ 2, give identical output
        // for the same bytes.
        int $bits = Integer.bitCount(count ^ seed);
        int $last = 478086708;
        int $sum = $bits ^ 0x1c7f0634;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] $result = new byte[$len];
        for (int $i = 0; $i < $len; $i++) {
            // The byte is sign-extended when it is added into $mix, so (byte) 0xFF contributes -1,
            // not 255.
            byte $b = value[$i];
            int $mix = $sum + $b - Integer.rotateRight($last, $sum & 31);
            Integer.reverse($mix);
            for (int $t = 0; $t < 2; $t++) {
                $sum += $sum * $mix;
            }
            // $t takes 1 and then 0, so the comparison threshold changes between the two passes
            // over the same byte.
            for (int $t = 1; $t >= 0; $t--) {
                // Java compares these ints as signed, so any negative ($sum ^ $last) takes the
                // else branch on both passes.
                if (($sum ^ $last) > $t) {
                    $last += (($mix | $last) ^ $mix & 0x2c9) + (Integer.lowestOneBit($last) ^ $last);
                } else {
                    $mix = Integer.rotateRight($sum, seed & 31);
                }
            }
            int $step = $mix - (($last ^ $sum) - ($sum ^ $sum));
            $last ^= Integer.rotateLeft($step, $b & 31) ^ $sum + $last;
            int $pair = $last + $last;
            $sum -= $pair ^ $pair;
            // The cast keeps only the low 8 bits of the combined int, so higher bits affect later
            // bytes only through $last and $sum.
            $result[$i] = (byte)(Integer.rotateLeft($last, 13) ^ $step ^ $sum);
        }
        return $result;
    }

    /**
     * Tallies the first 64 characters into 11 buckets. Each character adds between 1 and 4 to one
     * bucket, so the sum of all buckets lies between the character count and four times it.
     */
    public int[] bucketCounts(String value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $acc = 478087021;
        int $mix = $reversed ^ 0x1c7f076d;
        if (value == null) {
            value = "";
        }
        int $limit = Math.min(value.length(), 64);
        // There are 11 slots, matching the % 11 below; an empty or null string returns all zeros.
        int[] $buckets = new int[11];
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = value.charAt($i);
            int $cursor = $acc - ($state ^ $mix ^ seed + $mix);
            // Because & binds tighter than ^, the last term is ($state | $mix) ^ ($state & 0x27f).
            $state ^= ($mix ^ $ch) + (($state | $mix) ^ $state & 0x27f);
            // rotateLeft can return a negative int, and every negative value is below 10, so this
            // branch is taken for any rotated $mix below 10.
            if (Integer.rotateLeft($mix, $cursor & 31) < 10) {
                $cursor = $state + $mix;
                int $prod = $cursor * $state;
                $mix += $prod + $prod;
            } else {
                $state -= (($state | $state) ^ $state & 0x353) + (Integer.reverse($mix) ^ $cursor);
            }
            int $hash = ($mix ^ seed) - ($mix ^ seed);
            // The body runs for $rounds equal to 3, 2 and 1 in turn, and the else branch feeds
            // that value into $hash.
            int $rounds = 3;
            do {
                if ((seed ^ $state) == $state) {
                    $state += (Integer.reverseBytes($ch) ^ $hash) + ($state - $hash);
                } else {
                    $hash += $cursor - $state - ($state + $rounds);
                }
            } while (--$rounds > 0);
            $acc = $cursor + ($hash * $hash ^ seed * $state);
            $mix = Integer.rotateRight($hash, $ch & 31) + ($state ^ $acc) + $hash;
            // Masking with Integer.MAX_VALUE clears the sign bit before %, because Java's % of a
            // negative int is negative and would index outside the array; the index is always
            // 0..10.
            int $idx = ((Integer.rotateLeft($acc, 23) ^ $state ^ $mix) & Integer.MAX_VALUE) % 11;
            // ($mix & 3) + 1 is 1..4; for example a $mix ending in binary 10 adds 3 to the chosen
            // bucket.
            $buckets[$idx] += ($mix & 3) + 1;
        }
        return $buckets;
    }

    /**
     * Splits the first 64 characters taken in reverse order into pieces and returns them as an
     * array. Joining the pieces gives the reversed prefix, so "hello" yields pieces that spell
     * "olleh".
     */
    public String[] splitChunksReversed(String value) {
        int $state = seed;
        int $reversed = Integer.reverse($state);
        int $acc = 478087032;
        int $mix = $reversed ^ 0x1c7f0778;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        List<String> $chunks = new ArrayList<String>();
        StringBuilder $chunk = new StringBuilder();
        for (int $i = 0; $i < $limit; $i++) {
            // The index runs from $limit - 1 down to 0, so for inputs longer than 64 characters
            // character 63 comes first and characters after it are ignored.
            char $raw = $text.charAt(($limit - 1) - $i);
            int $lane = $acc + ($state - $state - ($mix + $mix));
            int $fold = $state - ($lane - $lane - (($mix | $lane) ^ $mix & 0x371));
            // Three rounds alternately fold $mix into $fold and feed $fold back into $mix, so each
            // register ends up depending on both.
            for (int $r = 0; $r < 3; $r++) {
                $fold ^= $mix;
                $mix += (($lane | $fold) ^ $lane & 0x1e7) + ((seed | $fold) ^ $fold & 0x338);
            }
            // $v[0] through $v[2] hold three views of the mixed state. Only their one-bit counts
            // are folded into $lane below, so the actual bit positions matter only through those
            // counts.
            int[] $v = new int[3];
            $mix += seed ^ $fold;
            int $first = $v[0] = $fold + $mix;
            int $shift = $mix & 31;
            $v[1] = Integer.rotateLeft($fold, $shift);
            $v[2] = Integer.rotateRight($mix, $shift);
            for (int $vi = 0; $vi < 3; $vi++) {
                $lane ^= ($lane & 0x1a9 ^ (seed | $lane)) + (Integer.bitCount($v[$vi]) ^ $fold);
            }
            // The shift distance comes from the character itself, so equal states produce
            // different $acc values for different characters.
            $acc = $lane - (($mix << ($raw & 31)) - (($mix | $raw) ^ $mix & 0x92));
            $state = $fold ^ (($acc | $mix) ^ $acc & 0x23c ^ $first);
            $chunk.append($raw);
            // The expression is ((rotateLeft($acc, 9) - $mix) ^ $state) & 4, and a chunk is cut
            // whenever bit 2 is zero.
            if (((Integer.rotateLeft($acc, 9) - $mix ^ $state) & 4) == 0) {
                $chunks.add($chunk.toString());
                $chunk = new StringBuilder();
            }
        }
        if ($chunk.length() > 0) $chunks.add($chunk.toString());
        // Passing a correctly sized array lets toArray fill it and return that same array.
        return $chunks.toArray(new String[$chunks.size()]);
    }

    /**
     * Maps each of the first 64 characters to one character in the range ' ' (32) to '_' (95). The
     * output has the same length as the truncated input and every character depends on all earlier
     * ones.
     */
    public String toPrintable(String value) {
        int $mix = seed;
        Integer.bitCount($mix);
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        StringBuilder $chunk = new StringBuilder();
        int $last = 478086637;
        for (int $i = 0; $i < $limit; $i++) {
            // The multiply may overflow; Java int arithmetic wraps, so the result is still defined
            // for every char value.
            int $value = ($text.charAt($i) + $last) * 211;
            int $mixed = $value ^ ($value ^ $last);
            int $shift = $mixed & 31;
            // >>> shifts in zeros regardless of sign, while rotateLeft keeps every bit; both
            // distances are masked to 0..31.
            $mix -= ($mix >>> ($last & 31)) + Integer.rotateLeft($mixed, $shift);
            // The product wraps on overflow, so which branch runs cannot be read off the signs of
            // $mix and $last alone.
            if ($mix * $last > $last) {
                $mix = $mix - (($mix + $mixed) * 841 - ($mixed - seed)) ^ Integer.rotateRight($last, $shift);
            } else {
                $last ^= $mix * $mixed ^ (($mix | $mix) ^ $mix & 0x80);
            }
            int $printableIndex = $mixed ^ (Integer.rotateLeft($last, 5) ^ $mix);
            // & 63 keeps 0..63 and +32 lifts it into 32..95; for example a masked index of 33
            // becomes 'A' (65).
            $chunk.append((char)(($printableIndex & 63) + 32));
        }
        return $chunk.toString();
    }

    /**
     * Starts from IntegerMixer.mixInt applied to value on a fresh IntegerMixer instance, then
     * mixes that base with seed through a branch and three rounds.
     */
    public int hashInt(int value) {
        int $base = new IntegerMixer().mixInt(value);
        int $mix = seed ^ $base;
        int $bits = Integer.bitCount($mix);
        int $acc = 478086377;
        int $last = $bits ^ 0x1c7f04e9;
        int $n = ($mix + $base) * 381 + ($mix - 478086377) - ($last ^ $last);
        int $pivot = $last + (Integer.bitCount($n) ^ $n);
        int $fold;
        // 478086377 * $n wraps on overflow, so the branch follows the wrapped product rather than
        // the size of $n.
        if (478086377 * $n >= 12) {
            $fold = ($n + $base) * 71 - (($n | 0x1c7f04e9) ^ $n & 0x2b8) ^ $pivot;
            $acc = 478086377 + Integer.rotateRight($fold, $base & 31);
        } else {
            $fold = $pivot ^ ($n ^ 0x1c7f04e9) - (478086377 - seed);
        }
        int $state = $n + ($fold >>> ($fold & 31));
        // Exactly three rounds run; each either rotates $acc into $fold or scales $acc, depending
        // on a masked comparison with $fold.
        for (int $i = 0; $i < 3; $i++) {
            if ((($acc | $acc) ^ $acc & 0x1d4) == $fold) {
                $fold += Integer.rotateLeft($acc, seed & 31);
            } else {
                $acc -= ($acc + $acc) * 865;
            }
        }
        // The final value combines all three registers, so a change in any of them reaches the
        // result.
        return Integer.rotateLeft($acc, 8) ^ $state ^ $fold;
    }

    /**
     * Spreads up to 32 ints over keys 0..9 and stores each as $item ^ $mix. The TreeMap returns
     * keys in ascending order, and a key appears only if at least one element landed on it.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $acc = 478086912;
        int $mix = $reversed ^ 0x1c7f0700;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        Map<Integer, List<Integer>> $groups = new TreeMap<Integer, List<Integer>>();
        for (int $i = 0; $i < $len; $i++) {
            // Elements are taken from last to first, so each list holds its values in reverse
            // input order.
            int $item = value[($len - 1) - $i];
            // Four spins per element let $state and $mix each absorb the other before the bucket
            // is chosen.
            for (int $spin = 0; $spin < 4; $spin++) {
                $state -= Integer.rotateRight($mix, $acc & 31);
                $mix -= $state >> ($state & 31);
            }
            $mix = $state ^ $state;
            $state = Integer.rotateLeft($mix, $mix & 31);
            $acc = ($acc ^ ($state - $acc ^ $mix - seed)) - (Integer.highestOneBit(seed) ^ $state);
            // Clearing the sign bit before % 10 keeps $idx in 0..9 even when the rotated value is
            // negative.
            int $idx = ((Integer.rotateLeft($acc, 31) ^ $state ^ $mix) & Integer.MAX_VALUE) % 10;
            List<Integer> $list = $groups.get($idx);
            // A list is created only on the first hit for a key, so the map never holds empty
            // lists.
            if ($list == null) {
                $list = new ArrayList<Integer>();
                $groups.put($idx, $list);
            }
            $list.add($item ^ $mix);
        }
        return $groups;
    }

    /**
     * Returns a running XOR of one long per input element. out[0] is the first step's value,
     * because $sum starts at 0, and out[i] ^ out[i - 1] recovers step i.
     */
    public long[] cumulativeLongs(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverse($state);
        int $acc = 478086679;
        int $mix = $reversed ^ 0x1c7f0617;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        long[] $out = new long[$len];
        long $sum = 0L;
        for (int $i = 0; $i < $len; $i++) {
            int $delta = value[$i];
            // >> keeps the sign, so a negative $state stays negative after the shift; the distance
            // comes from seed's low five bits.
            int $shifted = $state + ($state >> (seed & 31));
            $mix = $mix + ($state ^ $acc ^ ($state + $acc) * 561) ^ $acc * seed;
            $acc = $acc - ($mix + seed) ^ $mix >>> ($mix & 31);
            // & binds tighter than ^ here, so each masked term is (x | y) ^ (x & mask), and the
            // input delta enters only inside the first bracket.
            $state = $shifted + (($shifted >> (seed & 31)) - (($delta | $shifted) ^ $shifted & 0x26f)) ^ (($acc | seed) ^ $acc & 0x3a8);
            // The high word is (rotateLeft($acc, 14) - $mix) ^ $state shifted up 32 bits; the low
            // word is $acc read as unsigned.
            $sum ^= ((long) (Integer.rotateLeft($acc, 14) - $mix ^ $state)) << 32 ^ ($acc & 0xffffffffL);
            $out[$i] = $sum;
        }
        return $out;
    }

    /**
     * The parameter seed shadows the field, which is read as this.seed. The caller's key and the
     * field start $mix together, and only the first 64 characters are hashed.
     */
    public int hashString(String value, int seed) {
        // XOR is symmetric, so swapping the caller key with the field value gives the same
        // starting $mix.
        int $mix = seed ^ this.seed;
        int $bits = Integer.bitCount($mix);
        int $acc = 478086164;
        int $last = $bits ^ 0x1c7f0414;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt($i);
            int $temp = $mix ^ ($mix + $ch) * 141 + (Integer.bitCount($acc) ^ $mix);
            // Runs twice; the test depends only on $last, so if it holds on the first pass and
            // $last changes, the second pass may take the other branch.
            for (int $b = 0; $b < 2; $b++) {
                if ((Integer.reverse($last) ^ $last) >= $last) {
                    $last ^= Integer.rotateLeft($acc, $acc & 31);
                } else {
                    $temp = $acc * $temp + ($temp + $acc) * 595;
                }
            }
            // & 3 confines $route to 0..3, choosing one of the four updates for this character.
            int $route = Integer.rotateLeft($temp, $temp & 31) & 3;
            if ($route == 0) $acc ^= ($last >> ($last & 31)) + (Integer.reverse($acc) ^ $acc);
            else if ($route == 1) $last = $temp << ($ch & 31) ^ $temp >> (this.seed & 31);
            else if ($route == 2) $acc ^= ($ch + $temp) * 219;
            else if ($route == 3) $temp ^= $ch ^ $acc;
            else $acc += $last;
            int $next = $acc + (Integer.rotateRight($last, this.seed & 31) - Integer.rotateRight($temp, $last & 31));
            $mix = $temp ^ ($next + $temp) * 919;
            $last += ($last | $next) ^ $last & 0x43 ^ this.seed + $next;
            $acc = $next - (($last | $mix) ^ $last & 0x25d ^ $last >>> ($last & 31));
        }
        // An empty string skips the loop, so the result depends only on the starting registers
        // derived from the key and the field.
        return Integer.rotateLeft($acc, 6) ^ $mix ^ $last;
    }

    /**
     * Folds the first 64 characters into an int keyed by the parameter seed XORed with this.seed.
     * $last never changes inside the loop, so it contributes only to the final combination.
     */
    public int foldString(String value, int seed) {
        int $mix = seed ^ this.seed;
        int $bits = Integer.bitCount($mix);
        int $acc = 478086631;
        int $last = $bits ^ 0x1c7f05e7;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt($i);
            // Integer.reverse mirrors the bit order, so high bits of $mix feed low bits and the
            // reverse.
            $mix -= Integer.reverse($mix) ^ $mix;
            int $mixFold = $acc - ((($ch | $mix) ^ $mix & 0x11c) - (Integer.lowestOneBit($acc) ^ $acc));
            $acc = $mixFold - ($mixFold - this.seed);
            // Three rounds fold $mix into $acc; Java evaluates $mix + $acc before the ^.
            for (int $r = 0; $r < 3; $r++) {
                $acc = ($acc ^ $mix + $acc - ($last - $last)) + ($mix - $mix);
            }
        }
        return Integer.rotateLeft($acc, 26) ^ $mix ^ $last;
    }

    /**
     * Builds min(64, max(0, count)) longs. Each long's low word is the unsigned value of $acc for
     * that step, and its high word mixes $acc, $last and $mix.
     */
    public List<Long> generateLongList(int count) {
        int $mix = seed ^ count;
        int $reversed = Integer.reverseBytes($mix);
        int $acc = 478086680;
        int $last = $reversed ^ 0x1c7f0618;
        List<Long> $out = new ArrayList<Long>();
        int $n = Math.min(64, Math.max(0, count));
        for (int $i = 0; $i < $n; $i++) {
            // >>> is not used here; rotateRight keeps every bit and moves it by seed's low five
            // bits.
            int $t = $mix - (Integer.rotateRight($acc, seed & 31) - (Integer.lowestOneBit($mix) ^ $acc));
            int $u = $acc + ($t ^ $acc);
            int $shift = $u & 31;
            $last += Integer.rotateLeft($u, $shift);
            $acc = $u ^ (Integer.rotateLeft($t, $shift) ^ (($last | $last) ^ $last & 0x221));
            int $shift2 = $acc & 31;
            int $w = Integer.rotateRight($t, $shift2) ^ $acc * $last;
            // - binds tighter than ^, and >>> tighter than both, so this is ($w - $w) ^ ($acc >>>
            // $shift2) ^ (lowestOneBit($acc) ^ $acc).
            $mix = $w - $w ^ $acc >>> $shift2 ^ (Integer.lowestOneBit($acc) ^ $acc);
            long $v = ((long) (Integer.rotateLeft($acc, 28) - $last ^ $mix)) << 32;
            $out.add($v ^ ($acc & 0xffffffffL));
        }
        return $out;
    }

    /**
     * Mixes one int with the field, where the parameter named seed shadows the field and this.seed
     * reads it. Unlike the other seed-taking methods, it has no other input.
     */
    public int mixInt(int seed) {
        int $mix = this.seed ^ seed;
        int $reversed = Integer.reverse($mix);
        int $acc = 478086163;
        int $last = $reversed ^ 0x1c7f0413;
        // The branch compares a rotation of $last with $mix; whichever path runs, $mix and $acc
        // feed $n, $m and $k below.
        if (Integer.rotateLeft($last, seed & 31) != $mix) {
            int $t = $mix + (($mix + $mix) * 359 - (($mix | seed) ^ $mix & 0x2d9));
            $mix = $t + ($t - $t);
        } else {
            $acc = 0x1c7f0413 ^ seed;
        }
        int $n = $acc - (Integer.bitCount(seed) ^ $last);
        int $shift = $n & 31;
        int $m = $last ^ ($n >>> $shift) + Integer.rotateRight($mix, $last & 31);
        int $k = $mix - ((this.seed ^ $m) - (($mix | $mix) ^ $mix & 0x323));
        int $p = $m - Integer.rotateLeft($k, $shift);
        // Each of $n, $k and $p carries a different mix of the registers into the result.
        return Integer.rotateLeft($n, 13) ^ $k ^ $p;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed state equals the
     * parameter seed, or -1 if none does. For matches at 2 and 5 it returns 5, because later
     * matches overwrite $found.
     */
    public int indexOfMixed(int[] value, int seed) {
        int $mix = this.seed ^ seed;
        int $reversed = Integer.reverse($mix);
        int $acc = 478086891;
        int $last = $reversed ^ 0x1c7f06eb;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        int $found = -1;
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            int $diff = $acc + ($mix - $item) + ($last - $item - ($mix >> ($item & 31)));
            // $a takes 2, 1 and 0, and its value sets the rotation of $last in each round.
            for (int $a = 2; $a >= 0; $a--) {
                $mix -= Integer.rotateRight($last, this.seed & 31);
                $last += $mix >>> (this.seed & 31) ^ Integer.rotateLeft($last, $a & 31);
            }
            $mix += $diff & 0x15f ^ ($diff | $mix);
            $acc = (this.seed + $last) * 91 ^ (($last | $last) ^ $last & 0x30c);
            // The target is the caller's seed parameter, not the field, so a different key usually
            // changes which indexes match.
            if ((Integer.rotateLeft($acc, 29) + $last ^ $mix) == seed) {
                $found = $i;
            }
        }
        return $found;
    }

    /**
     * Cuts the first 64 characters into pieces in input order and returns them as an array whose
     * concatenation is that prefix. A null or empty string gives an empty array.
     */
    public String[] splitByMarker(String value) {
        int $mix = seed;
        Integer.reverse($mix);
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        List<String> $chunks = new ArrayList<String>();
        StringBuilder $cur = new StringBuilder();
        int $last = 478086139;
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt($i);
            $last ^= Integer.rotateLeft($mix, $last & 31);
            // $ror is built from a square and two products; every multiply wraps on overflow.
            int $ror = $last * $last - seed * $mix - (Integer.bitCount($mix) ^ $last);
            $mix += ($ror + $ch) * 173 ^ $ror * $ch;
            $cur.append($ch);
            // Only bit 1 is tested: a chunk ends after this character whenever bit 1 of
            // (rotateLeft($last, 24) + $ror) ^ $mix is zero.
            if (((Integer.rotateLeft($last, 24) + $ror ^ $mix) & 0x2) == 0) {
                $chunks.add($cur.toString());
                $cur = new StringBuilder();
            }
        }
        if ($cur.length() > 0) $chunks.add($cur.toString());
        return $chunks.toArray(new String[$chunks.size()]);
    }

    /**
     * Splits the first 64 characters in input order; a piece ends when bits 0 and 2 of the mixed
     * state are both zero.
     */
    public String[] splitAtBoundaries(String value) {
        int $state = seed;
        int $reversed = Integer.reverse($state);
        int $acc = 478086922;
        int $mix = $reversed ^ 0x1c7f070a;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        List<String> $chunks = new ArrayList<String>();
        StringBuilder $cur = new StringBuilder();
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt($i);
            $state += ($acc + $ch) * 587 - (($mix | $state) ^ $mix & 0x11d);
            $acc -= Integer.rotateLeft($acc, $acc & 31) - (seed + $state);
            // Three rounds; each either rewrites $state or pulls $acc toward $mix, depending on
            // whether ($state + $state) * 853 equals $state.
            for (int $r = 0; $r < 3; $r++) {
                if (($state + $state) * 853 == $state) {
                    $state ^= seed ^ $state;
                } else {
                    $acc -= $acc - $mix - (Integer.highestOneBit($acc) ^ $acc);
                }
            }
            // >> binds tighter than ^ and & tighter than ^, so this subtracts ((seed | $mix) ^
            // ($mix & 0x2d1)) ^ ($state >> (seed & 31)).
            $mix -= (seed | $mix) ^ $mix & 0x2d1 ^ $state >> (seed & 31);
            $cur.append($ch);
            // The current piece is closed after the character is appended, so no piece is empty.
            if (((Integer.rotateLeft($acc, 18) + $mix ^ $state) & 0x5) == 0) {
                $chunks.add($cur.toString());
                $cur = new StringBuilder();
            }
        }
        if ($cur.length() > 0) $chunks.add($cur.toString());
        return $chunks.toArray(new String[$chunks.size()]);
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 14 buckets. Each character
     * adds 1..4, taken from the low two bits of $low.
     */
    public int[] charBucketCounts(String value) {
        int $mix = seed;
        Integer.bitCount($mix);
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        int[] $buckets = new int[14];
        int $last = 478086202;
        for (int $i = 0; $i < $limit; $i++) {
            char $raw = $text.charAt(($limit - 1) - $i);
            // + binds tighter than ^, so this is $mix ^ ($last + $raw).
            int $t2 = $mix ^ $last + $raw;
            if (($t2 + $raw) * 299 != $last) {
                $last = $last ^ $t2 ^ seed + $last;
                Integer.bitCount($t2);
            }
            int $low = Integer.lowestOneBit($t2) ^ $last;
            $mix = $t2 + (seed + $last + (($raw | $t2) ^ $t2 & 0x1c7));
            // The sign bit is cleared here, so $idx % 14 on the next line is always 0..13.
            int $idx = (Integer.rotateLeft($last, 13) ^ $mix ^ $low) & Integer.MAX_VALUE;
            $buckets[$idx % 14] += ($low & 3) + 1;
        }
        return $buckets;
    }

    /**
     * Returns one mixed int per input element, up to 32. Each output depends on its own element
     * and on every earlier one through $state, $acc and $mix.
     */
    public int[] mixIntArray(int[] value) {
        int $state = seed;
        int $bits = Integer.bitCount($state);
        int $acc = 478086212;
        int $mix = $bits ^ 0x1c7f0444;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        int[] $out = new int[$len];
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            // The element's low five bits set the rotation distance, so values 1 and 33 rotate by
            // the same amount.
            int $shift = $item & 31;
            int $t = $state ^ Integer.rotateRight($mix, $shift);
            $acc -= Integer.rotateLeft($t, $shift) - (Integer.lowestOneBit(seed) ^ $mix);
            $mix = $mix & 0x336 ^ (seed | $mix);
            // & 3 yields 0..3 even for a negative product, so default handles only the value 3.
            switch (($t + $item) * 601 & 3) {
                case 0: $mix -= $acc >>> ($mix & 31) ^ $acc + $t; break;
                case 1: $t -= $mix * $mix; break;
                case 2: $t -= Integer.highestOneBit($item) ^ $mix; break;
                default: $acc += Integer.rotateRight($acc, $t & 31) ^ ((seed | $mix) ^ $mix & 0x28f);
            }
            // << uses only the low five bits of $acc as its distance.
            $state = $t - ($mix << ($acc & 31));
            $out[$i] = Integer.rotateLeft($acc, 23) ^ $state ^ $mix;
        }
        return $out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under the caller key XORed with this.seed. A
     * null array returns an empty one.
     */
    public byte[] mixBytesKeyed(byte[] value, int seed) {
        int $mix = seed ^ this.seed;
        int $bits = Integer.bitCount($mix);
        int $acc = 478086159;
        int $last = $bits ^ 0x1c7f040f;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] $out = new byte[$len];
        for (int $i = 0; $i < $len; $i++) {
            byte $b = value[$i];
            // Two rounds; each either rebuilds $mix from $acc or rebuilds $acc from $last,
            // depending on a masked comparison of $last with $mix.
            for (int $k = 0; $k < 2; $k++) {
                if ((($last | $last) ^ $last & 0x1d7) == $mix) {
                    $mix = $acc + $acc - (this.seed ^ $acc);
                } else {
                    $acc = ($acc & 0x2fe ^ ($acc | $last)) + $last * $last;
                }
            }
            // lowestOneBit of the sign-extended byte isolates its lowest one bit; a zero byte
            // gives 0.
            int $t = $last ^ (Integer.lowestOneBit($b) ^ $acc);
            int $u = $t - ((this.seed + $t) * 429 + ($t >>> ($b & 31)));
            $last = $u ^ Integer.highestOneBit($u);
            // The cast keeps the low 8 bits of (rotateLeft($acc, 12) - $last) ^ $mix.
            $out[$i] = (byte)(Integer.rotateLeft($acc, 12) - $last ^ $mix);
        }
        return $out;
    }

    /**
     * Folds the first 64 characters, read from last to first, into an int under the caller key
     * XORed with this.seed.
     */
    public int foldStringWithKey(String value, int seed) {
        int $mix = seed ^ this.seed;
        int $last = Integer.reverseBytes($mix) ^ 0x1c7f0700;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt($limit - 1 - $i);
            int $t = 478086912 + $ch;
            Integer.rotateRight($mix, 0);
            // $last is recomputed here from this.seed and the current character, so the value
            // carried in from the previous character only reaches the result through $mix.
            $last = this.seed + 478086912 - ((0x1c7f0700 | $ch) ^ 0x300);
            // << uses only the low five bits of the character code as the shift distance.
            if ($last << ($ch & 31) > $mix) {
                $mix = $t * 125 ^ $t * -368678144;
            } else {
                $last = 478086912 - $ch ^ ($mix ^ 0x1c7f0700) ^ $last;
            }
        }
        // The result combines the last $last and $mix with a fixed rotated term.
        return Integer.rotateLeft(478086912, 8) - $last ^ $mix;
    }

    /**
     * Derives two positive longs from value, the caller key and scrambled bytes, then returns
     * their greatest common divisor XORed with a mixed tail.
     */
    public long gcdLong(int value, int seed) {
        int $mix = value ^ seed ^ this.seed;
        int $bits = Integer.bitCount($mix);
        int $acc = 478086476;
        int $last = $bits ^ 0x1c7f054c;
        int $t = $mix * 478086476 + (Integer.highestOneBit($last) ^ 0x1c7f054c);
        int $fold = $t - (($t | $last) ^ $t & 4);
        if (($last ^ $fold) > 478086476) {
            $acc = $last + 956172952;
            $fold = $last >> (this.seed & 31) ^ $acc >> ($last & 31);
        } else {
            $last ^= 0x1c7f054c | $last;
        }
        // - binds tighter than &, so the mode is ($fold - $last) & 3, in 0..3; values 2 and 3
        // share the final branch.
        int $mode = $fold - $last & 3;
        if ($mode == 0) $fold -= Integer.rotateLeft($last, $fold & 31);
        else if ($mode == 1) $last = $acc - value;
        else $fold ^= $fold * $last;
        int $state = this.seed;
        int $mult = (($last | $state) ^ $last & 0xbf) + ($last >>> ($state & 31));
        int $tail = ($last ^ $last - $fold) - (($state | $mult) ^ $mult & 0x6e);
        // Casting to long before Math.abs means value = Integer.MIN_VALUE gives 2147483648 rather
        // than overflowing. Adding ($fold & 0xff) + 1 makes each operand at least 1.
        long $agl = Math.abs((long) value) + ($fold & 0xff) + 1L;
        long $agr = Math.abs((long) seed) + ($mult & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long $temp = $agl;
            $agl = $agr;
            // When the divisor reaches 0, $temp holds the gcd. Example: operands 6 and 4 give
            // remainders 2 and then 0, so gcd 2 is XORed with the tail and returned.
            if ($agl == 0L) {
                return $temp ^ ($fold ^ Integer.rotateLeft($mult, 27) - $tail);
            }
            $agr = $temp % $agl;
        }
    }

    /**
     * Turns up to 32 bytes into output bytes under the caller key XORed with this.seed. Each byte
     * changes $last and $acc, which shape every later output byte.
     */
    public byte[] mixBytesAlt(byte[] value, int seed) {
        int $mix = seed ^ this.seed;
        int $reversed = Integer.reverse($mix);
        int $acc = 478086941;
        int $last = $reversed ^ 0x1c7f071d;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] $out = new byte[$len];
        for (int $i = 0; $i < $len; $i++) {
            byte $pad = value[$i];
            int $t = $acc ^ (Integer.highestOneBit($mix) ^ $acc);
            $mix = $mix - $t ^ $last - $mix;
            int $state = this.seed;
            // $pad is a signed byte, so bytes 0x80 to 0xFF compare as -128..-1 against the wrapped
            // product.
            if ($t * $state > $pad) {
                int $u = $mix + $pad;
                $last = $u + (($t ^ $u) + ($u + $u) * 961);
            } else {
                $t += $mix;
            }
            $last += $pad + $t - ($t + $mix);
            $acc = $t ^ $state * $last;
            // Only the low 8 bits of the combined int are kept.
            $out[$i] = (byte)(Integer.rotateLeft($acc, 17) + $last ^ $mix);
        }
        return $out;
    }

    /**
     * Returns one mixed int per input element, up to 32, with state carried from element to
     * element.
     */
    public int[] mixIntsAlt(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $acc = 478086400;
        int $mix = $reversed ^ 0x1c7f0500;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        int[] $out = new int[$len];
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            int $twist = $mix - (($acc >> ($acc & 31)) - ($state - $state));
            // Two rounds interleave $state and $twist; both shift distances come from $twist's low
            // five bits.
            for (int $t = 0; $t < 2; $t++) {
                $state = $state & 0x33f ^ ($state | $twist) ^ $twist - seed;
                int $shift = $twist & 31;
                $twist ^= $state << $shift ^ $acc >> $shift;
            }
            $mix = $twist + (Integer.reverse($item) ^ $acc);
            int $u = $state + ($state - $item);
            // $acc is rescaled unless rotating $u by the element's low bits gives back the element
            // itself.
            if (Integer.rotateLeft($u, $item & 31) != $item) {
                $acc -= ($u + $mix) * 971 + ($acc + $acc) * 635 - $acc;
            }
            $state = $mix >>> ($mix & 31);
            $out[$i] = Integer.rotateLeft($acc, 17) ^ $state ^ $mix;
        }
        return $out;
    }

    /**
     * Spreads up to 32 ints over keys 0..10, in ascending key order, and stores each as $item ^
     * $mix. Lists keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] value) {
        int $state = seed;
        int $bits = Integer.bitCount($state);
        int $acc = 478086685;
        int $mix = $bits ^ 0x1c7f061d;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        Map<Integer, List<Integer>> $groups = new TreeMap<Integer, List<Integer>>();
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            $mix -= seed + $state ^ $state >>> ($state & 31);
            int $cut = ($state + $mix) * 531;
            if ($mix + $mix == 1) {
                $state = ($cut + $acc) * 941;
            } else {
                $state = $cut + ((($cut | $cut) ^ $cut & 0x118) + (($cut | 1) ^ $cut & 0x66));
            }
            $acc ^= $state >>> ($state & 31);
            int $n = 1;
            // $n starts at 1 and is decremented before the test, so the body runs once with $n =
            // 0, and rotateLeft($acc, 0) is $acc unchanged.
            while (--$n >= 0) {
                if (Integer.rotateLeft($acc, $n & 31) != $mix) {
                    $acc += ($acc ^ $item) + ($acc + $state) * 455;
                } else {
                    $state -= $state ^ $n;
                }
            }
            // The sign bit is cleared before % 11, so every key is 0..10.
            int $idx = ((Integer.rotateLeft($acc, 19) ^ $state ^ $mix) & Integer.MAX_VALUE) % 11;
            List<Integer> $list = $groups.get($idx);
            if ($list == null) {
                $list = new ArrayList<Integer>();
                $groups.put($idx, $list);
            }
            $list.add($item ^ $mix);
        }
        return $groups;
    }

    /**
     * Like gcdLong, computes the gcd of two positive longs built from value, the caller key and
     * low bytes of mixed state, then XORs in a tail.
     */
    public long gcdMixed(int value, int seed) {
        int $mix = value ^ seed ^ this.seed;
        int $last = Integer.bitCount($mix) ^ 0x1c7f04b7;
        int $temp = 0x1c7f04b7 ^ ($last ^ $last);
        int $t = ($temp + $temp) * 167 - ($last >> ($temp & 31));
        int $u = $t + ($t + $t) * 729;
        int $rot = Integer.rotateRight($temp, $mix & 31) ^ $temp;
        int $v = $u + (($mix + value) * 741 - ($u << (this.seed & 31)));
        int $w = $mix ^ $v * $mix;
        int $tail = $v + Integer.rotateRight($w, $w & 31);
        // Each operand is |x| + (low byte) + 1, so it is at least 1 and the loop below always
        // terminates.
        long $agl = Math.abs((long) value) + ($w & 0xff) + 1L;
        long $agr = Math.abs((long) seed) + ($rot & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long $temp2 = $agl;
            $agl = $agr;
            if ($agl == 0L) {
                // This returns the last nonzero divisor, the gcd. For example operands 9 and 6
                // give 3, which is then XORed with $w ^ (rotateLeft($rot, 4) - $tail).
                return $temp2 ^ ($w ^ Integer.rotateLeft($rot, 4) - $tail);
            }
            $agr = $temp2 % $agl;
        }
    }

    /**
     * Builds min(64, max(0, count)) longs. The low word of each is the unsigned value of $last2
     * for that step.
     */
    public List<Long> generateLongsAlt(int count) {
        int $mix = seed ^ count;
        int $mix2 = Integer.reverse($mix);
        int $last2 = 478086100;
        int $last = $mix2 ^ 0x1c7f03d4;
        List<Long> $out = new ArrayList<Long>();
        int $n = Math.min(64, Math.max(0, count));
        for (int $i = 0; $i < $n; $i++) {
            int $left = ($n - 1) - $i;
            $last ^= $last - $last2 - ($mix - $mix);
            int $t = Integer.rotateLeft($last2, $last & 31);
            int $u = $t ^ (($mix | $mix) ^ $mix & 0xca) + ($t + $t) * 509;
            // This compares the bit-reversed $mix XORed with $mix against $mix as signed ints;
            // only the else branch uses $left.
            if ((Integer.reverse($mix) ^ $mix) <= $mix) {
                int $state = seed;
                $last2 = $u - (($u ^ $state) + ($last + $last) * 707);
                $last -= $state ^ $last2 ^ $mix >> ($mix & 31);
            } else {
                $last2 = $u + (($left + $mix) * 883 + ($u << ($mix & 31)));
            }
            // The new $mix subtracts two bracketed terms. In each, & binds before ^ and << before
            // +.
            $mix = $mix - (($mix + $last) * 731 + (Integer.reverse($mix) ^ $mix)) - ((($last2 | $last) ^ $last2 & 0x3e) + ($last << ($last & 31)));
            long $v = ((long) (Integer.rotateLeft($last2, 25) + $last ^ $mix)) << 32;
            $out.add($v ^ ($last2 & 0xffffffffL));
        }
        return $out;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into a list whose concatenation is
     * that prefix reversed.
     */
    public List<String> splitChunksBy(String value) {
        int $state = seed;
        int $reversed = Integer.reverse($state);
        int $last2 = 478086984;
        int $mix = $reversed ^ 0x1c7f0748;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        List<String> $chunks = new ArrayList<String>();
        StringBuilder $cur = new StringBuilder();
        for (int $i = 0; $i < $limit; $i++) {
            char $rev = $text.charAt(($limit - 1) - $i);
            // The ternary picks between a shifted and a rotated $last2 term, and seed is then
            // subtracted from whichever was chosen.
            int $lane = ($state * 683 > $last2
                    ? $mix - ($mix - seed - ($last2 << ($state & 31)))
                    : $mix + Integer.rotateRight($last2, $state & 31))
                    - seed;
            $last2 -= Integer.reverse($last2) ^ $state;
            $state = $state + $lane ^ (($lane | $lane) ^ $lane & 0x39f);
            // >>> treats $state as unsigned, so a negative $state shifted by a small distance is
            // large and takes the first branch.
            if ($state >>> ($state & 31) > 20) {
                int $t = $lane ^ ($state ^ $lane) + (($state | $rev) ^ $state & 0x123);
                $lane = $t ^ $t + $last2 - Integer.rotateLeft($state, $rev & 31);
            } else {
                $last2 ^= $state - $rev;
            }
            $mix = $lane + ((Integer.lowestOneBit($state) ^ $state) - ($lane - $lane));
            $cur.append($rev);
            // A piece ends when bits 1 and 2 of (rotateLeft($last2, 14) - $mix) ^ $state are both
            // zero.
            if (((Integer.rotateLeft($last2, 14) - $mix ^ $state) & 6) == 0) {
                $chunks.add($cur.toString());
                $cur = new StringBuilder();
            }
        }
        if ($cur.length() > 0) $chunks.add($cur.toString());
        return $chunks;
    }

    /**
     * Copies a map, renaming each key to prefix + key + hex digest while keeping values. The
     * result is a LinkedHashMap in the source map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> value, String seed) {
        int $mix = this.seed;
        int $bits = Integer.bitCount($mix);
        int $last = 478086407;
        int $acc = $bits ^ 0x1c7f0507;
        Map<String, String> $out = new LinkedHashMap<String, String>();
        // A null map returns the new empty map at once.
        if (value == null) return $out;
        // A null prefix becomes empty, so the new keys are just key + digest.
        String $prefix = seed == null ? "" : seed;
        for (Map.Entry<String, String> $entry : value.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String $key = String.valueOf($entry.getKey());
            // String.hashCode is fully specified, so the salt depends only on the key text and the
            // running registers.
            int $salt = $mix - ($key.hashCode() * $mix ^ (this.seed ^ $mix));
            $last -= $acc;
            $mix = $salt + ($acc ^ Integer.bitCount($salt));
            $acc = $mix + $last - ($last << ($last & 31)) - (Integer.highestOneBit(this.seed) ^ $last);
            // $it takes 2 and 1, and each rotates $last by that amount into $acc.
            for (int $it = 2; $it > 0; $it--) {
                $mix -= $mix ^ $mix;
                $acc -= Integer.rotateLeft($last, $it & 31);
            }
            int $digest = Integer.rotateLeft($last, 2) - $acc ^ $mix;
            // toHexString prints the digest as unsigned hex without leading zeros, from 1 to 8
            // digits. If two built keys coincide, the later entry replaces the earlier. Null
            // values become "null".
            $out.put($prefix + $key + Integer.toHexString($digest), String.valueOf($entry.getValue()));
        }
        return $out;
    }

    /**
     * Returns one mixed int per input element, up to 32, carrying $acc, $mix and $state forward.
     */
    public int[] mixIntsB(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $acc = 478086910;
        int $mix = $reversed ^ 0x1c7f06fe;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        int[] $out = new int[$len];
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            $acc += Integer.rotateLeft($mix, $acc & 31) ^ $state - $item;
            int $t = $state ^ (Integer.reverse($mix) ^ $acc);
            // Three rounds; $it is 0 on the first, so its product term adds nothing that round.
            for (int $it = 0; $it < 3; $it++) {
                $mix = ($mix + ($t >> ($mix & 31)) + $t) * 641 ^ $t * $it;
            }
            int $t2 = 2;
            // $t2 is 2 and then 1, so the body runs twice, and bitCount($t2) is 1 both times.
            do {
                if ((seed ^ $t) >= $mix) {
                    $acc += ($mix | $t) ^ $mix & 0x61;
                } else {
                    $acc ^= Integer.bitCount($t2) ^ $mix;
                }
            } while (--$t2 > 0);
            // >> binds tighter than +, and + tighter than ^, so this is $t ^ (($mix >> ($mix &
            // 31)) + ($mix - $item)).
            $state = $t ^ ($mix >> ($mix & 31)) + ($mix - $item);
            $out[$i] = Integer.rotateLeft($acc, 18) + $mix ^ $state;
        }
        return $out;
    }

    /**
     * Counts up to 32 strings by key = trimmed text plus one or two hex digits from a mixed
     * digest. The map keeps first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $acc = 478086864;
        int $mix = $reversed ^ 0x1c7f06d0;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        Map<String, Integer> $counts = new LinkedHashMap<String, Integer>();
        for (int $i = 0; $i < $len; $i++) {
            String $text = value[$i];
            // A null element hashes as 0 and, below, contributes an empty prefix.
            int $hash = ($text == null) ? 0 : $text.hashCode();
            int $t = $mix - (($acc ^ $state) - ($mix + $acc) * 613);
            $state -= $state << ($t & 31) ^ (($state | $acc) ^ $state & 0x2a9);
            // Two rounds; the first branch runs unless ($acc + $t) * 331 equals $acc.
            for (int $twist = 0; $twist < 2; $twist++) {
                if (($acc + $t) * 331 != $acc) {
                    $acc = Integer.highestOneBit(seed) ^ $t ^ $state - seed;
                } else {
                    $acc = $state * $t - (($t | $twist) ^ $t & 0x35f);
                }
            }
            $mix = $t - (($hash ^ $t) - (Integer.reverseBytes(seed) ^ $state));
            int $digest = Integer.rotateLeft($acc, 24) + $mix ^ $state;
            // $digest & 31 is 0..31, so the suffix is "0" to "1f"; for example " ab " with suffix
            // value 17 becomes "ab11".
            String $key = (($text == null) ? "" : $text.trim()) + Integer.toHexString($digest & 31);
            Integer $prev = $counts.get($key);
            // The first occurrence of a key stores 1; repeats increase the stored count.
            $counts.put($key, ($prev == null) ? 1 : ($prev.intValue() + 1));
        }
        return $counts;
    }

    /**
     * Digests up to 16 rows by 16 columns into one long. Each cell updates $mix and $last in turn.
     */
    public long digestMatrix(int[][] value) {
        int $mix = seed;
        int $last = Integer.reverse($mix) ^ 0x1c7f0436;
        int $rows = (value == null) ? 0 : Math.min(value.length, 16);
        for (int $i = 0; $i < $rows; $i++) {
            int[] $row = value[$i];
            // Null rows are skipped without changing the state, so they affect the result only by
            // their position being passed over.
            if ($row == null) continue;
            int $colLimit = Math.min($row.length, 16);
            for (int $j = 0; $j < $colLimit; $j++) {
                // Cells are read from the last column to the first within each row.
                int $cell = value[$i][($colLimit - 1) - $j];
                int $t = $mix - (($mix ^ $last) + Integer.rotateRight($mix, $mix & 31));
                int $u = $t - ((seed | $t) ^ $t & 0x3b0);
                $mix = $u + (Integer.reverse($u) ^ $last ^ $cell);
                // Two rounds each subtract seed ^ $last from $mix.
                for (int $k = 0; $k < 2; $k++) {
                    $mix -= seed ^ $last;
                }
                $last = $mix ^ 0x1c7f0436;
            }
        }
        // The high 32 bits come from (rotateLeft of the literal + $last) ^ $mix. The low 32 bits
        // are the unsigned bits of 478086198 and do not vary with the input.
        return ((long) (Integer.rotateLeft(478086198, 20) + $last ^ $mix)) << 32 ^ (478086198 & 0xffffffffL);
    }

    /**
     * Maps up to 32 bytes under the caller key XORed with this.seed. Only the state, not the byte
     * value, drives the update, and the result follows the position and the state carried forward.
     */
    public byte[] mixBytesB(byte[] value, int seed) {
        int $mix = seed ^ this.seed;
        int $reversed = Integer.reverse($mix);
        int $acc = 478086609;
        int $last = $reversed ^ 0x1c7f05d1;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] $out = new byte[$len];
        for (int $i = 0; $i < $len; $i++) {
            byte $b = value[$i];
            $acc ^= this.seed ^ $last;
            int $shift = $mix & 31;
            Integer.rotateRight($last, $shift);
            Integer.rotateRight($acc, $shift);
            for (int $k = 0; $k < 3; $k++) {
                $last = this.seed ^ $acc;
            }
            int $t = $mix - Integer.rotateLeft($acc, this.seed & 31);
            int $u = $t + ($last - $t);
            // Two rounds alternate between updating $acc from $u and rebuilding $u from $acc.
            for (int $m = 0; $m < 2; $m++) {
                $acc -= $u >>> ($last & 31) ^ (Integer.reverse($last) ^ $acc);
                $u = ((this.seed | $acc) ^ $acc & 0x1d4) + ($acc + $acc) * 757;
            }
            $mix = $u >> (this.seed & 31);
            // The cast keeps the low 8 bits of rotateLeft($acc, 20) ^ $mix ^ $last.
            $out[$i] = (byte)(Integer.rotateLeft($acc, 20) ^ $mix ^ $last);
        }
        return $out;
    }

    /**
     * Builds min(64, max(0, count)) longs. Each long's low word is the unsigned value of $acc for
     * that step.
     */
    public List<Long> generateLongsB(int count) {
        int $mix = seed ^ count;
        int $reversed = Integer.reverseBytes($mix);
        int $acc = 478086162;
        int $last = $reversed ^ 0x1c7f0412;
        List<Long> $out = new ArrayList<Long>();
        int $n = Math.min(64, Math.max(0, count));
        for (int $i = 0; $i < $n; $i++) {
            $mix += ($last + $last) * 201 + ($acc << ($acc & 31));
            int $t = $acc + $mix * $last;
            int $state = seed;
            // The sum can wrap, so a large positive $t plus seed may turn negative and take the
            // else branch.
            if ($t + $state >= 25) {
                int $u = $t - (($state + $last) * 995 + ($last + $i));
                $mix += (Integer.reverse($mix) ^ $u) - ($u & 0x291 ^ ($u | $u));
            } else {
                $last -= Integer.bitCount($mix) ^ $last;
            }
            // The loop index enters $acc directly, so identical registers at different positions
            // still produce different values.
            $acc = Integer.bitCount($last) ^ $mix ^ ($last ^ $i);
            long $v = ((long) (Integer.rotateLeft($acc, 16) + $last ^ $mix)) << 32;
            $out.add($v ^ ($acc & 0xffffffffL));
        }
        return $out;
    }

    /**
     * Spreads up to 32 ints over keys 0..2 and stores each as $item ^ $last, after $last has
     * absorbed the element.
     */
    public Map<Integer, List<Integer>> groupByModuloThree(int[] value) {
        int $last = Integer.bitCount(seed) ^ 0x1c7f0588;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        Map<Integer, List<Integer>> $groups = new TreeMap<Integer, List<Integer>>();
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            int $mix = -1652982392 + $last;
            // The test does not involve the element. The branch decides whether $mix keeps its
            // value from $last or is replaced by the fixed value.
            if ((Integer.reverse(seed) ^ $last) <= 0) {
                $last -= $last ^ $last;
            } else {
                $mix = 571824872;
            }
            int $t = $last + ((($last | $mix) ^ $last & 0x69) - (478086536 >>> ($item & 31)));
            $last = ($t ^ $t + $item) + (478086536 + $item) * 941;
            // The sign bit is cleared before % 3 so the bucket is 0, 1 or 2.
            int $bucket = ($mix ^ Integer.rotateLeft(478086536, 19) ^ $last) & Integer.MAX_VALUE;
            $bucket %= 3;
            List<Integer> $list = $groups.get($bucket);
            if ($list == null) {
                $list = new ArrayList<Integer>();
                $groups.put($bucket, $list);
            }
            $list.add($item ^ $last);
        }
        return $groups;
    }

    /**
     * Spreads up to 32 ints, read from last to first, over keys 0..15 in a TreeMap. Each is stored
     * as $item ^ $mix.
     */
    public Map<Integer, List<Integer>> groupByHashSlot(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $last = 478086387;
        int $mix = $reversed ^ 0x1c7f04f3;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        Map<Integer, List<Integer>> $groups = new TreeMap<Integer, List<Integer>>();
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[($len - 1) - $i];
            // Two spins feed the element into $mix through a rotation of $last.
            for (int $spin = 0; $spin < 2; $spin++) {
                int $t = $mix ^ ($mix + $item) * 873 + ($state >> ($state & 31));
                $mix = Integer.rotateLeft($last, $t & 31) - ($t - $t);
            }
            $state += $last * $item;
            int $u = $mix - $item;
            Integer.rotateRight($u, seed & 31);
            Integer.reverse($item);
            for (int $spin = 0; $spin < 4; $spin++) {
                $state = (Integer.highestOneBit(seed) ^ $u) + seed * $mix;
            }
            $last = ($u ^ (Integer.bitCount(seed) ^ $state) - ($state + $item) * 839 ^ $state) + ($mix ^ $mix);
            // Clearing the sign bit keeps % 16 in 0..15.
            int $slot = (Integer.rotateLeft($last, 8) - $mix ^ $state) & Integer.MAX_VALUE;
            $slot %= 16;
            List<Integer> $list = $groups.get($slot);
            if ($list == null) {
                $list = new ArrayList<Integer>();
                $groups.put($slot, $list);
            }
            $list.add($item ^ $mix);
        }
        return $groups;
    }

    /**
     * Mixes two ints with seed into one int. left is used again after the XOR, so swapping left
     * and right generally changes the result.
     */
    public int mixPair(int left, int right) {
        int $mix = right ^ left ^ seed;
        int $last = Integer.reverseBytes($mix) ^ 0x1c7f06ea;
        int $t2 = $mix ^ Integer.rotateRight($mix, 10);
        int $t = 1;
        // $t starts at 1 and the pre-decrement makes the body run once, with $t = 0.
        while (--$t >= 0) {
            if ((Integer.highestOneBit($last) ^ $last) > $t) {
                $t2 -= Integer.rotateRight(478086890, $last & 31) - (478086890 + $t2);
            } else {
                $last ^= $t2 - 478086890 + (($last | $t2) ^ $last & 0x3b3);
            }
        }
        int $u = $t2 * 478086890 - (seed + $last) * 865 + (Integer.bitCount(left) ^ $last);
        // The expression has several precedence levels: & before ^, + and - before ^. The rotated
        // term plus $last is XORed with ($u + $u - (left ^ $last)).
        return Integer.rotateLeft(($last | $last) ^ $last & 0x5a ^ 0x1c7f06ea, 14) + $last ^ $u + $u - (left ^ $last);
    }

    /**
     * Mixes two ints and seed into one int. left is added in again, so the arguments are not
     * interchangeable.
     */
    public int mixPairAlt(int left, int right) {
        int $mix = right ^ left ^ seed;
        int $last = Integer.reverse($mix) ^ 0x1c7f039f;
        int $t = $last ^ ($mix ^ $last) + (478086047 + left);
        // Two rounds each double $t and subtract its byte-reversed XOR with itself.
        for (int $k = 0; $k < 2; $k++) {
            $t += $t - 478086047 - (Integer.reverseBytes($t) ^ $t);
        }
        int $u = ($mix | $mix) ^ $mix & 0x3b6 ^ 0x248104a1;
        int $t2 = Integer.reverseBytes(seed) ^ $mix;
        // + binds tighter than ^, so $mix is XORed with the sum of the rotated term and ((left +
        // $mix) * 181 ^ $t).
        return $mix ^ Integer.rotateLeft(Integer.rotateRight($mix, $u - ($u ^ $u) & 31) ^ $t2, 13)
                + ((left + $mix) * 181 ^ $t);
    }

    /**
     * Returns one mixed int per input element, up to 32. Each output also depends on all earlier
     * elements through $acc, $state and $mix.
     */
    public int[] mixIntsC(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverse($state);
        int $acc = 478086704;
        int $mix = $reversed ^ 0x1c7f0630;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        int[] $out = new int[$len];
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            int $t2 = $mix - ($acc - $state - (seed ^ $acc));
            int $shift = $state & 31;
            $acc ^= ($state << $shift) - $acc * $acc;
            // $t runs 3, 2, 1, 0, and the else branch mixes the current value into $t2.
            for (int $t = 3; $t >= 0; $t--) {
                if ($acc * $t2 < $state) {
                    $acc += Integer.rotateRight($acc, $shift);
                } else {
                    $t2 ^= ($acc | $t) ^ $acc & 0x7e;
                }
            }
            $mix = $t2 + ((($state | $t2) ^ $state & 0x21d) + $state * $t2);
            // - binds tighter than ^, so this is (rotateLeft($acc, 16) - $mix) ^ $state.
            $out[$i] = Integer.rotateLeft($acc, 16) - $mix ^ $state;
        }
        return $out;
    }

    /**
     * Mixes one int with seed through a four-way switch and a conditional XOR.
     */
    public int mixSingle(int value) {
        int $mix = seed ^ value;
        int $last = Integer.bitCount($mix) ^ 0x1c7f0535;
        int $t = $mix + $last;
        int $u = 0x1c7f0535 ^ ($last + 478086453) * 313 + $t;
        // + binds tighter than &, so the selector is ($last + $u) & 3, always 0..3; default
        // handles 3.
        switch ($last + $u & 3) {
            case 0: $mix = ($mix + seed) * 559; break;
            case 1: $last ^= Integer.lowestOneBit(seed) ^ $u; break;
            case 2: $mix += value * $mix ^ $t * 311; break;
            default: $last -= ($mix + $u) * 479;
        }
        int $w = $u - $u ^ $last;
        if ((Integer.highestOneBit($w) ^ $w) < $u) {
            $mix ^= Integer.reverse(0) ^ $u;
        }
        int $x = Integer.bitCount(seed) ^ $mix;
        int $y = $mix - Integer.rotateRight($x, $mix & 31);
        // The return adds and XORs rotations of $y and $x with $w. Multiplicative terms come in
        // only through $mix from the switch above.
        return $y ^ $w - $y + Integer.rotateLeft($y, seed & 31) ^ Integer.rotateLeft($x, 29) + $w;
    }

    /**
     * Digests up to 16 rows by 16 columns, read in row-major order, into one long. The low word is
     * the final $last.
     */
    public long digestMatrixAlt(int[][] value) {
        int $mix = seed;
        int $bits = Integer.bitCount($mix);
        int $last = 478087017;
        int $last2 = $bits ^ 0x1c7f0769;
        int $rows = (value == null) ? 0 : Math.min(value.length, 16);
        for (int $i = 0; $i < $rows; $i++) {
            int[] $row = value[$i];
            // A null row is skipped and leaves the registers unchanged.
            if ($row == null) continue;
            int $colLimit = Math.min($row.length, 16);
            for (int $j = 0; $j < $colLimit; $j++) {
                int $cell = value[$i][$j];
                $mix += $last - seed ^ (Integer.bitCount($mix) ^ $last);
                int $t = $last2 - ($mix ^ $last);
                int $u = $last ^ seed * $t;
                // The signed shift keeps the sign, so every negative $t takes the else branch.
                if ($t >> 1 >= 6) {
                    $last = $t >>> ($cell & 31);
                } else {
                    $last = $u ^ ($u << ($u & 31)) + ($u ^ $u);
                }
                $last2 = $t ^ $mix - $t - (($cell | $t) ^ $t & 0x397);
            }
        }
        // The high word is (rotateLeft($last, 4) ^ $mix ^ $last2) shifted up, and the low word is
        // $last read as unsigned.
        return ((long) (Integer.rotateLeft($last, 4) ^ $mix ^ $last2)) << 32 ^ ($last & 0xffffffffL);
    }

    /**
     * Returns a running difference of one long per element. out[0] is the negated first step, and
     * out[i - 1] - out[i] recovers step i, with long arithmetic wrapping on overflow.
     */
    public long[] cumulativeLongsAlt(int[] value) {
        int $mix = seed;
        int $reversed = Integer.reverseBytes($mix);
        int $last = 478086131;
        int $last2 = $reversed ^ 0x1c7f03f3;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        long[] $out = new long[$len];
        long $sum = 0L;
        for (int $i = 0; $i < $len; $i++) {
            int $delta = value[$i];
            // The element's low five bits set the shift, so a delta of 0 gives $last - $last,
            // which is 0.
            int $t = $last - ($last << ($delta & 31));
            int $u = $mix - (Integer.reverse($mix) ^ $t);
            $mix = $u ^ ($last2 ^ $t ^ $u * seed) ^ $last2 - seed;
            // The product wraps, so this compares a wrapped value with the raw delta.
            if (($last2 + $last2) * 99 >= $delta) {
                int $m = ($t + $mix) * 171 ^ $t << ($t & 31);
                $last = $m & 0x134 ^ ($m | $m);
            } else {
                $last = $t + ($last2 + $mix);
            }
            $sum -= ((long) (Integer.rotateLeft($last, 26) - $last2 ^ $mix)) << 32 ^ ($last & 0xffffffffL);
            $out[$i] = $sum;
        }
        return $out;
    }

    /**
     * Maps up to 32 bytes under the caller key XORed with this.seed.
     */
    public byte[] mixBytesC(byte[] value, int seed) {
        int $mix = seed ^ this.seed;
        int $reversed = Integer.reverse($mix);
        int $last = 478086396;
        int $acc = $reversed ^ 0x1c7f04fc;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] $out = new byte[$len];
        for (int $i = 0; $i < $len; $i++) {
            // value[$i] is sign-extended to int before the addition, so a byte 0xFF adds -1.
            int $mix2 = $last + (value[$i] + $acc + ($last - $mix));
            // Four rounds each rotate $acc by this.seed's low bits into $mix.
            for (int $it = 0; $it < 4; $it++) {
                int $t = $mix ^ Integer.rotateRight($acc, this.seed & 31);
                $mix = $t - ($acc ^ $t);
            }
            $acc += ($acc | $acc) ^ $acc & 0x18e;
            $last = $mix2 ^ (Integer.lowestOneBit(this.seed) ^ $mix2);
            // The cast keeps the low 8 bits of (rotateLeft($last, 13) - $acc) ^ $mix.
            $out[$i] = (byte)(Integer.rotateLeft($last, 13) - $acc ^ $mix);
        }
        return $out;
    }

    /**
     * Returns a running difference like cumulativeLongsAlt. Each step's value has $last as its
     * unsigned low word and ((rotateLeft($last, 17) - $mix) ^ $state) as its high word.
     */
    public long[] cumulativeLongsB(int[] value) {
        int $state = seed;
        int $reversed = Integer.reverse($state);
        int $last = 478086890;
        int $mix = $reversed ^ 0x1c7f06ea;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        long[] $out = new long[$len];
        long $sum = 0L;
        for (int $i = 0; $i < $len; $i++) {
            int $delta = value[$i];
            int $t = $mix ^ $last >>> (seed & 31);
            int $u = $t + ($state - $t ^ $last - $last);
            $mix = $u + ((Integer.highestOneBit($last) ^ $state) + ($u + $last));
            // The selector is (($state | $state) ^ ($state & 0x334)) & 3, always 0..3, so one of
            // the four numbered cases runs for each element.
            switch ((($state | $state) ^ $state & 0x334) & 3) {
                case 0: $state += ($state << ($delta & 31)) + ($last + $mix) * 901; break;
                case 1: $state -= ((seed | $mix) ^ $mix & 0x270) - ($delta + $mix) * 715; break;
                case 2: $last -= $mix - $delta + Integer.rotateLeft($mix, $state & 31); break;
                case 3: $mix -= (Integer.lowestOneBit($state) ^ $mix) - Integer.rotateRight($last, $state & 31); break;
                default: $state -= ($mix + $mix) * 77 ^ Integer.rotateRight($mix, seed & 31);
            }
            $sum -= ((long) (Integer.rotateLeft($last, 17) - $mix ^ $state)) << 32 ^ ($last & 0xffffffffL);
            $out[$i] = $sum;
        }
        return $out;
    }

    /**
     * Folds the first 64 characters under the caller key XORed with this.seed into an int. $last
     * keeps its starting value throughout the loop.
     */
    public int foldStringB(String value, int seed) {
        int $mix = seed ^ this.seed;
        int $reversed = Integer.reverse($mix);
        int $acc = 478086996;
        int $last = $reversed ^ 0x1c7f0754;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt($i);
            int $state = $acc - (Integer.rotateRight($mix, $last & 31) + Integer.rotateRight($acc, $ch & 31));
            // Four rounds; $t enters the multiplier, so each round adds a different offset.
            for (int $t = 0; $t < 4; $t++) {
                $state += Integer.rotateRight($mix, this.seed & 31);
                $mix ^= ($state + $t) * 491 + Integer.rotateRight($mix, $state & 31);
            }
            int $u = $mix + ($last * $last - (Integer.lowestOneBit($mix) ^ $mix)) + $last;
            // $u - $u * 689 equals $u * -688 under wrapping int arithmetic.
            $mix = $u - $u * 689;
            $acc = $state + (($mix | $last) ^ $mix & 0x3e1);
        }
        return Integer.rotateLeft($acc, 17) + $last ^ $mix;
    }

    /**
     * Digests up to 32 longs, read from last to first, into one long.
     */
    public long digestLongs(long[] value) {
        int $mix = seed;
        int $reversed = Integer.reverseBytes($mix);
        int $last = 478086904;
        int $last2 = $reversed ^ 0x1c7f06f8;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        for (int $i = 0; $i < $len; $i++) {
            long $l = value[($len - 1) - $i];
            // Folds the long's high word onto its low word: 0x0000000100000002L becomes 1 ^ 2 = 3.
            int $lo = (int) ($l ^ $l >>> 32);
            int $x = $mix + ($mix ^ $lo ^ (Integer.reverseBytes($last) ^ $last2));
            Integer.rotateLeft($x, $last2 & 31);
            Integer.reverseBytes($last2);
            Integer.rotateRight($last, $last & 31);
            // Four rounds of self-multiplying updates on $x; each multiply wraps.
            for (int $t = 0; $t < 4; $t++) {
                $x ^= ($x + $last2) * 435 - seed * $x;
            }
            $mix = $x + (($lo ^ $x) - $last * $last2);
            // Four rounds alternate between XORing $last2 * $last into $mix and adding a masked
            // term into $last2.
            for (int $t = 0; $t < 4; $t++) {
                $mix ^= $last2 * $last;
                $last2 += ($last | $mix) ^ $last & 0x89;
            }
            $last = Integer.rotateLeft($mix, $mix & 31);
        }
        // The high word is ((rotateLeft($last, 17) - $last2) ^ $mix) shifted up, and the low word
        // is $last read as unsigned.
        return ((long) (Integer.rotateLeft($last, 17) - $last2 ^ $mix)) << 32 ^ ($last & 0xffffffffL);
    }

    /**
     * Maps up to 32 bytes under the caller key XORed with this.seed.
     */
    public byte[] mixBytesD(byte[] value, int seed) {
        int $mix = seed ^ this.seed;
        int $reversed = Integer.reverse($mix);
        int $acc = 478086401;
        int $last = $reversed ^ 0x1c7f0501;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] $out = new byte[$len];
        for (int $i = 0; $i < $len; $i++) {
            byte $b = value[$i];
            // Four rounds; each picks one of two $mix updates by comparing a masked $acc with
            // $last as signed ints.
            for (int $it = 0; $it < 4; $it++) {
                if ((($acc | this.seed) ^ $acc & 0x3d) <= $last) {
                    $mix -= (Integer.reverse($last) ^ $last) + this.seed * $mix;
                } else {
                    $mix ^= $acc << (this.seed & 31) ^ $acc << ($last & 31);
                }
            }
            int $t = $acc + ($last ^ $last ^ Integer.rotateLeft($mix, this.seed & 31));
            $last -= ($mix ^ $last) - ($mix ^ this.seed);
            $acc = $t + (($last | this.seed) ^ $last & 0x15d);
            // The cast keeps the low 8 bits of rotateLeft($acc, 7) ^ $mix ^ $last.
            $out[$i] = (byte)(Integer.rotateLeft($acc, 7) ^ $mix ^ $last);
        }
        return $out;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix 0..1f. The map keeps first-seen
     * order, and equal keys accumulate.
     */
    public Map<String, Integer> countTrimmedB(String[] value) {
        int $state = seed;
        int $bits = Integer.bitCount($state);
        int $acc = 478086499;
        int $mix = $bits ^ 0x1c7f0563;
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        Map<String, Integer> $counts = new LinkedHashMap<String, Integer>();
        for (int $i = 0; $i < $len; $i++) {
            String $text = value[$i];
            // A null element hashes to 0 and uses an empty prefix below.
            int $hash = ($text == null) ? 0 : $text.hashCode();
            int $t = Integer.reverseBytes($mix) ^ $mix;
            int $a = ($acc ^ $t + ($state + seed)) + ($mix + $hash) * 563;
            int $shift = $mix & 31;
            $acc = $a - ($a - seed + Integer.rotateLeft($mix, $shift));
            for (int $k = 0; $k < 4; $k++) {
                $state += Integer.rotateLeft($state, $hash & 31) - ($state >> $shift);
                $acc += (Integer.reverseBytes(seed) ^ $acc) - (seed ^ $mix);
            }
            // >>> binds tighter than &, so the mode is ($state >>> ($hash & 31)) & 3; values 2 and
            // 3 share the last branch.
            int $mode = $state >>> ($hash & 31) & 3;
            if ($mode == 0) {
                $mix += (seed | $mix) ^ $mix & 0x25a;
            } else if ($mode == 1) {
                $state = $mix + $acc - ($state ^ Integer.reverse($mix));
            } else {
                $mix += $mix - $state + (seed + $acc);
            }
            String $prefix = ($text == null) ? "" : $text.trim();
            // The suffix is the hex of a five-bit value, one or two digits, so "x" with value 10
            // becomes "xa".
            String $key = $prefix + Integer.toHexString((Integer.rotateLeft($acc, 29) ^ $state ^ $mix) & 31);
            Integer $prev = $counts.get($key);
            // Auto-unboxing turns $prev into an int; the first sighting stores 1.
            int $inc = ($prev == null) ? 1 : ($prev + 1);
            $counts.put($key, $inc);
        }
        return $counts;
    }

    /**
     * Mixes one int with seed through a shift by value's low five bits and two rounds.
     */
    public int mixIntSimple(int value) {
        int $mix = seed ^ value;
        Integer.reverse($mix);
        int $t = 478086481 + seed;
        Integer.bitCount($t);
        // Only value's low five bits set the shift, so values 0 and 32 shift $t by the same
        // amount.
        int $shifted = $t << (value & 31);
        for (int $i = 0; $i < 2; $i++) {
            $mix = $mix - ($shifted + $shifted) + ($t - $shifted);
        }
        return $mix ^ Integer.rotateLeft($t, 3) + ($t + $t) * 375;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into a list whose concatenation is
     * that prefix reversed.
     */
    public List<String> splitChunksC(String value) {
        int $state = seed;
        int $reversed = Integer.reverseBytes($state);
        int $last = 478086203;
        int $mix = $reversed ^ 0x1c7f043b;
        String $text = value == null ? "" : value;
        int $limit = Math.min($text.length(), 64);
        List<String> $chunks = new ArrayList<String>();
        StringBuilder $cur = new StringBuilder();
        for (int $i = 0; $i < $limit; $i++) {
            char $ch = $text.charAt(($limit - 1) - $i);
            int $t = Integer.rotateRight($state, $mix & 31) + (seed + $last);
            $state = ($t | $ch) ^ $t & 0x2a7 ^ ($last ^ $ch);
            for (int $k = 0; $k < 3; $k++) {
                // ($last + $last) * 7 wraps, so a large $last can make it negative and take the
                // else branch.
                if (($last + $last) * 7 > 14) {
                    $last += seed * $state ^ $last >> ($t & 31);
                } else {
                    $last -= Integer.lowestOneBit(seed) ^ $state ^ ($t ^ $t);
                }
            }
            int $u = $state + $last - Integer.rotateRight($state, seed & 31);
            $mix = $u + (Integer.bitCount($last) ^ $u);
            $cur.append($ch);
            // A piece ends when bits 1 and 2 of (rotateLeft($last, 25) - $mix) ^ $state are both
            // zero.
            if (((Integer.rotateLeft($last, 25) - $mix ^ $state) & 0x6) == 0) {
                $chunks.add($cur.toString());
                $cur = new StringBuilder();
            }
        }
        if ($cur.length() > 0) $chunks.add($cur.toString());
        return $chunks;
    }

    /**
     * Mixes up to 32 input ints into new values and returns those values sorted. The input array
     * is not modified, and the output holds mixed values rather than the originals.
     */
    public int[] sortInts(int[] value, boolean desc) {
        int $mix = seed;
        int $last2 = 0x1c7f058e ^ Integer.bitCount($mix);
        int $len = (value == null) ? 0 : Math.min(value.length, 32);
        int[] $out = new int[$len];
        for (int $i = 0; $i < $len; $i++) {
            int $item = value[$i];
            Integer.rotateLeft($mix, $item & 31);
            int $t = $mix + (($mix | $item) ^ $mix & 0x2de);
            int $u = Integer.rotateRight($last2, $last2 & 31) ^ $last2 - $item;
            // Four rounds; the test compares ($t ^ seed) with $t as signed ints, and $t does not
            // change inside the loop.
            for (int $x = 0; $x < 4; $x++) {
                if (($t ^ seed) >= $t) {
                    $u = $last2 << ($t & 31) ^ (Integer.lowestOneBit($t) ^ $last2);
                } else {
                    $last2 += Integer.rotateLeft($t, seed & 31);
                }
            }
            $last2 ^= Integer.reverse($item) ^ $u ^ seed + $u;
            $mix = $t ^ $last2 * $t;
            $out[$i] = Integer.rotateLeft($u, 8) - $last2 ^ $mix;
        }
        // insertion sort, descending when desc is set
        for (int $i = 1; $i < $len; $i++) {
            int $key = $out[$i];
            int $j = $i - 1;
            // Ascending moves larger entries right, and desc uses < to move smaller ones right.
            // Equal keys are never shifted past each other, so the order stays stable; for example
            // [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] with desc.
            while ($j >= 0 && (desc ? $out[$j] < $key : $out[$j] > $key)) {
                $out[$j + 1] = $out[$j];
                $j--;
            }
            $out[$j + 1] = $key;
        }
        return $out;
    }
}
